/*
 * Connects CardCreateConfirmAddressActivity to its layout. The constructor looks up each required
 * view in a source view (by default the window's decor view) and assigns it to the activity's
 * public fields. It wires the continue and cancel buttons to the activity's click handlers. unbind
 * reverses all of this, and a second call throws.
 */
package com.rensatec.wallet.ui.activities.createcard;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.DescriptionBoxComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class CardCreateConfirmAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  public CardCreateConfirmAddressActivity target;

  /**
   * Kept only so that unbind can detach this button's listener.
   */
  public View continueButtonView;
  public View cancelButtonView;

  @UiThread
  public CardCreateConfirmAddressActivity_ViewBinding(CardCreateConfirmAddressActivity target) {
    // With no explicit source view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardCreateConfirmAddressActivity_ViewBinding(final CardCreateConfirmAddressActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted string names the field in that error message.
    target.descriptionAddressTextView = Utils.findRequiredViewAsType(source, R.id.descriptionAddressTextView, "field 'descriptionAddressTextView'", TextViewNative.class);
    target.descriptionSendStickerTextView = Utils.findRequiredViewAsType(source, R.id.descriptionSendStickerTextView, "field 'descriptionSendStickerTextView'", TextViewNative.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextViewNative.class);
    target.confirmAddressLayout = Utils.findRequiredViewAsType(source, R.id.confirmAddressLayout, "field 'confirmAddressLayout'", LinearLayout.class);
    target.addressDescriptionBox = Utils.findRequiredViewAsType(source, R.id.addressDescriptionBox, "field 'addressDescriptionBox'", DescriptionBoxComponent.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'onContinueButtonClick'");
    continueButtonView = view;
    // The debouncing listener ignores a second click in quick succession, so a double tap does not
    // start navigation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardCreateConfirmAddressActivity target = this.target;
    // A second unbind call fails fast here, before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionAddressTextView = null;
    target.descriptionSendStickerTextView = null;
    target.addressTextView = null;
    target.confirmAddressLayout = null;
    target.addressDescriptionBox = null;

    // Listeners are removed so the buttons no longer hold references back to the activity.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
