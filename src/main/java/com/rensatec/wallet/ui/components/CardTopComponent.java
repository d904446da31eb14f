/*
 * Builds a card header view from an inflated layout and fills it for one CardWallet. setContent
 * stores the card in the card field, shows the credit or default balance section, and calls
 * setImageCard, which loads the image into cardImage, shows either the card or the sticker shadow,
 * and then runs configureImageCardForState to set the activate, lock and off overlays. Balances
 * are formatted by formatAvailableBalance, which also reads the selected card from the application
 * session. Both constructors end in init, which inflates the layout into this view, so every other
 * method depends on init having run first. configureTextTop and hideTextTop switch the section
 * layouts, and removeFromWindow tears the children down.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.utils.GuiUtils;

/**
 * Header view showing the image, state and balance of a card.
 *
 */
public class CardTopComponent extends LinearLayout {

    /**OnHCEPhoneStateListener*/
    public static interface OnHCEPhoneStateListener {
        public void onHCEPhoneStateClickListener();
    }

    /**local card*/
    public CardWallet card;
    /**background color of the parent layout*/
    public int backgroundColor;
    /**cardImage*/
    public ImageView cardImage;
    /**listener*/
    public OnHCEPhoneStateListener hceListener;

    /**
     * backgroundColor keeps its default of 0 here, so init paints parentLayout with the color
     * value 0.
     */
    public CardTopComponent(final Context context) {
        super(context);
        init();
    }

    public CardTopComponent(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The color must be read before init, because init applies backgroundColor to
        // parentLayout; index 0 is the first attribute of the CardTopComponent styleable, and
        // R.color.w1 is used when the attribute is absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardTopComponent);
        backgroundColor = typedArray
                .getColor(0, getResources().getColor(R.color.w1));
        // The TypedArray is handed back to the framework once the single color has been read.
        typedArray.recycle();
        init();
    }

    /**
     * This method set the image of card
     *
     * @param card card
     */
    private void setImageCard(final CardWallet card) {
        // A null card returns before any view is touched, so the shadows and overlays keep
        // whatever state they had.
        if(card == null)  {
            return;
        }
        ToolBox tb = WalletApplication.getInstance().getToolBox();
        // cardImage is null after removeFromWindow; in that case only the image load is skipped
        // and the shadow handling below still runs.
        if (cardImage != null) {
            tb.getImageLoader().loadCardImage(card, cardImage);
        }

        ImageView image = (ImageView)findViewById(R.id.shadowCard);
        ImageView imageSticker = (ImageView)findViewById(R.id.shadowSticker);
        // Exactly one shadow is left visible: shadowSticker for sticker cards, shadowCard for all
        // others.
        if(card.isStickerCard()){
            imageSticker.setVisibility(VISIBLE);
            image.setVisibility(GONE);
        }else{
            imageSticker.setVisibility(GONE);
            image.setVisibility(VISIBLE);
        }

        // The overlays are driven by the card field rather than this parameter; setContent assigns
        // both to the same object before calling here.
        configureImageCardForState();
    }

    /**
     * Formats & concatenates available balance for display.
     *
     * @param card The card that is going to be displayed.
     * @return String with formatted available balance.
     */
    public final String formatAvailableBalance(CardWallet card) {

        // The session's selected card matters only when the argument is null, to decide whether a
        // sticker default applies.
        CardWallet cardFlag = WalletApplication.getInstance().getToolBox().getSession().getSelectedCard();

        String currency = Tools.getMainCurrencyLiteral();
        String formattedAvailableBalance = "";
        Double amountToFormat;
        // There are three outcomes. A card with a null balance returns the no-available string. A
        // null card while the session's selected card is a sticker formats 0.00 in the main
        // currency. A null card in any other case returns an empty string.
        if (card != null) {
            amountToFormat = card.getAvailableBalance();
            if(amountToFormat == null) {
                return getContext().getString(R.string.available_balance_card_no_available);
            }
        } else {
            if(cardFlag !=null && cardFlag.isStickerCard()) {
                amountToFormat = 0.00; //default value in case card is sticker
            }else{
                return  formattedAvailableBalance; //empty value otherwise
            }
        }

        // Only reached with a non-null amount, either the card's own balance or the 0.00 sticker
        // default.
        formattedAvailableBalance = Tools.formatAmount(amountToFormat,currency,true);
        return formattedAvailableBalance;
    }

    /**
     * Shows the activate, lock and off overlays according to the card status.
     */
    public void configureImageCardForState() {

        // Reads the card field, so setContent must already have stored a non-null card. A null
        // status code leaves all overlays as they were.
        CardWallet.CardStatusCode status = card.getStatusCode();
        if (status != null) {
            LinearLayout localOffLayout;
            LinearLayout availableCardToActivateLayout;
            LinearLayout lockLayout;
            // Sticker cards have their own set of overlay layouts, matching the sticker shadow
            // chosen in setImageCard.
            if(!card.isStickerCard()) {
                localOffLayout =  findViewById(R.id.cardOffLinearLayout);
                availableCardToActivateLayout = findViewById(R.id.activateCard);
                lockLayout = findViewById(R.id.lockCard);
            } else {
                localOffLayout = findViewById(R.id.stickerOffLinearLayout);
                availableCardToActivateLayout = findViewById(R.id.activateStickerCard);
                lockLayout = findViewById(R.id.lockStickerCard);
            }

            // The activate overlay depends only on INOPERATIVE and is set independently of the
            // lock and off overlays below.
            if (status.equals(CardWallet.CardStatusCode.INOPERATIVE)) {
                availableCardToActivateLayout.setVisibility(VISIBLE);
            } else {
                availableCardToActivateLayout.setVisibility(GONE);
            }

            // A blocked card shows the lock overlay and hides the off overlay, so the two are
            // never visible together. An unblocked card shows the off overlay only when isCardOn
            // is false.
            if (CardUtils.isCardBlocked(card)) {
                lockLayout.setVisibility(VISIBLE);
                localOffLayout.setVisibility(GONE);
            } else {
                lockLayout.setVisibility(GONE);
                localOffLayout.setVisibility(card.isCardOn()? GONE : VISIBLE);
            }

        }
    }

    /**
     * This method configure the top text.
     * @param top text
     */
    public void configureTextTop(final String top) {

        // Every layout found here is dereferenced without a null check, so the inflated layout
        // must contain all of these ids.
        final LinearLayout layoutParent = findViewById(R.id.parentLayout);
        final LinearLayout layoutExplanationCard = findViewById(R.id.explanationCardLayout);
        final LinearLayout doubleShotCardsLayout = findViewById(R.id.doubleShotCardsLayout);
        final LinearLayout prepaidCardsLayout =  findViewById(R.id.prepaidCardsLayout);
        final LinearLayout creditCardsLayout =  findViewById(R.id.creditCardsLayout);
        final LinearLayout defaultCardLayout =  findViewById(R.id.defaultCardLayout);
        final LinearLayout creditLimitCardsLayout = findViewById(R.id.creditLimitCardsLayout);

        // All section layouts are hidden first, so the explanation layout ends up as the only
        // visible section and replaces whatever setContent showed.
        layoutExplanationCard.setVisibility(GONE);
        doubleShotCardsLayout.setVisibility(GONE);
        prepaidCardsLayout.setVisibility(GONE);
        creditCardsLayout.setVisibility(GONE);
        defaultCardLayout.setVisibility(GONE);
        creditLimitCardsLayout.setVisibility(GONE);

        layoutExplanationCard.setVisibility(VISIBLE);

        final TextView descriptionText = findViewById(R.id.descriptionText);
        descriptionText.setText(top);

        // The parent height is set to 115 through GuiUtils, the same value hideTextTop applies.
        GuiUtils.setModifiedLayoutParamHeight(layoutParent, 115);

    }

    /**
     * This method enable the layout.
     * @param enable the card
     */
    public void enable(boolean enable) {
        // Clickable, enabled and focusable always change together, so one call switches all three.
        setClickable(enable);
        setEnabled(enable);
        setFocusable(enable);
    }

    /**
     * Return the imageView of card.
     *
     * @return top image view
     */
    public ImageView getTopImageView() {
        return (ImageView) findViewById(R.id.imageCard);
    }

    /**
     * Hide credit limit layout.
     */
    public void hideCreditLimitLayout () {
        final LinearLayout creditLimitCardsLayout = findViewById(R.id.creditLimitCardsLayout);

        // Unlike the other section methods, this one tolerates a layout that has no
        // creditLimitCardsLayout.
        if(creditLimitCardsLayout != null) {
            creditLimitCardsLayout.setVisibility(GONE);
        }
    }

    /**
     * This method hide the top text.
     */
    public void hideTextTop() {
        final LinearLayout layoutParent = findViewById(R.id.parentLayout);

        final LinearLayout layoutExplanationCard = findViewById(R.id.explanationCardLayout);
        final LinearLayout doubleShotCardsLayout = findViewById(R.id.doubleShotCardsLayout);
        final LinearLayout prepaidCardsLayout =  findViewById(R.id.prepaidCardsLayout);
        final LinearLayout creditCardsLayout =  findViewById(R.id.creditCardsLayout);
        final LinearLayout defaultCardLayout =  findViewById(R.id.defaultCardLayout);
        final LinearLayout creditLimitCardsLayout = findViewById(R.id.creditLimitCardsLayout);

        // Hides every section, including the explanation layout, and then applies the same parent
        // height of 115 that configureTextTop uses.
        layoutExplanationCard.setVisibility(GONE);
        doubleShotCardsLayout.setVisibility(GONE);
        prepaidCardsLayout.setVisibility(GONE);
        creditCardsLayout.setVisibility(GONE);
        defaultCardLayout.setVisibility(GONE);
        creditLimitCardsLayout.setVisibility(GONE);

        layoutExplanationCard.setVisibility(GONE);
        GuiUtils.setModifiedLayoutParamHeight(layoutParent, 115);
    }

    /**
     * This method initialize the component.
     */
    public void init() {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // view and findViewById works from here on.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_card_top, this, true);
        // Cached for setImageCard; removeFromWindow sets it back to null.
        cardImage = findViewById(R.id.imageCard);

        LinearLayout layout = findViewById(R.id.parentLayout);
        // backgroundColor has already been set by the attribute constructor when this runs, which
        // is why that constructor reads the styled attribute before calling init.
        if (layout != null) {
            layout.setBackgroundColor(backgroundColor);
        }

        setEnabled(true);
    }

    /**
     * Return a boolean value showing if the item of the list is selected.
     *
     * @return boolean value
     */
    public boolean isSelectItem() {
        return false;
    }

    /**
     * Removes all views from its parent and from the window
     */
    public void removeFromWindow () {
        // Clearing cardImage makes any later setImageCard call skip the image load.
        cardImage = null;
        // Once the children are detached and removed, the findViewById lookups in the other
        // methods no longer find the inflated views.
        detachAllViewsFromParent();
        removeAllViews();
    }

    /**
     * Applies the color to the parent layout instead of this view.
     */
    @Override
    public void setBackgroundColor(final int color) {
        // The superclass is not called, so this view's own background stays unchanged and only
        // parentLayout gets the color.
        LinearLayout layout = findViewById(R.id.parentLayout);
        layout.setBackgroundColor(color);
    }

    /**
     * Set all text color depending on the brand of the loaded card
     * @param color text color
     */
    public void setFontColor(final int color) {
        // Every view found below is dereferenced without a null check, so the layout must define
        // all of these ids, including the sections that may currently be hidden.
        final TextView avaliableBalanceText = findViewById(R.id.avaliableBalanceText);
        final TextView avaliableBalanceView = findViewById(R.id.avaliableBalanceView);
        final TextView associatedAccountText = findViewById(R.id.associatedAccountText);
        final TextView accountNumberView = findViewById(R.id.accountNumberView);
        //Credit
        final TextView avaliableBalanceCreditCardText = findViewById(R.id.avaliableBalanceCreditCardText);
        final TextView avaliableBalanceCreditCardView = findViewById(R.id.avaliableBalanceCreditCardView);
        final TextView disponsedBalanceCreditCardText = findViewById(R.id.disponsedBalanceCreditCardText);
        final TextView disponsedBalanceCreditCardView = findViewById(R.id.disponsedBalanceCreditCardView);
        //Prepaid
        final TextView avaliableBalancePrepaidModeText = findViewById(R.id.avaliableBalancePrepaidModeText);
        final TextView avaliableBalancePrepaidModeView = findViewById(R.id.avaliableBalancePrepaidModeView);
        final TextView prepaidBalanceText = findViewById(R.id.prepaidBalanceText);
        final TextView prepaidBalanceView = findViewById(R.id.prepaidBalanceView);
        //Double Shot
        final TextView avaliableBalanceDoubleShotText = findViewById(R.id.avaliableBalanceDoubleShotText);
        final TextView avaliableBalanceDoubleShotView = findViewById(R.id.avaliableBalanceDoubleShotView);
        final TextView creditBalanceDoubleShotText = findViewById(R.id.creditBalanceDoubleShotText);
        final TextView creditBalanceDoubleShotView = findViewById(R.id.creditBalanceDoubleShotView);
        //Description
        final TextView descriptionText = findViewById(R.id.descriptionText);
        //Credit Limit
        final TextView creditLimitText = findViewById(R.id.creditLimitText);
        final TextView creditLimitView = findViewById(R.id.creditLimitView);
        //Separator View
        final View separatorView = findViewById(R.id.creditCardLimitSeparatorView);

        avaliableBalanceText.setTextColor(color);
        avaliableBalanceView.setTextColor(color);
        associatedAccountText.setTextColor(color);
        accountNumberView.setTextColor(color);
        //Credit
        avaliableBalanceCreditCardText.setTextColor(color);
        avaliableBalanceCreditCardView.setTextColor(color);
        disponsedBalanceCreditCardText.setTextColor(color);
        disponsedBalanceCreditCardView.setTextColor(color);
        //Prepaid
        avaliableBalancePrepaidModeText.setTextColor(color);
        avaliableBalancePrepaidModeView.setTextColor(color);
        prepaidBalanceText.setTextColor(color);
        prepaidBalanceView.setTextColor(color);
        //Double Shot
        avaliableBalanceDoubleShotText.setTextColor(color);
        avaliableBalanceDoubleShotView.setTextColor(color);
        creditBalanceDoubleShotText.setTextColor(color);
        creditBalanceDoubleShotView.setTextColor(color);
        //Description
        descriptionText.setTextColor(color);
        //Credit Limit
        creditLimitText.setTextColor(color);
        creditLimitView.setTextColor(color);
        //Separator View
        separatorView.setBackgroundColor(color);
    }

    /**
     * Sets the HCE phone state listener.
     */
    public void setListenerHCE(OnHCEPhoneStateListener listener) { this.hceListener = listener; }

    /**
     * This method set the image of the card.
     *
     * @param srcCard the card to show the image.
     */
    public void setContent(final CardWallet srcCard) {

        // The field is replaced even when srcCard is null. A null card changes no view, so the
        // sections and overlays stay as they were.
        this.card = srcCard;

        if (this.card != null) {
            // Credit cards show both the credit section and the credit limit section. This method
            // only makes layouts visible and does not hide sections shown earlier.
            if(card.isCardCredit()) {
                final LinearLayout creditCardsLayout = findViewById(R.id.creditCardsLayout);
                final LinearLayout creditLimitCardsLayout = findViewById(R.id.creditLimitCardsLayout);
                final TextView avaliableBalanceCreditCardView = findViewById(R.id.avaliableBalanceCreditCardView);
                final TextView disponsedBalanceCreditCardView = findViewById(R.id.disponsedBalanceCreditCardView);
                final TextView creditLimitView = findViewById(R.id.creditLimitView);

                creditCardsLayout.setVisibility(VISIBLE);
                creditLimitCardsLayout.setVisibility(VISIBLE);

                //Set Image card
                setImageCard(this.card);

                //Set amounts
                Tools.getMainCurrencyLiteral();
                // The credit section shows the card's own balance. The disposed balance is
                // cleared, and the credit limit shows the no-available text.
                avaliableBalanceCreditCardView.setText(formatAvailableBalance(this.card));
                disponsedBalanceCreditCardView.setText("");
                creditLimitView.setText(getContext().getString(R.string.available_balance_card_no_available));
            } else {
                final LinearLayout defaultCardLayout =  findViewById(R.id.defaultCardLayout);
                final TextView avaliableBalanceView = findViewById(R.id.avaliableBalanceView);

                defaultCardLayout.setVisibility(VISIBLE);

                //Set Image card
                setImageCard(this.card);

                //Set amounts
                TextView balanceText = findViewById(R.id.avaliableBalanceText);
                if (this.card.isStickerCard()) {
                    // A sticker shows the balance of the card it is associated with, looked up in
                    // the session card list through getAssociatedCard. If that lookup yields null,
                    // formatAvailableBalance falls back on the session's selected card.
                    avaliableBalanceView.setText(formatAvailableBalance(CardUtils.getCardFromAssociatedCard(WalletApplication.getInstance().getToolBox()
                            .getSession().getCardList(), this.card.getAssociatedCard())));
                    balanceText.setText(getContext().getString(R.string.card_top_component_sticker_available_balance));
                } else {
                    avaliableBalanceView.setText(formatAvailableBalance(this.card));
                    balanceText.setText(getContext().getString(R.string.card_top_component_credit_available_balance));
                }

                final TextView accountNumberView = findViewById(R.id.accountNumberView);
                final TextView associatedAccountText = findViewById(R.id.associatedAccountText);

                // The account row is hidden first, so a number shown for an earlier card does not
                // remain when the checks below fail.
                accountNumberView.setVisibility(GONE);
                associatedAccountText.setVisibility(GONE);

                // The account number is shown only for a debit card whose associated account has a
                // CCC of exactly 20 characters.
                if (this.card.isDebitCard() && this.card.getAssociatedBankAccount() != null) {

                    final String ccc = this.card.getAssociatedBankAccount().getCcc();
                    String cccFiltered;

                    if (!TextUtils.isEmpty(ccc) && ccc.length() == 20) {

                        // Shown number: characters 4-7 of the 20-digit CCC followed by its last six
                        cccFiltered = ccc.substring(4, 8);
                        // For a 20-character CCC this builds a string of 4 + 6 = 10 characters.
                        cccFiltered = cccFiltered.concat(ccc.substring(14));
                        accountNumberView.setText(cccFiltered);
                        associatedAccountText.setVisibility(VISIBLE);
                        accountNumberView.setVisibility(VISIBLE);

                    }

                }
            }
        }
    }

}
