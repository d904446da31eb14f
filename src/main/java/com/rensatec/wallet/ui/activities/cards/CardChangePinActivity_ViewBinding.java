/*
 * Binds CardChangePinActivity's three view fields and its accept button to the inflated layout,
 * and sends debounced accept clicks to onClickAcceptButton. unbind clears the fields and the
 * listener once, and throws on a second call.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.PinComponent;
import com.rensatec.wallet.ui.components.ValidatePinComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class CardChangePinActivity_ViewBinding implements Unbinder {
  public CardChangePinActivity target;

  public View acceptButton;

  @UiThread
  public CardChangePinActivity_ViewBinding(CardChangePinActivity target) {
    // The decor view makes the whole window the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardChangePinActivity_ViewBinding(final CardChangePinActivity target, View source) {
    this.target = target;

    View view;
    target.validatePinComponent = Utils.findRequiredViewAsType(source, R.id.validatePinComponent, "field 'validatePinComponent'", ValidatePinComponent.class);
    target.pin1Component = Utils.findRequiredViewAsType(source, R.id.pin1Component, "field 'pin1Component'", PinComponent.class);
    target.infoDescriptionText = Utils.findRequiredViewAsType(source, R.id.infoDescriptionText, "field 'infoDescriptionText'", TextViewNative.class);
    // text1 is looked up only so the layout must contain it. The result is not stored.
    Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextViewNative.class);
    view = Utils.findRequiredView(source, R.id.acceptButton, "method 'onClickAcceptButton'");
    acceptButton = view;
    // The handler only forwards the click, so all accept checks live in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAcceptButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardChangePinActivity target = this.target;
    // A second unbind throws here, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.validatePinComponent = null;
    target.pin1Component = null;
    target.infoDescriptionText = null;

    acceptButton.setOnClickListener(null);
    acceptButton = null;
  }
}
