/*
 * Binds the load_indicator view of a StartActivity to its loadIndicator field and clears that
 * field again in unbind. The one-argument constructor searches the window's decor view for the
 * view.
 */
package com.calletro.customerservice.ui.start;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletro.customerservice.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a ProgressBar; the string
    // names the field in that error message.
    target.loadIndicator = Utils.findRequiredViewAsType(source, R.id.load_indicator, "field 'loadIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // unbind works only once: the target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadIndicator = null;
  }
}
