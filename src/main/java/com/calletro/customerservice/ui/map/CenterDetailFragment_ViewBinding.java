package com.calletro.customerservice.ui.map;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletro.customerservice.R;

/**
 * Connects a CenterDetailFragment to its layout: the constructor finds the web view, distance text
 * and image by id and puts them into the fragment's fields, and hooks the more button to
 * moreBtnClicked. unbind clears those fields and the click listener, and may run only once.
 */
public class CenterDetailFragment_ViewBinding implements Unbinder {
  private CenterDetailFragment target;

  /**
   * Kept only so unbind can remove the click listener from the more button.
   */
  private View view7f0a0053;

  @UiThread
  public CenterDetailFragment_ViewBinding(final CenterDetailFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the quoted text names the field
    // in the message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.distanceTV = Utils.findRequiredViewAsType(source, R.id.text_distance, "field 'distanceTV'", TextView.class);
    target.distanceIV = Utils.findRequiredViewAsType(source, R.id.img_distance, "field 'distanceIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'moreBtnClicked'");
    view7f0a0053 = view;
    // The debouncing listener drops rapid repeat clicks, so one quick double tap opens one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.moreBtnClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterDetailFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.distanceTV = null;
    target.distanceIV = null;

    view7f0a0053.setOnClickListener(null);
    view7f0a0053 = null;
  }
}
