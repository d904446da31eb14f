/*
 * Binds the single image field of a ReceiptTypeImageTopComponent from the component's own
 * hierarchy and nulls it on unbind. The required lookup throws on a missing id, and a second
 * unbind throws.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class ReceiptTypeImageTopComponent_ViewBinding implements Unbinder {
  public ReceiptTypeImageTopComponent target;

  @UiThread
  public ReceiptTypeImageTopComponent_ViewBinding(ReceiptTypeImageTopComponent target) {
    // Target and source are the same view, as with ButterKnife.bind(this).
    this(target, target);
  }

  @UiThread
  public ReceiptTypeImageTopComponent_ViewBinding(ReceiptTypeImageTopComponent target,
      View source) {
    this.target = target;

    target.buyAndReturnImageView = Utils.findRequiredViewAsType(source, R.id.buyAndReturnImageView, "field 'buyAndReturnImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptTypeImageTopComponent target = this.target;
    // this.target is nulled right after this check, so any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyAndReturnImageView = null;
  }
}
