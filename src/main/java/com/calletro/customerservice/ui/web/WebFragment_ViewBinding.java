/*
 * Wires the views of fragment_web into the four view fields of WebFragment and forwards clicks on
 * btn_reload to refreshBtnTapped. Each lookup throws when the view is missing or of the wrong
 * type. The reload button is kept in view7f0a0055 so that unbind can detach its listener after
 * clearing the fields.
 */
package com.calletro.customerservice.ui.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletro.customerservice.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  private View view7f0a0055;

  /**
   * The source is the fragment's root view, passed when ButterKnife.bind is called in
   * onCreateView.
   */
  @UiThread
  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    View view;
    target.webViewCont = Utils.findRequiredViewAsType(source, R.id.cont_web_view, "field 'webViewCont'", SwipeRefreshLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorCont = Utils.findRequiredViewAsType(source, R.id.cont_error, "field 'errorCont'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_reload, "method 'refreshBtnTapped'");
    view7f0a0055 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refreshBtnTapped();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // The bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewCont = null;
    target.webView = null;
    target.progressBar = null;
    target.errorCont = null;

    // Detaching the listener stops the button from keeping a reference to the fragment.
    view7f0a0055.setOnClickListener(null);
    view7f0a0055 = null;
  }
}
