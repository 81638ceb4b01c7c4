/*
 * View binding for FormFragment. The constructor finds the scroll view, progress bar and optional
 * form header in the given root and writes them into the fragment's fields. It then routes
 * send-button clicks to sendBtnClicked through a debouncing listener. unbind nulls those fields
 * and removes the listener. A second call to unbind throws, because target is already cleared.
 */
package com.calletro.customerservice.ui.form;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletro.customerservice.R;
import com.calletro.customerservice.widgets.FormHeaderView;

public class FormFragment_ViewBinding implements Unbinder {
  private FormFragment target;

  private View sendBtnView;

  @UiThread
  public FormFragment_ViewBinding(final FormFragment fragment, View source) {
    this.target = fragment;

    View view;
    fragment.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    fragment.loadIndicator = Utils.findRequiredViewAsType(source, R.id.load_indicator, "field 'loadIndicator'", ProgressBar.class);
    // Optional lookup: headerView stays null when the layout has no such view. A missing required
    // view throws instead.
    fragment.headerView = Utils.findOptionalViewAsType(source, R.id.cont_form_header, "field 'headerView'", FormHeaderView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'sendBtnClicked'");
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.sendBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the next unbind call throw.
    this.target = null;

    target.scrollView = null;
    target.loadIndicator = null;
    target.headerView = null;

    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
