/*
 * Binds CardWalletComponent's views from a source view into its public fields and clears those
 * fields again in unbind. Each field is looked up by id with Utils.findRequiredViewAsType, and the
 * two container layouts are collected into componentsViews in card-then-sticker order. Each
 * instance binds one target, and unbind drops that reference.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class CardWalletComponent_ViewBinding implements Unbinder {
  public CardWalletComponent target;

  @UiThread
  public CardWalletComponent_ViewBinding(CardWalletComponent target) {
    // The component itself is used as the view to search.
    this(target, target);
  }

  @UiThread
  public CardWalletComponent_ViewBinding(CardWalletComponent target, View source) {
    this.target = target;

    target.contentItem = Utils.findRequiredViewAsType(source, R.id.contentItem, "field 'contentItem'", LinearLayout.class);
    target.cardNumberTextView = Utils.findRequiredViewAsType(source, R.id.cardNumberTextView, "field 'cardNumberTextView'", TextView.class);
    target.cardOwnerTextView = Utils.findRequiredViewAsType(source, R.id.cardOwnerTextView, "field 'cardOwnerTextView'", TextView.class);
    target.cardExpirationDateTextView = Utils.findRequiredViewAsType(source, R.id.cardExpirationDateTextView, "field 'cardExpirationDateTextView'", TextView.class);
    // The card-then-sticker order must match the indexes used by configUiCard and configUiSticker.
    target.componentsViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'componentsViews'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.stickerLayout, "field 'componentsViews'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CardWalletComponent target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentItem = null;
    target.cardNumberTextView = null;
    target.cardOwnerTextView = null;
    target.cardExpirationDateTextView = null;
    target.componentsViews = null;
  }
}
