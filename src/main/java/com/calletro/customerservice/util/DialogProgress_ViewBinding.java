/*
 * Fills and clears DialogProgress's titleTV; ButterKnife.bind in DialogProgress finds this class
 * by its name and runs its constructor.
 */
package com.calletro.customerservice.util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletro.customerservice.R;

public class DialogProgress_ViewBinding implements Unbinder {
  private DialogProgress target;

  @UiThread
  public DialogProgress_ViewBinding(DialogProgress target, View source) {
    this.target = target;

    // Fails at once if the layout has no text_title view or that view is not a TextView.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'titleTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogProgress target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
  }
}
