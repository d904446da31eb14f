/*
 * Assigns the image, message and number views that TelephoneComponent requires from a source view,
 * and clears all three fields on unbind. With the one-argument constructor the component is its
 * own source, which matches ButterKnife.bind(this) in init.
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

public class TelephoneComponent_ViewBinding implements Unbinder {
  public TelephoneComponent target;

  @UiThread
  public TelephoneComponent_ViewBinding(TelephoneComponent target) {
    this(target, target);
  }

  @UiThread
  public TelephoneComponent_ViewBinding(TelephoneComponent target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has the wrong type, so a failure leaves
    // any fields assigned before it in place.
    target.imageTextMessage = Utils.findRequiredViewAsType(source, R.id.imageTextMessage, "field 'imageTextMessage'", ImageView.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.textMessage, "field 'textMessage'", TextView.class);
    target.textTelephone = Utils.findRequiredViewAsType(source, R.id.textTelephone, "field 'textTelephone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TelephoneComponent target = this.target;
    // Guards against a second unbind: target is cleared before the fields, so a repeat call is
    // caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageTextMessage = null;
    target.textMessage = null;
    target.textTelephone = null;
  }
}
