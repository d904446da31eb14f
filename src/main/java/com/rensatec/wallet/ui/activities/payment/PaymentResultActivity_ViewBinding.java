/*
 * Connects PaymentResultActivity's four view fields to views in its layout and clears them again.
 * The one-argument constructor looks the views up in the activity window's decor view, while the
 * two-argument one searches a given root. findRequiredViewAsType throws if an id is missing or the
 * view has the wrong type. unbind can run only once; a second call throws IllegalStateException
 * because target is already null.
 */
package com.rensatec.wallet.ui.activities.payment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.natives.ButtonNative;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PaymentResultActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  public PaymentResultActivity target;

  @UiThread
  public PaymentResultActivity_ViewBinding(PaymentResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentResultActivity_ViewBinding(PaymentResultActivity target, View source) {
    this.target = target;

    target.imagePayment = Utils.findRequiredViewAsType(source, R.id.imagePayment, "field 'imagePayment'", ImageView.class);
    target.descriptionPayment = Utils.findRequiredViewAsType(source, R.id.descriptionPayment, "field 'descriptionPayment'", TextViewNative.class);
    target.disclaimerPayment = Utils.findRequiredViewAsType(source, R.id.disclaimerPayment, "field 'disclaimerPayment'", TextInfoComponent.class);
    target.acceptButton = Utils.findRequiredViewAsType(source, R.id.acceptButton, "field 'acceptButton'", ButtonNative.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views so they are no longer reachable through these
    // fields after unbind.
    target.imagePayment = null;
    target.descriptionPayment = null;
    target.disclaimerPayment = null;
    target.acceptButton = null;
  }
}
