/*
 * Shows two linked cards side by side, with an image, alias and available balance for each, plus a
 * line naming the second card with its formatted card number. setLinkCard fills everything from
 * the two CardWallet values through the application toolbox's image loader. It does nothing when
 * that toolbox is null. The change button's click is wired by the ButterKnife binding class and
 * forwarded to the listener set through setOnCardLinkChangeListener. Bound fields become null on
 * detach and are bound again on attach or at the start of setLinkCard.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;

public class CardLinkComponent extends LinearLayout {

    public interface OnCardLinkChangeListener {
        void onCardLinkButtonChangeClick();
    }

    public Unbinder unbinder;

    public OnCardLinkChangeListener changeListener;

    @BindView(R.id.linkModeText)
    public TextView linkModeTextView;

    @BindView(R.id.cardsLinkedLayout)
    public LinearLayout cardsLinkedLayout;

    public CardLinkComponent(Context context) {
        super(context);
        init();
    }

    public CardLinkComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clickable, enabled and focusable are changed together so the whole component stops reacting
     * to input when disabled.
     */
    public void enable(boolean isEnabled) {
        setClickable(isEnabled);
        setEnabled(isEnabled);
        setFocusable(isEnabled);
    }

    public void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_card_link, this, true);
        // Binding also attaches the change button's click handler.
        unbinder = ButterKnife.bind(this);

        setEnabled(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, the bound fields are null until the view is bound again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setOnCardLinkChangeListener(OnCardLinkChangeListener linkChangeListener) {
        this.changeListener = linkChangeListener;
    }

    /**
     * Either card may be null, and its half of the layout is then left as it was. The link text is
     * still rebuilt, with an empty alias and number when the second card is null. A call made
     * after a detach rebinds first, because the bound text and layout fields are null at that
     * point.
     */
    public void setLinkCard(CardWallet cardWallet1, CardWallet cardWallet2) {

        final ToolBox toolbox = WalletApplication.getInstance().getToolBox();

        if (toolbox != null) {
            if (unbinder == null) {
                unbinder = ButterKnife.bind(this);
            }
            linkModeTextView.setVisibility(View.VISIBLE);
            cardsLinkedLayout.setVisibility(View.VISIBLE);
            ImageView imageCard;
            TextView textNameCard;
            TextView textBalanceCard;
            RelativeLayout relativeShadowLayout;
            RelativeLayout relativeAccountImage;
            RelativeLayout prepaidModeImage;


            if (cardWallet1 != null) {

                // This only hides the button; no branch here shows it again, so a later call with
                // an active card leaves it hidden.
                if(!cardWallet1.isActive()) {
                    findViewById(R.id.layoutButton).setVisibility(View.GONE);

                }
                imageCard = findViewById(R.id.imageCard1);
                // A missing image view is skipped, but the name, balance and shadow views below
                // are used without null checks, so the layout must contain them.
                if (imageCard != null)
                    toolbox.getImageLoader().loadCardImage(cardWallet1, imageCard);

                textNameCard = findViewById(R.id.nameLink1Card);
                textNameCard.setVisibility(VISIBLE);
				String aliasCard1 = cardWallet1.getAlias();
				if(aliasCard1 == null) {
					aliasCard1 = "";
				}
                textNameCard.setText(aliasCard1);

                textBalanceCard = findViewById(R.id.balanceLink1Card);
                relativeShadowLayout = findViewById(R.id.shadowLinkCard1);
                textBalanceCard.setVisibility(VISIBLE);
                textBalanceCard.setGravity(Gravity.CENTER_HORIZONTAL);

                String currencyFormat = Tools.getMainCurrencyLiteral();
                // A null balance shows the "not available" string instead of a formatted amount.
                String availableBalance = cardWallet1.getAvailableBalance() != null ?  Tools.formatAmount(cardWallet1.getAvailableBalance(), currencyFormat, true) :  getContext().getString(R.string.available_balance_card_no_available);

                Drawable backgroundDrawable;

                // Sticker cards show no balance and no shadow background behind the image.
                if (cardWallet1.isStickerCard()) {

                    textBalanceCard.setText("");
                    backgroundDrawable = null;
                } else {

                    textBalanceCard.setText(availableBalance);
                    backgroundDrawable = getResources().getDrawable(R.drawable.shadow_transparent_card_small);
                }

                relativeShadowLayout.setBackground(backgroundDrawable);
            }

            if (cardWallet2 != null) {
                imageCard = findViewById(R.id.imageCard2);

                if (imageCard != null)
                    toolbox.getImageLoader().loadCardImage(cardWallet2, imageCard);

                relativeAccountImage = findViewById(R.id.imageAccountRelative);

                // The account and prepaid mode images are hidden whenever a second card is shown.
                if(relativeAccountImage != null)
                    relativeAccountImage.setVisibility(View.GONE);

                prepaidModeImage = findViewById(R.id.imagePrepaidModeRelative);

                if(prepaidModeImage != null)
                    prepaidModeImage.setVisibility(View.GONE);

                relativeShadowLayout = findViewById(R.id.shadowLinkCard2);
                if (relativeShadowLayout != null) {
                    relativeShadowLayout.setVisibility(VISIBLE);
                    if (cardWallet2.isStickerCard()) {
                        relativeShadowLayout.setBackground(null);
                    } else {
                        relativeShadowLayout.setBackground(getResources().getDrawable(R.drawable.shadow_transparent_card_small));
                    }
                }

                textNameCard = findViewById(R.id.nameLink2Card);
                textNameCard.setVisibility(VISIBLE);

                String aliasCard = cardWallet2.getAlias();

                if (aliasCard != null) {
                    textNameCard.setText(aliasCard);
                } else {
                    textNameCard.setText("");
                }

                textBalanceCard = findViewById(R.id.balanceLink2Card);
                textBalanceCard.setVisibility(VISIBLE);
                textBalanceCard.setGravity(Gravity.CENTER_HORIZONTAL);

                String balance;

                String currencyFormat2 = Tools.getMainCurrencyLiteral();

                if(cardWallet2.getAvailableBalance() != null ) {
                    balance = Tools.formatAmount(cardWallet2.getAvailableBalance(), currencyFormat2, true);
                } else {
                    balance =  getContext().getString(R.string.available_balance_card_no_available);
                }

                if (balance != null) {
                    textBalanceCard.setText(balance);
                }  else {
                    textBalanceCard.setText("");
                }

            }

            // The alias defaults to empty both when there is no second card and when its alias is
            // null.
            String cartLink = "";

            if(cardWallet2 != null){
                cartLink = cardWallet2.getAlias();
            }

            if(cartLink == null){
                cartLink = "";
            }

            String maskCard = "";

            if(cardWallet2 != null){
                maskCard = cardWallet2.getFormattedPAN();
            }

            // Builds the sentence from the linked-card format filled with the alias, then a space
            // and the card number passed through Tools. That number is placed between the two
            // parenthesis string resources.
            linkModeTextView.setText(String.format(getResources().getString(R.string.cards_link_hce_linked), cartLink) + " " + getResources().getString(R.string.parentheses_open) + Tools.obfuscateAccountNumber(maskCard) + getResources().getString(R.string.parentheses_close));

        }
    }
}
