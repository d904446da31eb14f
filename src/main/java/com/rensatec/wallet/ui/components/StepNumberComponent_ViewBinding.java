/*
 * Assigns the required parentLayout from the source view to the component's field and clears it
 * again on unbind. The one-argument constructor searches the component itself.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class StepNumberComponent_ViewBinding implements Unbinder {
  public StepNumberComponent target;

  @UiThread
  public StepNumberComponent_ViewBinding(StepNumberComponent target) {
    this(target, target);
  }

  @UiThread
  public StepNumberComponent_ViewBinding(StepNumberComponent target, View source) {
    this.target = target;

    // Throws with the field name in the message if parentLayout is missing or is not a
    // LinearLayout.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepNumberComponent target = this.target;
    // A second unbind is refused with an exception, because target is set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
  }
}
