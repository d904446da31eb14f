/*
 * Connects PaymentResultWithAmountActivity's image, description, card image and card name fields
 * to views in its layout, and clears them again. The one-argument constructor searches the
 * activity window's decor view, and the other searches a given root. findRequiredViewAsType throws
 * if an id is absent or the view has the wrong type. unbind nulls the target and the four fields,
 * and a second call throws IllegalStateException.
 */
package com.rensatec.wallet.ui.activities.payment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PaymentResultWithAmountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  public PaymentResultWithAmountActivity target;

  @UiThread
  public PaymentResultWithAmountActivity_ViewBinding(PaymentResultWithAmountActivity target) {
    // Used when binding an activity, because its whole window holds the layout's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentResultWithAmountActivity_ViewBinding(PaymentResultWithAmountActivity target,
      View source) {
    this.target = target;

    target.imagePayment = Utils.findRequiredViewAsType(source, R.id.imagePayment, "field 'imagePayment'", ImageView.class);
    target.descriptionPayment = Utils.findRequiredViewAsType(source, R.id.descriptionPayment, "field 'descriptionPayment'", TextViewNative.class);
    target.cardImageView = Utils.findRequiredViewAsType(source, R.id.cardImageView, "field 'cardImageView'", ImageView.class);
    target.cardNameTextView = Utils.findRequiredViewAsType(source, R.id.cardNameTextView, "field 'cardNameTextView'", TextViewNative.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentResultWithAmountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagePayment = null;
    target.descriptionPayment = null;
    target.cardImageView = null;
    target.cardNameTextView = null;
  }
}
