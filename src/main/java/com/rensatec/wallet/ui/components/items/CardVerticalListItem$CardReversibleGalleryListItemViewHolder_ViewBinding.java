/*
 * Fills the public view fields of a card gallery view holder from an inflated layout, and clears
 * them again on unbind. The constructor looks up each resource id under the source view with
 * ButterKnife's required-view helper. That helper fails at bind time when an id is missing or has
 * the wrong type, so every holder field is non-null once binding finishes. The componentsViews
 * list is built in a fixed order, card layout first and sticker layout second, and the holder
 * relies on that index order. unbind may be called only once per binding.
 */
package com.rensatec.wallet.ui.components.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.PaymentContactlessVerticalComponent;
import com.rensatec.wallet.ui.components.TelephoneComponent;
import com.rensatec.wallet.ui.components.TextInfoComponent;

public class CardVerticalListItem$CardReversibleGalleryListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null so that a second unbind can be detected.
   */
  public CardVerticalListItem.CardReversibleGalleryListItemViewHolder target;

  /**
   * The source view is searched for every id, and the view objects found are written directly into
   * the public fields of target.
   */
  @UiThread
  public CardVerticalListItem$CardReversibleGalleryListItemViewHolder_ViewBinding(
      CardVerticalListItem.CardReversibleGalleryListItemViewHolder target, View source) {
    this.target = target;

    target.stickerLayout = Utils.findRequiredViewAsType(source, R.id.stickerLayout, "field 'stickerLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.cardNameTextView = Utils.findRequiredViewAsType(source, R.id.cardNameTextView, "field 'cardNameTextView'", TextView.class);
    target.stickerNameTextView = Utils.findRequiredViewAsType(source, R.id.stickerNameTextView, "field 'stickerNameTextView'", TextView.class);
    target.cardNumberTextView = Utils.findRequiredViewAsType(source, R.id.cardNumberTextView, "field 'cardNumberTextView'", TextView.class);
    target.cardOwnerTextView = Utils.findRequiredViewAsType(source, R.id.cardOwnerTextView, "field 'cardOwnerTextView'", TextView.class);
    target.cardExpirationDateTextView = Utils.findRequiredViewAsType(source, R.id.cardExpirationDateTextView, "field 'cardExpirationDateTextView'", TextView.class);
    target.cardCvvTextView = Utils.findRequiredViewAsType(source, R.id.cardCvvTextView, "field 'cardCvvTextView'", TextView.class);
    target.paymentContactlessComponent = Utils.findRequiredViewAsType(source, R.id.paymentContactlessComponent, "field 'paymentContactlessComponent'", PaymentContactlessVerticalComponent.class);
    target.seeCVVLayout = Utils.findRequiredViewAsType(source, R.id.seeCVVLayout, "field 'seeCVVLayout'", LinearLayout.class);
    target.balanceLayout = Utils.findRequiredViewAsType(source, R.id.balanceLayout, "field 'balanceLayout'", LinearLayout.class);
    target.moreOptionsLayout = Utils.findRequiredViewAsType(source, R.id.moreOptionsLayout, "field 'moreOptionsLayout'", LinearLayout.class);
    target.disclaimerStickerWithoutAssociatedCard = Utils.findRequiredViewAsType(source, R.id.disclaimerStickerWithoutAssociatedCard, "field 'disclaimerStickerWithoutAssociatedCard'", LinearLayout.class);
    target.disclaimerDescription = Utils.findRequiredViewAsType(source, R.id.disclaimerDescription, "field 'disclaimerDescription'", TextInfoComponent.class);
    target.disclaimerButtonImage = Utils.findRequiredViewAsType(source, R.id.disclaimerButtonImage, "field 'disclaimerButtonImage'", ImageView.class);
    target.disclaimerButtonText = Utils.findRequiredViewAsType(source, R.id.disclaimerButtonText, "field 'disclaimerButtonText'", TextView.class);
    target.linkLayout = Utils.findRequiredViewAsType(source, R.id.linkLayout, "field 'linkLayout'", LinearLayout.class);
    target.telephoneComponent = Utils.findRequiredViewAsType(source, R.id.telephoneComponent, "field 'telephoneComponent'", TelephoneComponent.class);
    // listFilteringNull drops null entries, but both lookups are required ones, so the list always
    // has two entries. Index 0 is cardLayout and index 1 is stickerLayout, the same view objects
    // as the two single fields.
    target.componentsViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'componentsViews'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.stickerLayout, "field 'componentsViews'", RelativeLayout.class));
  }

  /**
   * Detaches the binding before clearing the fields, so a repeated call throws
   * IllegalStateException instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    CardVerticalListItem.CardReversibleGalleryListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, including the componentsViews list.
    target.stickerLayout = null;
    target.cardLayout = null;
    target.cardNameTextView = null;
    target.stickerNameTextView = null;
    target.cardNumberTextView = null;
    target.cardOwnerTextView = null;
    target.cardExpirationDateTextView = null;
    target.cardCvvTextView = null;
    target.paymentContactlessComponent = null;
    target.seeCVVLayout = null;
    target.balanceLayout = null;
    target.moreOptionsLayout = null;
    target.disclaimerStickerWithoutAssociatedCard = null;
    target.disclaimerDescription = null;
    target.disclaimerButtonImage = null;
    target.disclaimerButtonText = null;
    target.linkLayout = null;
    target.telephoneComponent = null;
    target.componentsViews = null;
  }
}
