/*
 * Builds the vertical card gallery item: a LinearLayout that inflates the gallery layout, plus a
 * RecyclerView view holder that binds a card, a sticker, or a sticker with its associated card
 * into that layout. Each setProduct overload first hides every section, then calls the matching
 * setCard. setCard fills text through configUiSticker and configUiCard, images and status overlays
 * through setCover, and actions through updateActionVisibility. Taps go to an
 * OnCardVerticalListItemListener. The see-CVV action drives a three-state flip (FRONT, MIDDLE,
 * BACK) built from chained Rotate3dAnimation legs, whose listeners update animationState and
 * report progress to an OnCardReversibleGalleryListItemRotationListener.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.ProductList;
import com.rensatec.tohu.mobile.payment.tools.DateUtils;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.animation.Rotate3dAnimation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.crypto.Crypto;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.persistent.ProductPersistent;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.StringUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.PaymentContactlessVerticalComponent;
import com.rensatec.wallet.ui.components.TelephoneComponent;
import com.rensatec.wallet.ui.components.TextInfoComponent;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Component for the Gallery.
 */
public class CardVerticalListItem extends LinearLayout {

  /**
   * Caller-supplied item type; it stays 0 when the XML constructor is used.
   */
  private int type;

  /**
   * The type argument is stored and returned by getType; otherwise this constructor behaves like
   * the XML one apart from the attribute set.
   */
  public CardVerticalListItem(final Context context, final int type) {
    super(context);
    this.type = type;
    init();
  }

  public CardVerticalListItem(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
    init();
  }

  public int getType() {
    return type;
  }

  /**
   * Inflates the gallery layout and attaches it to this view, so the holder's id lookups search
   * inside it; both constructors call this.
   */
  public void init() {
    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.list_item_card_gallery_vertical, this, true);
  }

  /**
   * Listener o signalling taps on the Card.
   */
  public interface OnCardVerticalListItemListener {

    /**
     * view is the tapped layout. position is the holder position, plus one when the card layout is
     * tapped while the sticker layout is visible.
     */
    public void onCardClick(View view, int position);

    public void onCardLinkClick(int position);

    public void onTelephoneClick();

    /**
     * paymentId is built by onClick from the product id and expiry, or decrypted from a stored
     * card; it may be empty.
     */
    public void onPaymentContactlessClick(String paymentId);
  }

  /**
   * Listener or signaling flip on the cards.
   */
  public interface OnCardReversibleGalleryListItemRotationListener {

    /**
     * isFront is true only when the flip starts from the FRONT state.
     */
    public void onCardReversibleInitializeRotation(boolean isFront);

    /**
     * Sent when the card stops edge-on at 45 degrees because no CVV is cached yet.
     */
    public void onCardReversibleRotationMiddleState();

    /**
     * Sent when the final leg back to 0 degrees completes, whether after a flip or after a return
     * from the middle pause.
     */
    public void onCardReversibleFinishRotation();

    /**
     * Asked to obtain the CVV when see-CVV is tapped while logged in and the selected card has no
     * cached CVV.
     */
    public void onCardRevesible(CardWallet card, CardReversibleGalleryListItemViewHolder viewHolder);

    /**
     * Asked to handle a see-CVV tap when no session is logged in.
     */
    public void onCardRevesibleLogin();
  }

  /**
   * View holder for cards.
   */
  public static class CardReversibleGalleryListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TelephoneComponent.OnTelephoneComponentClick {

    /**
     * Bound in the order card layout, then sticker layout; indexes 0 and 1 are used throughout in
     * place of the single fields.
     */
    @BindViews({ R.id.cardLayout, R.id.stickerLayout })
    public List<RelativeLayout> componentsViews;
    @BindView(R.id.stickerLayout)
    public RelativeLayout stickerLayout;
    @BindView(R.id.cardLayout)
    public RelativeLayout cardLayout;
    @BindView(R.id.cardNameTextView)
    public TextView cardNameTextView;
    @BindView(R.id.stickerNameTextView)
    public TextView stickerNameTextView;
    @BindView(R.id.cardNumberTextView)
    public TextView cardNumberTextView;
    @BindView(R.id.cardOwnerTextView)
    public TextView cardOwnerTextView;
    @BindView(R.id.cardExpirationDateTextView)
    public TextView cardExpirationDateTextView;
    @BindView(R.id.cardCvvTextView)
    public TextView cardCvvTextView;
    @BindView(R.id.paymentContactlessComponent)
    public PaymentContactlessVerticalComponent paymentContactlessComponent;
    @BindView(R.id.seeCVVLayout)
    public LinearLayout seeCVVLayout;
    @BindView(R.id.balanceLayout)
    public LinearLayout balanceLayout;
    @BindView(R.id.moreOptionsLayout)
    public LinearLayout moreOptionsLayout;
    @BindView(R.id.disclaimerStickerWithoutAssociatedCard)
    public LinearLayout disclaimerStickerWithoutAssociatedCard;
    @BindView(R.id.disclaimerDescription)
    public TextInfoComponent disclaimerDescription;
    @BindView(R.id.disclaimerButtonImage)
    public ImageView disclaimerButtonImage;
    @BindView(R.id.disclaimerButtonText)
    public TextView disclaimerButtonText;
    @BindView(R.id.linkLayout)
    public LinearLayout linkLayout;
    @BindView(R.id.telephoneComponent)
    public TelephoneComponent telephoneComponent;

    /**
     * Product given first to a CardWallet-style setProduct; read by getProductItem, the see-CVV
     * tap and the payment tap.
     */
    public Product cardProduct;
    /**
     * Second product of the pair; the see-CVV tap and getCvvProductItem use it while the sticker
     * layout is visible.
     */
    public Product stickerProduct;
    /**
     * Set only by the ProductPersistent overloads, which leave cardProduct and stickerProduct
     * unchanged.
     */
    public ProductPersistent persistentProduct;
    public OnCardVerticalListItemListener listener;
    public int position;
    public OnCardReversibleGalleryListItemRotationListener rotationListener;
    /**
     * View the rotations run on. The constructor sets it to the card layout (index 0), so the
     * sticker layout never flips.
     */
    public RelativeLayout rotatingLayout;
    /**
     * FRONT, MIDDLE or BACK. animateCard and the flip methods read it without a null check, so a
     * setCard path that assigns it must run before any flip.
     */
    public Enums.CARD_ANIMATION_STATE animationState;
    public static final int DEFAULT_POSITION = 0;

    /**
     * A null view skips binding and leaves every bound field and rotatingLayout null. Otherwise
     * the constructor binds the views and routes taps on the payment, card, sticker, see-CVV and
     * link views to onClick. It also fills the telephone component from configuration and
     * registers this holder for its clicks.
     */
    public CardReversibleGalleryListItemViewHolder(CardVerticalListItem view) {
      super(view);
      if (view == null) {
        return;
      }

      ButterKnife.bind(this, view);
      rotatingLayout = componentsViews.get(0);
      paymentContactlessComponent.setOnClickListener(this);
      cardLayout.setOnClickListener(this);
      stickerLayout.setOnClickListener(this);
      seeCVVLayout.setOnClickListener(this);
      linkLayout.setOnClickListener(this);
      telephoneComponent.setContents(ConfigurationUtils.getLineBbvaPhone());
      telephoneComponent.setOnTelephoneComponentClickListener(this);
    }

    public Product getProductItem() {
      return cardProduct;
    }

    public int getPositionItem() {
      return position;
    }

    /**
     * Shows a sticker with its associated card. Sections are hidden first so that nothing from an
     * earlier binding stays visible. If either product is not a CardWallet, the item stays blank,
     * but the products are still stored.
     */
    public void setProduct(Product product, Product product2) {
      if (product != null) {
        hideAllLayouts();
        this.cardProduct = product;
        this.stickerProduct = product2;
        if (cardProduct instanceof CardWallet && (product2 == null || product2 instanceof CardWallet)) {

          setCard((CardWallet) product, (CardWallet) product2);
        }
      }
    }

    /**
     * Single-product form. It clears stickerProduct, so getCvvProductItem and the see-CVV tap fall
     * back to cardProduct.
     */
    public void setProduct(Product product) {
      if (product != null) {
        hideAllLayouts();
        this.cardProduct = product;
        this.stickerProduct = null;
        if (cardProduct instanceof CardWallet) {
          setCard((CardWallet) product);
        }
      }
    }

    /**
     * Persistent-card pair. Only the first product is stored, and input that is not a
     * CardPersistent leaves the item hidden.
     */
    public void setProduct(ProductPersistent product, ProductPersistent product2) {
      if (product != null) {
        hideAllLayouts();
        this.persistentProduct = product;
        if (persistentProduct instanceof CardPersistent && (product2 == null || product2 instanceof CardPersistent)) {
          setCard((CardPersistent)product, (CardPersistent)product2);
        }
      }

    }

    public void setProduct(ProductPersistent product) {
      if (product != null) {

        hideAllLayouts();
        this.persistentProduct = product;
        if (persistentProduct instanceof CardPersistent) {
          setCard((CardPersistent) product);
        }
      }
    }

    public void setPositionItem(int position) {
      this.position = position;
    }

    /**
     * Returns the sticker product while its layout is shown and the product is present, otherwise
     * the card product; the see-CVV tap makes the same choice.
     */
    public Product getCvvProductItem() {
      if (stickerLayout.getVisibility() == View.VISIBLE && stickerProduct != null) {
        return stickerProduct;
      }
      return cardProduct;
    }

    /**
     * Binds one stored card without live data. A sticker fills the sticker layout. Any other card
     * sets FRONT and fills the card layout with isProduct false and associatedCard true, with
     * showCardNumber true unless the card is virtual. The balance layout is hidden on this path.
     */
    public void setCard(CardPersistent card) {
      if (card != null) {
        disclaimerStickerWithoutAssociatedCard.setVisibility(View.GONE);
        String alias = card.getCardAlias();
        ImageView cardImage;

        if (card.isSticker()) {
          cardImage = itemView.findViewById(R.id.stickerFrontImage);
          configUiSticker(alias, Tools.fillMiddleFromString("", card.getCardPan4(), 35, ' '));
        } else {
          this.animationState = Enums.CARD_ANIMATION_STATE.FRONT;
          cardImage = itemView.findViewById(R.id.cardFrontImage);
          configUiCard(alias, Tools.fillMiddleFromString("", card.getCardPan4(), 35, ' '), null, null, false, !card.isVirtual(), true);
        }

        setCover(card, cardImage);
        balanceLayout.setVisibility(View.GONE);
        updatePersistentVisibilities(card, null);
      }
    }

    /**
     * Binds a stored sticker (card) together with its associated stored card (cardSticker), whose
     * alias, PAN and cover fill the card layout. Without an associated card, configUiCard hides
     * the card layout because associatedCard is false.
     */
    public void setCard(CardPersistent card, CardPersistent cardSticker) {
      if (card != null) {
        String alias = card.getCardAlias();
        String card4 = card.getCardPan4();

        if (card.isSticker()) {
          ImageView cardImage = itemView.findViewById(R.id.stickerFrontImage);
          card4 = Tools.fillMiddleFromString("", card4, 35, ' ');
          // When logged out, the pan is emptied, which makes configUiSticker skip the PAN view.
          if (!WalletApplication.getInstance().isLogged()) {
            card4 = "";
          }
          configUiSticker(alias, card4);
          setCover(card, cardImage);
        }

        // Action visibility uses the sticker's blocked, sticker and virtual flags but the
        // associated card's CVV permission.
        updatePersistentVisibilities(card, cardSticker);

        disclaimerStickerWithoutAssociatedCard.setVisibility(View.GONE);
        this.animationState = Enums.CARD_ANIMATION_STATE.FRONT;
        ImageView cardImageFront = itemView.findViewById(R.id.cardFrontImage);
        boolean hasAssociatedCard = false;
        boolean showCardNumber = true;
        if (cardSticker != null) {
          alias = cardSticker.getCardAlias();
          // showCardNumber is true only for a physical associated card; configUiCard, however,
          // treats isProduct true the same as a shown number.
          showCardNumber = !cardSticker.isVirtual() && !cardSticker.isSticker();

          card4 = Tools.fillMiddleFromString("", cardSticker.getCardPan4(), 35, ' ');

          cardNameTextView.setVisibility(View.VISIBLE);
          hasAssociatedCard = true;
        } else {
          alias = null;
          card4 = null;
          cardNameTextView.setVisibility(View.GONE);
        }
        // isProduct true keeps the sticker layout visible beside the card layout.
        configUiCard(alias, card4, null, null, true, showCardNumber, hasAssociatedCard);

        setCover(cardSticker, cardImageFront);
        balanceLayout.setVisibility(View.GONE);
      }
    }

    /**
     * Takes the CVV permission from the associated card when one is present, otherwise from card
     * itself; the other flags always come from card.
     */
    public final void updatePersistentVisibilities(CardPersistent card, CardPersistent cardSticker) {

      if (cardSticker != null) {
        updateActionVisibility(card.isCardBlocked(), card.isSticker(), cardSticker.isCanSeeCvv(), card.isVirtual());
      } else {
        updateActionVisibility(card.isCardBlocked(), card.isSticker(), card.isCanSeeCvv(), card.isVirtual());
      }
    }

    /**
     * Null-guarded because setCover reassigns this field from findViewById.
     */
    public void setCvv(String cvv) {

      if (cardCvvTextView != null) {

        cardCvvTextView.setText(cvv);
      }
    }

    /**
     * With resetAnimation set, this behaves like a new tap. Otherwise it acts only in MIDDLE: it
     * marks the card as not showing its back, sets FRONT, and rotates 45 back to 0 degrees (depth
     * 350 to 0) over 150 ms, ending with onCardReversibleFinishRotation. In FRONT or BACK it does
     * nothing.
     */
    public void continueCardAnimation(CardWallet card, boolean resetAnimation) {

      if (resetAnimation) {

        animateCard(card);
      } else {

        if (animationState.equals(Enums.CARD_ANIMATION_STATE.MIDDLE)) {

          card.setReturnUI(false);

          animationState = Enums.CARD_ANIMATION_STATE.FRONT;

          Rotate3dAnimation rotation = createRotation3dAnimation(45, 0, 350, 0, 150, new LinearInterpolator(), new FinishRotationListener());

          rotatingLayout.clearAnimation();
          rotatingLayout.startAnimation(rotation);
        }
      }

    }

    /**
     * Chooses the next flip step from animationState and whether a CVV is cached. Traced: FRONT
     * with a CVV runs startFullFlip (0 to 90, then -90 to 0). FRONT without one runs
     * rotateCardToEdge and stops at 45. MIDDLE with a CVV completes through flipToBackSide, and
     * MIDDLE without does nothing. BACK with a CVV, or with a null card, flips back; BACK without
     * a CVV goes to the edge.
     */
    public void animateCard(CardWallet card) {

      if (animationState.equals(Enums.CARD_ANIMATION_STATE.FRONT)) {
        if (card != null && false == TextUtils.isEmpty(card.getCvv())) {
          startFullFlip(card);
        } else {
          rotateCardToEdge(card);
        }

      } else {

        if (animationState.equals(Enums.CARD_ANIMATION_STATE.MIDDLE)) {

          if (card != null && !TextUtils.isEmpty(card.getCvv())) {
            flipToBackSide(card);
          }
        } else {

          if (animationState.equals(Enums.CARD_ANIMATION_STATE.BACK)) {
            if (card == null || !TextUtils.isEmpty(card.getCvv())) {
              startFullFlip(card);
            } else {
              rotateCardToEdge(card);
            }
          }

        }
      }
    }

    /**
     * First half of a full flip: rotates 0 to 90 degrees (depth 0 to 680) in 300 ms, and
     * FrontFlipListener swaps the faces at the edge-on point. From FRONT the state moves to MIDDLE
     * so the listener ends on BACK; from BACK it stays BACK so the listener ends on FRONT. The
     * rotation listener is told whether the flip began at the front.
     */
    public final void startFullFlip(CardWallet card) {

      boolean emitCardReversibleInitializeRotation = false;

      if (animationState.equals(Enums.CARD_ANIMATION_STATE.FRONT)) {

        // isProductItem true limits setCover to visibility changes, without reloading images.
        setCover(card, (ImageView) itemView.findViewById(R.id.cardFrontImage), (ImageView) itemView.findViewById(R.id.cardBackImage), true);
        animationState = Enums.CARD_ANIMATION_STATE.MIDDLE;
        emitCardReversibleInitializeRotation = true;

      } else {

        if (animationState.equals(Enums.CARD_ANIMATION_STATE.BACK)) {
          setCover(card, (ImageView) itemView.findViewById(R.id.cardFrontImage), (ImageView) itemView.findViewById(R.id.cardBackImage), true);
        }
      }

      Rotate3dAnimation rotation = createRotation3dAnimation(0, 90, 0, 680, 300, new LinearInterpolator(), new FrontFlipListener(card));

      rotatingLayout.clearAnimation();
      rotatingLayout.startAnimation(rotation);

      if (rotationListener != null) {
        rotationListener.onCardReversibleInitializeRotation(emitCardReversibleInitializeRotation);
      }

    }

    /**
     * Turns the card to a 45-degree pause (depth 0 to 350) in 150 ms. MiddleStateListener then
     * either continues to the back, if a CVV has been cached meanwhile, or reports the middle
     * state and waits for continueCardAnimation or animateCard.
     */
    public final void rotateCardToEdge(CardWallet card) {

      boolean emitCardReversibleInitializeRotation = false;

      if (animationState.equals(Enums.CARD_ANIMATION_STATE.FRONT)) {
        setCover(card, (ImageView) itemView.findViewById(R.id.cardFrontImage), (ImageView) itemView.findViewById(R.id.cardBackImage), true);
        animationState = Enums.CARD_ANIMATION_STATE.MIDDLE;
        emitCardReversibleInitializeRotation = true;
      } else {

        if (animationState.equals(Enums.CARD_ANIMATION_STATE.BACK)) {
          setCover(card, (ImageView) itemView.findViewById(R.id.cardFrontImage), (ImageView) itemView.findViewById(R.id.cardBackImage), true);
        }
      }

      Rotate3dAnimation rotation = createRotation3dAnimation(0, 45, 0, 350, 150, new LinearInterpolator(), new MiddleStateListener(card));

      rotatingLayout.clearAnimation();
      rotatingLayout.startAnimation(rotation);

      if (rotationListener != null) {
        rotationListener.onCardReversibleInitializeRotation(emitCardReversibleInitializeRotation);
      }
    }

    /**
     * Second leg from the 45-degree pause: 45 to 90 degrees (depth 350 to 600) over 150 ms, after
     * which BackFlipListener finishes the turn. This method does not change animationState.
     */
    public final void flipToBackSide(CardWallet card) {
      Rotate3dAnimation rotation = createRotation3dAnimation(45, 90, 350, 600, 150, new LinearInterpolator(), new BackFlipListener(card));

      rotatingLayout.clearAnimation();
      rotatingLayout.startAnimation(rotation);
    }

    /**
     * The pivot is the centre of rotatingLayout as measured now; before layout, width and height
     * are 0 and the pivot falls at the corner. fillAfter keeps the end transform, so a leg ending
     * at 45 or 90 degrees holds the card there until the next animation replaces it.
     */
    public final Rotate3dAnimation createRotation3dAnimation(float initialDegrees, float finalDegrees, float initialDepth, float finalDepth,
        int duration, Interpolator interpolator, Animation.AnimationListener listener) {

      final float centerX = rotatingLayout.getWidth() / 2.0f;
      final float centerY = rotatingLayout.getHeight() / 2.0f;

      Rotate3dAnimation rotation = new Rotate3dAnimation(initialDegrees, finalDegrees, centerX, centerY, initialDepth, finalDepth);
      rotation.setDuration(duration);
      rotation.setFillAfter(true);
      rotation.setInterpolator(interpolator);
      rotation.setAnimationListener(listener);

      return rotation;
    }

    /**
     * Completes a flip that passed through the 45-degree leg. It swaps the faces and toggles
     * animationState, then rotates -90 to 0 degrees (depth 680 to 0) over 300 ms.
     */
    public final class BackFlipListener implements Animation.AnimationListener {

      public CardWallet card;

      public BackFlipListener(CardWallet card) {
        this.card = card;
      }

      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        CardWallet currentCard = card;
        if (animationState.equals(Enums.CARD_ANIMATION_STATE.FRONT) || animationState.equals(Enums.CARD_ANIMATION_STATE.MIDDLE)) {

          ImageView front = (ImageView) itemView.findViewById(R.id.cardFrontImage);
          ImageView back = (ImageView) itemView.findViewById(R.id.cardBackImage);

          // Marks the card as showing its back, so setCover takes its CVV branch.
          currentCard.setReturnUI(true);

          setCover(currentCard, front, back, false);

          animationState = Enums.CARD_ANIMATION_STATE.BACK;
        } else {
          if (animationState.equals(Enums.CARD_ANIMATION_STATE.BACK)) {

            ImageView front = (ImageView) itemView.findViewById(R.id.cardFrontImage);
            ImageView back = (ImageView) itemView.findViewById(R.id.cardBackImage);

            // Back to the front face. With isProductItem false, setCover reloads the front and
            // back images and resets the CVV margins.
            currentCard.setReturnUI(false);

            setCover(currentCard, front, back, false);
            animationState = Enums.CARD_ANIMATION_STATE.FRONT;
          }
        }

        // The previous leg stopped edge-on at 90, so starting at -90 brings the new face in from
        // the other edge.
        Rotate3dAnimation rotation = createRotation3dAnimation(-90, 0, 680, 0, 300, new LinearInterpolator(), new FinishRotationListener());

        rotatingLayout.clearAnimation();
        rotatingLayout.startAnimation(rotation);
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    }

    /**
     * Completes startFullFlip at 90 degrees: FRONT or MIDDLE becomes BACK, and BACK becomes FRONT.
     * For a non-null card the faces are swapped without reloading images; then the -90 to 0 leg
     * runs.
     */
    public final class FrontFlipListener implements Animation.AnimationListener {

      public CardWallet card;

      public FrontFlipListener(CardWallet card) {
        this.card = card;
      }

      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {

        CardWallet currentCard = card;
        if (animationState.equals(Enums.CARD_ANIMATION_STATE.FRONT) || animationState.equals(Enums.CARD_ANIMATION_STATE.MIDDLE)) {

          animationState = Enums.CARD_ANIMATION_STATE.BACK;
          if (currentCard != null) {
            ImageView front = (ImageView) itemView.findViewById(R.id.cardFrontImage);
            ImageView back = (ImageView) itemView.findViewById(R.id.cardBackImage);

            currentCard.setReturnUI(true);

            setCover(currentCard, front, back, true);
          }

        } else {
          if (animationState.equals(Enums.CARD_ANIMATION_STATE.BACK)) {

            animationState = Enums.CARD_ANIMATION_STATE.FRONT;

            if (currentCard != null) {
              ImageView front = (ImageView) itemView.findViewById(R.id.cardFrontImage);
              ImageView back = (ImageView) itemView.findViewById(R.id.cardBackImage);

              currentCard.setReturnUI(false);

              setCover(currentCard, front, back, true);
            }
          }
        }

        Rotate3dAnimation rotation = createRotation3dAnimation(-90, 0, 680, 0, 300, new LinearInterpolator(), new FinishRotationListener());

        rotatingLayout.clearAnimation();
        rotatingLayout.startAnimation(rotation);
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    }

    /**
     * End of the 45-degree leg. A CVV cached in the meantime continues straight to the back.
     * Otherwise, and only when a rotation listener is set, the state becomes MIDDLE and the pause
     * is reported; without a listener, animationState is left unchanged.
     */
    public final class MiddleStateListener implements Animation.AnimationListener {

      public CardWallet card;

      public MiddleStateListener(CardWallet card) {
        this.card = card;
      }

      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {

        if (card != null && !TextUtils.isEmpty(card.getCvv())) {

          flipToBackSide(card);
        } else {

          if (rotationListener != null) {
            animationState = Enums.CARD_ANIMATION_STATE.MIDDLE;
            rotationListener.onCardReversibleRotationMiddleState();
          }
        }
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    }

    /**
     * End of the last leg. It only notifies the rotation listener and keeps the animationState set
     * by the earlier listener.
     */
    public final class FinishRotationListener implements Animation.AnimationListener {

      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {

        if (rotationListener != null) {

          rotationListener.onCardReversibleFinishRotation();
        }
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    }

    /**
     * Binds one live card. For a sticker, the formatted PAN goes through Tools.numberPanSticker
     * into the sticker layout. For other cards, the PAN is grouped by brand, then the cover and
     * balance are filled. The balance layout is shown unless the current user configuration turns
     * it off, and it stays visible when there is no application or user configuration.
     * animationState comes from returnUI, so the holder shows whichever face the card was left on.
     */
    public void setCard(CardWallet card) {
      if (card != null) {
        disclaimerStickerWithoutAssociatedCard.setVisibility(View.GONE);

        String cardNumber = card.getFormattedPAN();
        String cardOwner = CardUtils.getCardOwner(card);
        Date cardExpirationDate = card.getExpirationDate();
        animationState = !card.isReturnUI() ? Enums.CARD_ANIMATION_STATE.FRONT : Enums.CARD_ANIMATION_STATE.BACK;
        String cardAlias = card.getAlias();
        // showCardNumber false makes configUiCard show the alias and pass the PAN and expiry
        // through unchanged; true clears the name and masks the PAN.
        boolean showCardNumber = !(card.isStickerCard() || card.isVirtualCard());

        if (card.isStickerCard()) {

          ImageView cardImage = itemView.findViewById(R.id.stickerFrontImage);

          cardNumber = Tools.numberPanSticker(cardNumber);

          configUiSticker(cardAlias, cardNumber);
          setCover(card, cardImage, null, false);
        } else {
          ImageView cardImageFront = itemView.findViewById(R.id.cardFrontImage);
          ImageView cardImageBack = itemView.findViewById(R.id.cardBackImage);

          // AMEX numbers use the AMEX separator; other numbers go to parseSeparatorString with 4
          // and a two-space separator. A null PAN becomes empty, which configUiCard then leaves
          // off the number view.
          cardNumber = cardNumber != null ? (CardUtils.getTypeBrandCard(card).equals(Enums.BRAND_TYPE_CARD.AMEX) ? Tools.parseSeparatorAMEXString(cardNumber) : Tools.parseSeparatorString(cardNumber, 4, "  ")) : "";
          configUiCard(cardAlias, cardNumber, cardOwner, cardExpirationDate, false, showCardNumber, true);

          setCover(card, cardImageFront, cardImageBack, false);
          updateBalance(card);

          WalletApplication walletApplication = WalletApplication.getInstance();
          ConfigurationUser configurationUser;
          int visibility = View.VISIBLE;

          if (walletApplication != null && (configurationUser = walletApplication.getToolBox().getCurrentConfigurationUser()) != null) {
            visibility = configurationUser.isShowBalance() ? View.VISIBLE : View.GONE;
          }

          balanceLayout.setVisibility(visibility);
        }

        updateWalletVisibilities(card, null);
      }
    }

    /**
     * Binds a live sticker (card) with its associated live card (cardSticker), whose alias, PAN,
     * owner, expiry, cover and balance fill the card layout. The sticker's own PAN text is passed
     * as empty.
     */
    public void setCard(CardWallet card, CardWallet cardSticker) {
      if (card != null) {
        card.getFormattedPAN();
        String cardAlias = card.getAlias();

        if (card.isStickerCard()) {

          ImageView cardImage = itemView.findViewById(R.id.stickerFrontImage);

          configUiSticker(cardAlias, "");
          setCover(card, cardImage, null, false);
        }

        updateWalletVisibilities(card, cardSticker);
        disclaimerStickerWithoutAssociatedCard.setVisibility(View.GONE);
        this.animationState = !card.isReturnUI() ? Enums.CARD_ANIMATION_STATE.FRONT : Enums.CARD_ANIMATION_STATE.BACK;

        ImageView cardImageFront = itemView.findViewById(R.id.cardFrontImage);
        ImageView cardImageBack = itemView.findViewById(R.id.cardBackImage);
        String cardOwner = null;
        String formattedPAN = "";
        Date expirationDate = null;
        boolean hasAssociatedCard = false;
        if (cardSticker != null) {

          cardAlias = cardSticker.getAlias();
          formattedPAN = cardSticker.getFormattedPAN();
          cardOwner = CardUtils.getCardOwner(cardSticker);
          expirationDate = cardSticker.getExpirationDate();

          formattedPAN = formattedPAN != null ? (CardUtils.getTypeBrandCard(cardSticker).equals(Enums.BRAND_TYPE_CARD.AMEX) ? Tools.parseSeparatorAMEXString(formattedPAN) : Tools.parseSeparatorString(formattedPAN, 4, "  ")) : "";

          cardNameTextView.setVisibility(View.VISIBLE);
          hasAssociatedCard = true;

        } else {
          // With no associated card, a disclaimer is shown. If the session's card list has nothing
          // CardListUtils allows to link, it shows the no-link text with the telephone and
          // more-options sections. Otherwise it shows the link text and the link button.
          cardNameTextView.setVisibility(View.GONE);

          cardAlias = null;

          WalletApplication walletApplication = WalletApplication.getInstance();
          com.rensatec.enpp.model.CardWalletList cardList = walletApplication.getToolBox().getSession().getCardList();
          ProductList cardListAssociableToSticker = CardListUtils.getCardListAssociableToSticker(cardList, card);

          disclaimerStickerWithoutAssociatedCard.setVisibility(View.VISIBLE);

          if (cardListAssociableToSticker == null || cardListAssociableToSticker.isEmpty()) {
            String text = walletApplication.getString(R.string.card_details_no_link_description);
            disclaimerDescription.setText(text);
            telephoneComponent.setVisibility(View.VISIBLE);
            moreOptionsLayout.setVisibility(View.VISIBLE);
          } else {
            linkLayout.setVisibility(View.VISIBLE);
            String text = walletApplication.getString(R.string.card_details_link_description);
            disclaimerDescription.setText(text);
            disclaimerButtonImage.setImageDrawable(walletApplication.getResources().getDrawable(R.drawable.selector_button_link_card));
            disclaimerButtonText.setText(walletApplication.getString(R.string.card_details_link_screen_button));
          }
        }
        // isProduct and showCardNumber are both true, so when logged in configUiCard clears the
        // name and masks the PAN, whatever kind of card is associated.
        configUiCard(cardAlias, formattedPAN, cardOwner, expirationDate, true, true, hasAssociatedCard);

        if (cardSticker != null) {
          setCover(cardSticker, cardImageFront, cardImageBack, false);
          updateBalance(cardSticker);
        }

        WalletApplication walleApplication = WalletApplication.getInstance();

        ConfigurationUser configurationUser;
        // The balance shows only with an associated card; the user configuration can turn it off
        // but never on.
        int visibility = hasAssociatedCard ? View.VISIBLE : View.GONE;
        if (walleApplication != null && (configurationUser = walleApplication.getToolBox().getCurrentConfigurationUser()) != null) {
          visibility = configurationUser.isShowBalance() && hasAssociatedCard ? View.VISIBLE : View.GONE;
        }

        balanceLayout.setVisibility(visibility);
      }
    }

    /**
     * Makes the sticker layout (index 1) visible and fills its name and PAN. An empty alias takes
     * the default sticker alias resource. The alias is then lowercased, the first letter of each
     * word is capitalised, and a resource word is set in upper case. The PAN view is looked up on
     * each call and is skipped when pan is empty.
     */
    public void configUiSticker(String alias, String pan) {
      componentsViews.get(1).setVisibility(View.VISIBLE);

      if (stickerNameTextView != null) {

        if (TextUtils.isEmpty(alias)) {
          Resources resources = itemView.getResources();
          String defaultBbvaName = resources.getString(R.string.card_vertical_default_sticker_alias);
          alias = defaultBbvaName;
        }

        alias = alias.toLowerCase();
        alias = StringUtils.firstLetterWordsUpperCase(alias);

        alias = StringUtils.upperCaseWord(alias, itemView.getContext().getString(R.string.bbva));

        stickerNameTextView.setText(alias);

        stickerNameTextView.setVisibility(View.VISIBLE);
      }

      TextView stickerPanTextView = (TextView) itemView.findViewById(R.id.stickerPanTextView);
      if (stickerPanTextView != null && !TextUtils.isEmpty(pan)) {
        stickerPanTextView.setText(pan);
      }
    }

    public void configUiCard(String alias, String formattedPan, String cardOwner, Date expiration, boolean isProduct, boolean showCardNumber, boolean associatedCard) {

      RelativeLayout cardLayout = componentsViews.get(0);
      cardLayout.setVisibility(associatedCard ? View.VISIBLE : View.GONE);

      RelativeLayout stickerLayout = componentsViews.get(1);

      if (isProduct) {
        stickerLayout.setVisibility(View.VISIBLE);
      } else {
        stickerLayout.setVisibility(View.GONE);
        stickerNameTextView.setVisibility(View.GONE);
      }

      WalletApplication session = WalletApplication.getInstance();

      if (session.isLogged()) {

        if (showCardNumber || isProduct) {
          setCardName("");
          formattedPan = CardUtils.obfuscate(formattedPan, 16);
          expiration = null;
        } else {
          setCardName(alias);
        }
      } else {
        formattedPan = "";
        expiration = null;
      }

      if (cardNumberTextView != null) {
        if (!TextUtils.isEmpty(formattedPan)) {
          cardNumberTextView.setText(formattedPan);
        }

      }

      if (cardOwnerTextView != null && !TextUtils.isEmpty(cardOwner)) {
        cardOwnerTextView.setText(cardOwner.toUpperCase(Locale.getDefault()));
      }

      if (cardExpirationDateTextView != null) {
        String formattedDate = "";
        if (expiration != null) {
          formattedDate = Tools.formatDateExpirationCover(expiration);

        }
        formattedDate = TextUtils.isEmpty(formattedDate) ? "" : formattedDate;
        cardExpirationDateTextView.setText(formattedDate);
      }
    }

    /**
     * An empty name is written as is; any other name gets the same casing rules as sticker
     * aliases.
     */
    public final void setCardName(String cardName) {

      if (cardNameTextView != null) {
        String cardNameTmp = cardName;
        if (!TextUtils.isEmpty(cardNameTmp)) {

          cardNameTmp = cardName.toLowerCase();
          cardNameTmp = StringUtils.firstLetterWordsUpperCase(cardNameTmp);

          cardNameTmp = StringUtils.upperCaseWord(cardNameTmp, itemView.getContext().getString(R.string.bbva));
        }

        cardNameTextView.setText(cardNameTmp);
      }
    }

    /**
     * Switches the card layout between faces based on card.isReturnUI. Back face, only when
     * CardUtils.allowCvvConsult permits: overlays and the number, owner and expiry views are
     * hidden, the CVV view is shown, and a cached CVV swaps the front image for the back. Front
     * face: the text views and front image are shown and the CVV is hidden; unless isProductItem,
     * the images load and the CVV view is repositioned. Status overlays are then applied. A null
     * card changes nothing.
     */
    public void setCover(CardWallet card, ImageView cardImageFront, ImageView cardImageBack, boolean isProductItem) {
      if (card != null) {

        if (card.isReturnUI()) {
          if (CardUtils.allowCvvConsult(card)) {

            FrameLayout cardDeactivateFrameLayout = (FrameLayout) itemView.findViewById(R.id.cardDeactivateFrameLayout);
            LinearLayout cardLockedLinearLayout = (LinearLayout) itemView.findViewById(R.id.cardLockedLinearLayout);

            TextView seeCVVTextView = (TextView) itemView.findViewById(R.id.seeCVVText);

            cardDeactivateFrameLayout.setVisibility(View.GONE);
            cardLockedLinearLayout.setVisibility(View.GONE);

            // The text view fields are re-read from the layout here, replacing the bound
            // references with the views under the same ids.
            cardNumberTextView = (TextView) itemView.findViewById(R.id.cardNumberTextView);
            cardOwnerTextView = (TextView) itemView.findViewById(R.id.cardOwnerTextView);
            cardExpirationDateTextView = (TextView) itemView.findViewById(R.id.cardExpirationDateTextView);
            cardCvvTextView = (TextView) itemView.findViewById(R.id.cardCvvTextView);

            cardCvvTextView.setVisibility(View.VISIBLE);

            cardNumberTextView.setVisibility(View.GONE);
            cardOwnerTextView.setVisibility(View.GONE);
            cardExpirationDateTextView.setVisibility(View.GONE);

            String cvv = card.getCvv();

            if (!TextUtils.isEmpty((cvv))) {

              setCvv(cvv);

              if (cardImageFront != null) {

                cardImageFront.setVisibility(View.GONE);
              }

              if (cardImageBack != null) {

                cardImageBack.setVisibility(View.VISIBLE);
              }
            }

            seeCVVTextView.setText(itemView.getResources().getString(R.string.card_vertical_see_cvv_return_text));
          }
        } else {
          TextView seeCVVTextView = (TextView) itemView.findViewById(R.id.seeCVVText);

          cardNumberTextView = (TextView) itemView.findViewById(R.id.cardNumberTextView);
          cardOwnerTextView = (TextView) itemView.findViewById(R.id.cardOwnerTextView);
          cardExpirationDateTextView = (TextView) itemView.findViewById(R.id.cardExpirationDateTextView);

          cardNumberTextView.setVisibility(View.VISIBLE);
          cardOwnerTextView.setVisibility(View.VISIBLE);
          cardExpirationDateTextView.setVisibility(View.VISIBLE);

          if (cardImageFront != null) {
            cardImageFront.setVisibility(View.VISIBLE);
          }

          if (cardImageBack != null) {
            cardImageBack.setVisibility(View.GONE);
          }

          cardCvvTextView.setVisibility(View.GONE);

          seeCVVTextView.setText(itemView.getResources().getString(R.string.card_vertical_see_cvv_text));

          String imageUrl = card.getBackImageUrl();

          WalletApplication session = WalletApplication.getInstance();

          if (!isProductItem) {

            if (cardImageFront != null) {
              session.getToolBox().getImageLoader().loadCardImage(card, cardImageFront);
            }

            if (cardImageBack != null) {

              // With no back image URL, or for a sticker, the bundled back drawable is used, and
              // the CVV margins below switch to the local dimension pair to match it.
              if (TextUtils.isEmpty(imageUrl) || card.isStickerCard()) {
                cardImageBack.setImageDrawable(ContextCompat.getDrawable(cardImageBack.getContext(), R.drawable.card_image_back));
              } else {
                session.getToolBox().getImageLoader().loadCardBackImage(card, cardImageBack);
              }
            }

            float marginCVVLeft = session.getResources().getDimension(R.dimen.card_gallery_vertical_card_cvv_margin_left);
            float marginLocalCVVLeft = session.getResources().getDimension(R.dimen.card_gallery_vertical_card_cvv_margin_left_local);

            float marginCVVTop = session.getResources().getDimension(R.dimen.card_gallery_vertical_card_cvv_margin_top);
            float marginLocalCVVTop = session.getResources().getDimension(R.dimen.card_gallery_vertical_card_cvv_margin_top_local);

            float cvvGarginLeft = TextUtils.isEmpty(imageUrl) || card.isStickerCard() ? marginLocalCVVLeft : marginCVVLeft;
            float cvvGarginTop = TextUtils.isEmpty(imageUrl) || card.isStickerCard() ? marginLocalCVVTop : marginCVVTop;

            // New params replace any rules set in the layout, so only these left and top margins
            // apply; the dimensions are truncated to whole pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) cvvGarginLeft, (int) cvvGarginTop, 0, 0);
            cardCvvTextView.setLayoutParams(layoutParams);
          }

          CardWallet.CardStatusCode statusCode = card.getStatusCode();

          setCardStatusOverlay(statusCode, card.isStickerCard(), card.isCardOn(), CardUtils.isCardBlocked(card));
        }
      }
    }

    /**
     * Stored cards have a single face: the image is loaded and the overlays are set, with no CVV
     * handling.
     */
    public void setCover(CardPersistent card, ImageView cardImage) {
      if (card != null) {

        WalletApplication session = WalletApplication.getInstance();

        session.getToolBox().getImageLoader().loadCardImage(card, cardImage);

        setCardStatusOverlay(card.getCardStatusCode(), card.isSticker(), card.isCardOn(), card.isCardBlocked());
      }
    }

    /**
     * Selects the sticker or the card overlay set. INOPERATIVE shows the deactivate overlay.
     * Blocked shows the locked overlay and hides the off overlay; otherwise the off overlay shows
     * when the card is not on. Example: active, not blocked and off gives only the off overlay. A
     * null status leaves all overlays as they were, which after hideAllLayouts means hidden.
     */
    public final void setCardStatusOverlay(CardWallet.CardStatusCode statusCode, boolean isSticker, boolean isOn, boolean isBlocked) {
      if (statusCode != null) {
        FrameLayout stickerDeactivateFrameLayout;
        LinearLayout stickerLockedLayout;
        LinearLayout stickerOffLayout;

        if (isSticker) {

          stickerDeactivateFrameLayout = (FrameLayout) this.itemView.findViewById(R.id.stickerDeactivateFrameLayout);
          stickerLockedLayout = (LinearLayout) this.itemView.findViewById(R.id.stickerLockedLayout);
          stickerOffLayout = (LinearLayout) this.itemView.findViewById(R.id.stickerOffLinearLayout);
        } else {

          stickerDeactivateFrameLayout = (FrameLayout) this.itemView.findViewById(R.id.cardDeactivateFrameLayout);
          stickerLockedLayout = (LinearLayout) this.itemView.findViewById(R.id.cardLockedLinearLayout);
          stickerOffLayout = (LinearLayout) this.itemView.findViewById(R.id.cardOffLinearLayout);
        }

        if (statusCode.equals(CardWallet.CardStatusCode.INOPERATIVE)) {
          stickerDeactivateFrameLayout.setVisibility(View.VISIBLE);
        } else {
          stickerDeactivateFrameLayout.setVisibility(View.GONE);
        }

        if (isBlocked) {
          stickerLockedLayout.setVisibility(View.VISIBLE);
          stickerOffLayout.setVisibility(View.GONE);
        } else {
          stickerLockedLayout.setVisibility(View.GONE);
          stickerOffLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
        }
      }
    }

    public void setListenerCard(OnCardVerticalListItemListener listener) {
      this.listener = listener;
    }

    public void setListenerRotation(OnCardReversibleGalleryListItemRotationListener listenerRotation) {
      this.rotationListener = listenerRotation;
    }

    /**
     * Routes taps; without a card listener nothing happens, including for see-CVV.
     */
    @Override public void onClick(View view) {
      if (listener == null) return;

      if (view == stickerLayout) {
        listener.onCardClick(stickerLayout, position);
      } else if (view == cardLayout) {

        if (stickerLayout.getVisibility() == View.VISIBLE) {
          listener.onCardClick(cardLayout, position + 1);
        } else {
          listener.onCardClick(cardLayout, position);
        }
      } else if (view == seeCVVLayout) {

        // The CVV card follows the same sticker-first rule as getCvvProductItem. A cached CVV
        // flips at once; otherwise the rotation listener is asked to supply it and is given this
        // holder.
        if (WalletApplication.getInstance().isLogged()) {
          CardWallet card = null;
          if (stickerLayout.getVisibility() == View.VISIBLE) {
            if (stickerProduct instanceof CardWallet) {

              card = (CardWallet) stickerProduct;
            }
          } else if (cardProduct instanceof CardWallet) {

            card = (CardWallet) cardProduct;
          }

          if (card != null) {

            if (false == TextUtils.isEmpty(card.getCvv())) {
              animateCard(card);
            } else if (rotationListener != null) {
              rotationListener.onCardRevesible(card, this);
            }
          }
        } else {

          if (rotationListener != null) {

            rotationListener.onCardRevesibleLogin();
          }
        }
      } else if (view == linkLayout) {
        listener.onCardLinkClick(position);
      } else if (view == paymentContactlessComponent) {

        String paymentId = "";

        // cardProduct is checked before persistentProduct. A live card continues only when the
        // contactless component is NOT_ACTIVE or NO_NFC; any other state returns without
        // notifying. The id joins the product id with the month and year strings from DateUtils.
        if (cardProduct instanceof CardWallet) {
          if(!PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.NOT_ACTIVE.equals(paymentContactlessComponent.getStateHCEComponent())
                  && !PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT.NO_NFC.equals(paymentContactlessComponent.getStateHCEComponent()))
          return;
          CardWallet tokenCard = (CardWallet) cardProduct;
          Date date = tokenCard.getExpirationDate();
          String month = DateUtils.getMonthFromDate(date);
          String year = DateUtils.getYearFromDate(date);
          paymentId = String.format("%s%s%s", tokenCard.getProductId(), month, year);
        } else if (persistentProduct instanceof CardPersistent) {
          CardPersistent cardPersistent = (CardPersistent) this.persistentProduct;
          try {
            // A decryption failure is printed, and the empty id is still sent to the listener.
            paymentId = Crypto.decryptValue(itemView.getContext(), cardPersistent.getPaymentId());
          } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
          }
        } else {
          return;
        }
        listener.onPaymentContactlessClick(paymentId);

      }
    }

    /**
     * INVISIBLE keeps the component's space in the layout, unlike GONE.
     */
    public void hideMobilePayment() {
      paymentContactlessComponent.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the component before setting its state, undoing hideMobilePayment.
     */
    public void setMobilePaymentState(PaymentContactlessVerticalComponent.STATE_HCE_COMPONENT state) {
      paymentContactlessComponent.setVisibility(View.VISIBLE);
      paymentContactlessComponent.setStateHCEComponent(state);

    }

    @Override public void onTelephoneClick() {
      listener.onTelephoneClick();
    }

    /**
     * A null available balance shows the no-balance resource; otherwise the text comes from
     * Tools.formatAmount with the main currency literal. The text view is looked up on each call
     * and left unchanged when the result is empty.
     */
    public final void updateBalance(CardWallet card) {

      String currencySymbol = Tools.getMainCurrencyLiteral();

      String balance;

      Double value = card.getAvailableBalance();
      if (value != null) {

        balance = Tools.formatAmount(value, currencySymbol, true);
      } else {

        balance = itemView.getResources().getString(R.string.available_balance_card_no_available);
      }

      if (!TextUtils.isEmpty(balance)) {

        ((TextView) itemView.findViewById(R.id.balanceTextView)).setText(balance);
      }
    }

    /**
     * Reset run by every setProduct before binding. It hides the sticker, card, see-CVV, balance,
     * telephone and link sections and all six status overlays, and makes the card name view
     * visible. It does not touch the payment component, more options or the disclaimer.
     */
    public final void hideAllLayouts() {
      stickerLayout.setVisibility(View.GONE);
      cardLayout.setVisibility(View.GONE);
      seeCVVLayout.setVisibility(View.GONE);
      balanceLayout.setVisibility(View.GONE);
      cardNameTextView.setVisibility(View.VISIBLE);
      telephoneComponent.setVisibility(View.GONE);
      linkLayout.setVisibility(View.GONE);

      ((FrameLayout) this.itemView.findViewById(R.id.stickerDeactivateFrameLayout)).setVisibility(View.GONE);
      ((LinearLayout) this.itemView.findViewById(R.id.stickerLockedLayout)).setVisibility(View.GONE);
      ((LinearLayout) this.itemView.findViewById(R.id.stickerOffLinearLayout)).setVisibility(View.GONE);

      ((FrameLayout) this.itemView.findViewById(R.id.cardDeactivateFrameLayout)).setVisibility(View.GONE);
      ((LinearLayout) this.itemView.findViewById(R.id.cardLockedLinearLayout)).setVisibility(View.GONE);
      ((LinearLayout) this.itemView.findViewById(R.id.cardOffLinearLayout)).setVisibility(View.GONE);
    }

    /**
     * Takes the CVV permission from the associated card when given, as
     * updatePersistentVisibilities does, but reads it through CardUtils for live cards.
     */
    public final void updateWalletVisibilities(CardWallet card, CardWallet cardSticker) {
      if (cardSticker != null) {
        updateActionVisibility(CardUtils.isCardBlocked(card), card.isStickerCard(), CardUtils.allowCvvConsult(cardSticker), card.isVirtualCard());
      } else {
        updateActionVisibility(CardUtils.isCardBlocked(card), card.isStickerCard(), CardUtils.allowCvvConsult(card), card.isVirtualCard());
      }
    }

    /**
     * Blocked: the telephone and more-options sections are shown, and payment and see-CVV are left
     * as they were. Otherwise payment shows only for stickers, see-CVV only with CVV permission,
     * and more options when either of those shows. Example: an unblocked non-sticker without
     * permission hides all three.
     */
    public final void updateActionVisibility(boolean isBlocked, boolean isSticker, boolean isCanSeeCvv, boolean isVirtual) {
      if (isBlocked) {
        telephoneComponent.setVisibility(View.VISIBLE);
        moreOptionsLayout.setVisibility(View.VISIBLE);
      } else {
        int moreOptionsVisibility = View.GONE;
        paymentContactlessComponent.setVisibility(View.GONE);
        seeCVVLayout.setVisibility(View.GONE);
        if (isSticker) {
          paymentContactlessComponent.setVisibility(View.VISIBLE);
          moreOptionsVisibility = View.VISIBLE;
        }
        if (isCanSeeCvv) {
          seeCVVLayout.setVisibility(View.VISIBLE);
          moreOptionsVisibility = View.VISIBLE;
        } else {
          seeCVVLayout.setVisibility(View.GONE);
        }
        moreOptionsLayout.setVisibility(moreOptionsVisibility);
      }
    }
  }

}
