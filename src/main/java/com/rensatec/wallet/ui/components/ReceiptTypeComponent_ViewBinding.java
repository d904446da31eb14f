/*
 * Binds the four status panel fields of a ReceiptTypeComponent from the component's own view
 * hierarchy and clears them on unbind. Each lookup is required, so a missing id throws during
 * construction, and a second unbind throws.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class ReceiptTypeComponent_ViewBinding implements Unbinder {
  public ReceiptTypeComponent target;

  @UiThread
  public ReceiptTypeComponent_ViewBinding(ReceiptTypeComponent target) {
    // The component is both target and source, matching ButterKnife.bind(this) in the component.
    this(target, target);
  }

  @UiThread
  public ReceiptTypeComponent_ViewBinding(ReceiptTypeComponent target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the view is a LinearLayout.
    target.infoBuyAccept = Utils.findRequiredViewAsType(source, R.id.infoBuyAccept, "field 'infoBuyAccept'", LinearLayout.class);
    target.infoBuyCancel = Utils.findRequiredViewAsType(source, R.id.infoBuyCancel, "field 'infoBuyCancel'", LinearLayout.class);
    target.infoBuyDenied = Utils.findRequiredViewAsType(source, R.id.infoBuyDenied, "field 'infoBuyDenied'", LinearLayout.class);
    target.infoBuyReverse = Utils.findRequiredViewAsType(source, R.id.infoBuyReverse, "field 'infoBuyReverse'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptTypeComponent target = this.target;
    // ReceiptTypeComponent nulls its binder after calling unbind, so it never reaches this check
    // on a repeat detach.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoBuyAccept = null;
    target.infoBuyCancel = null;
    target.infoBuyDenied = null;
    target.infoBuyReverse = null;
  }
}
