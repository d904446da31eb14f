/*
 * Looks up the required spinner in the source view, assigns it to the component's field, and
 * clears that field on unbind. The one-argument constructor uses the component itself as the view
 * to search.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class SpinnerComponent_ViewBinding implements Unbinder {
  public SpinnerComponent target;

  @UiThread
  public SpinnerComponent_ViewBinding(SpinnerComponent target) {
    this(target, target);
  }

  @UiThread
  public SpinnerComponent_ViewBinding(SpinnerComponent target, View source) {
    this.target = target;

    // Throws with the field name in the message if the id is absent or the view is not a Spinner.
    target.identificationTypeSpinner = Utils.findRequiredViewAsType(source, R.id.identificationTypeSpinner, "field 'identificationTypeSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpinnerComponent target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.identificationTypeSpinner = null;
  }
}
