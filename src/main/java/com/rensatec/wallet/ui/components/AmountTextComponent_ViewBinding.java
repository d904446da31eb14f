/*
 * Connects an AmountTextComponent's four @BindView fields to views in its inflated layout and
 * clears them again on unbind. ButterKnife.bind(target) finds this class by the target's class
 * name plus the _ViewBinding suffix. It then calls the constructor with the component as both the
 * target and the view root.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class AmountTextComponent_ViewBinding implements Unbinder {
  public AmountTextComponent target;

  @UiThread
  public AmountTextComponent_ViewBinding(AmountTextComponent target) {
    this(target, target);
  }

  @UiThread
  public AmountTextComponent_ViewBinding(AmountTextComponent target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.currencyTextView, "field 'currencyTextView'", TextView.class);
    target.amountEditText = Utils.findRequiredViewAsType(source, R.id.amountEditText, "field 'amountEditText'", DecimalEditTextComponent.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageTextView'", TextView.class);
    target.warningImage = Utils.findRequiredViewAsType(source, R.id.warningImage, "field 'warningImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmountTextComponent target = this.target;
    // A second unbind throws here, which is why the component nulls its Unbinder right after
    // calling it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currencyTextView = null;
    target.amountEditText = null;
    target.messageTextView = null;
    target.warningImage = null;
  }
}
