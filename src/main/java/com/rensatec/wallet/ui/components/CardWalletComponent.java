/*
 * Shows a card face or a sticker face inside an inflated layout whose views are bound by
 * ButterKnife. setCard is the entry point. It reads the PAN, owner and expiry date, and calls
 * configUiCard or configUiSticker to show one of the two containers in componentsViews. It then
 * calls setCardStatusView to load the image and pick the deactivation or lock overlay. The binding
 * made in initView is released when the view leaves the window and made again when it returns, so
 * the bound fields are null while the view is detached.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.Tools;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CardWalletComponent extends LinearLayout {

    @BindView(R.id.contentItem)
    public LinearLayout contentItem;

    @BindView(R.id.cardNumberTextView)
    public TextView cardNumberTextView;

    @BindView(R.id.cardOwnerTextView)
    public TextView cardOwnerTextView;

    @BindView(R.id.cardExpirationDateTextView)
    public TextView cardExpirationDateTextView;

    /**
     * The list follows the annotation order: index 0 is cardLayout and index 1 is stickerLayout.
     * configUiCard and configUiSticker depend on this order.
     */
    @BindViews({R.id.cardLayout, R.id.stickerLayout})
    public List<RelativeLayout> componentsViews;

    /**
     * Set by initView and cleared on detach; while it is non-null the annotated fields are bound.
     */
    public Unbinder unbinder;

    public CardWalletComponent(Context context){
        super(context);
        initView();
    }

    public CardWalletComponent(Context context, AttributeSet attr){
        super(context, attr);
        initView();
    }

    /**
     * Null or empty input leaves the previous text in place, as in setOwner, whereas
     * setExpirationDate always overwrites.
     */
    private void setCardNumber(String cardNumber) {
        if (cardNumberTextView != null && !TextUtils.isEmpty(cardNumber)) {
            cardNumberTextView.setText(cardNumber);
        }
    }

    /**
     * Always writes text when the view exists, clearing it to empty for a null date or an empty
     * formatted result.
     */
    private void setExpirationDate(Date expirationDate) {
        if (cardExpirationDateTextView != null) {
            String strExpirationDate = "";
            if (expirationDate != null) {
                String formattedDate = Tools.formatDateExpirationCover(expirationDate);
                strExpirationDate = TextUtils.isEmpty(formattedDate) ? "" : formattedDate;
            }
            cardExpirationDateTextView.setText(strExpirationDate);
        }
    }

    private void setOwner(String cardOwner) {
        if (cardOwnerTextView != null && !TextUtils.isEmpty(cardOwner)) {
            // Uppercasing uses the device's default locale.
            cardOwnerTextView.setText(cardOwner.toUpperCase(Locale.getDefault()));
        }
    }

    private void setStickerNumber(String stickerNumber) {
        TextView stickerPanTV = (TextView) findViewById(R.id.stickerPanTextView);
        if (stickerPanTV != null && !TextUtils.isEmpty(stickerNumber)) {
            stickerPanTV.setText(stickerNumber);
        }
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_card_wallet, this, true);
        unbinder = ButterKnife.bind(this);

    }

    /**
     * card must be non-null. A null imageViewContainer is still passed on to the image loader.
     */
    public final void setCardStatusView(CardWallet card, ImageView imageViewContainer) {

        LinearLayout lockLayout;
        FrameLayout deactivationLayout;

        if(imageViewContainer != null){
            imageViewContainer.setVisibility(View.VISIBLE);
        }

        ToolBox toolBox = WalletApplication.getInstance().getToolBox();

        //Set Card image
        toolBox.getImageLoader().loadCardImage(card, imageViewContainer);

        //view for statuses of card
        CardWallet.CardStatusCode cardStatusCode = card.getStatusCode();
        // A null status code leaves both overlays unchanged.
        if(cardStatusCode != null) {

            if(card.isStickerCard()){
                deactivationLayout = (FrameLayout)findViewById(R.id.stickerDeactivateFrameLayout);
                lockLayout = (LinearLayout)findViewById(R.id.stickerLockedLayout);
            } else {
                deactivationLayout = (FrameLayout)findViewById(R.id.cardDeactivateFrameLayout);
                lockLayout = (LinearLayout)findViewById(R.id.cardLockedLinearLayout);
            }

            // Status selected by its position in CardStatusCode
            switch(cardStatusCode.ordinal()){
                case 1:
                    deactivationLayout.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.GONE);
                    break;

                case 2:
                    deactivationLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.GONE);
                break;

                default:
                    lockLayout.setVisibility(View.VISIBLE);
                    deactivationLayout.setVisibility(View.GONE);
                break;
            }
        }
    }


    /**
     * componentsViews is null while the view is detached, so this and configUiSticker must be
     * called only while the view is bound.
     */
    public void configUiCard(String pan, String owner, Date expirationDate) {

        // This shows the card container and hides the sticker container.
        componentsViews.get(0).setVisibility(View.VISIBLE);
        componentsViews.get(1).setVisibility(View.GONE);
        setCardNumber(pan);
        setOwner(owner);
        setExpirationDate(expirationDate);
    }


    public void configUiSticker(String stickerPan) {
        componentsViews.get(1).setVisibility(View.VISIBLE);
        componentsViews.get(0).setVisibility(View.GONE);
        setStickerNumber(stickerPan);
    }

    public LinearLayout getViewAnimation() {
        return contentItem;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips binding while the binding from initView is still held, so the view is not bound
        // twice after construction.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding sets the bound fields to null, which is why the setters check their views for
        // null.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setCard(CardWallet card) {

        if (card != null) {

            String cardNumber = card.getFormattedPAN();
            String cardOwner = CardUtils.getCardOwner(card);
            Date expirationDate = card.getExpirationDate();

            String strPan = "";

            // Stickers show the PAN as reformatted by Tools.numberPanSticker on the sticker image.
            // Other cards show the grouped PAN, owner and expiry date on the card image.
            if (card.isStickerCard()) {
                ImageView stickerImageView = (ImageView) findViewById(R.id.stickerFrontImage);
                configUiSticker(Tools.numberPanSticker(cardNumber));
                setCardStatusView(card, stickerImageView);
            } else {

                //set Card Back layout
                if (cardNumber != null) {
                    // AMEX has its own separator format, and other brands are grouped by 4 with
                    // two spaces. A null PAN leaves strPan empty, so setCardNumber keeps the
                    // previous text.
                    if(CardUtils.getTypeBrandCard(card).equals(Enums.BRAND_TYPE_CARD.AMEX)) {
                        strPan = Tools.parseSeparatorAMEXString(cardNumber);
                    }else{
                        strPan = Tools.parseSeparatorString(cardNumber, 4, "  ");
                    }
                }

                ImageView cardImageView = (ImageView) findViewById(R.id.cardFrontImage);
                configUiCard(strPan, cardOwner,expirationDate);
                setCardStatusView(card, cardImageView);
            }

        }

    }
}
