/*
 * Shows one card in a gallery and can also serve as one of three special entries. setContent fills
 * the balance, alias, masked number, shadow and lock overlay from a CardWallet. setNFCComponent,
 * setNoRechargeComponent and setPrepaidModeComponent instead put a fixed icon, label and balance
 * into the same views and clear the grey background. The mode flags they set are read by
 * setSelected to choose between on and off icons. updateView loads the card image from the stored
 * card only when no drawable is present, so an icon set earlier is kept.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.BaseComponent;

public class CardGalleryListItem extends BaseComponent {

    /**
     * Set only by setContent. updateView passes it to the image loader, so it stays null for items
     * that never received a card.
     */
    public CardWallet card;
    public TextView balanceView;
    public TextView aliasView;
    public TextView numberView;
    /**
     * Copied from the card in setContent and returned by getIdProduct.
     */
    public String productId;
    public LinearLayout activateCardLayout;
    public LinearLayout lockCardLayout;
    public boolean nfcComponent;
    public boolean noRechargeComponent;
    public boolean prepaidModeComponent;

    public CardGalleryListItem(Context context) {
        super(context);
        init();
    }

    public CardGalleryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void enable(boolean enable) {
        this.setClickable(enable);
        this.setEnabled(enable);
        this.setFocusable(enable);
    }

    public String getIdProduct () {
        return this.productId;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_card_small, this, true);
        this.balanceView = (TextView) this.findViewById(R.id.textView1);
        this.aliasView = (TextView) this.findViewById(R.id.textView2);
        this.numberView = (TextView) this.findViewById(R.id.textView3);
        this.activateCardLayout = (LinearLayout) this.findViewById(R.id.activateCard);
        this.lockCardLayout = (LinearLayout) this.findViewById(R.id.lockCard);
        this.setGravity(1);
        enable(true);
    }

    public boolean isNFCComponent() {
        return nfcComponent;
    }

    public boolean isNoRechargeComponent() {
        return noRechargeComponent;
    }

    public boolean isPrepaidModeComponent() {
        return prepaidModeComponent;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    public void removeFromWindow() {
    }

    /**
     * A null card leaves the item unchanged. The balance shows the available balance formatted
     * with the main currency literal, or a not-available string when the card has no balance.
     */
    public void setContent(CardWallet card) {
        if(card != null){
            this.card = card;
            productId = card.getProductId();
            String amount;
            String currencyLiteral = Tools.getMainCurrencyLiteral();
            if(card.getAvailableBalance() != null) {
                amount = Tools.formatAmount(card.getAvailableBalance().doubleValue(), currencyLiteral, true);
            } else {
                amount = getContext().getString(R.string.available_balance_card_no_available);
            }
            if(balanceView!= null) {
                balanceView.setText(amount);
            } else {
                balanceView.setText("");
            }

            String alias = card.getAlias();
            if(aliasView!= null) {
                aliasView.setText(alias);
            } else {
                aliasView.setText("");
            }

            String number = Tools.obfuscateAccountNumber(card.getFormattedPAN());
            if(numberView!= null) {
                numberView.setText(number);
            } else {
                numberView.setText("");
            }
            ImageView cardShadow = this.findViewById(R.id.shadowCard);
            ImageView stickerShadow = this.findViewById(R.id.shadowSticker);

            // Exactly one of the two shadows is visible: the sticker shadow for sticker cards, the
            // card shadow for every other card.
            if(card.isStickerCard()){
                stickerShadow.setVisibility(View.VISIBLE);
                cardShadow.setVisibility(View.GONE);
            }else{
                stickerShadow.setVisibility(View.GONE);
                cardShadow.setVisibility(View.VISIBLE);
            }

            // Chosen by enum ordinal. Ordinals 1 and 2 hide both overlays, and any other ordinal,
            // including 0, shows the lock overlay; the activate overlay is hidden in every branch.
            // Reordering the enum constants changes which statuses show the lock, and a null
            // status leaves both overlays as they were.
            CardWallet.CardStatusCode status = card.getStatusCode();
            if(status != null){
                switch (status.ordinal()){
                    case 1:
                        this.activateCardLayout.setVisibility(View.GONE);
                        this.lockCardLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        this.activateCardLayout.setVisibility(View.GONE);
                        this.lockCardLayout.setVisibility(View.GONE);
                        break;
                    default:
                        this.lockCardLayout.setVisibility(View.VISIBLE);
                        this.activateCardLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Unlike the other two modes, the flag takes the given value. The icon is set only if the
     * image is still empty, and the balance becomes three dashes followed by the main currency
     * symbol. The alias becomes a fixed NFC label, and the number is removed with GONE.
     */
    public void setNFCComponent(boolean isNFCComponent) {
        nfcComponent = isNFCComponent;
        ImageView imageCard = (ImageView)findViewById(R.id.imageCard);
        if (imageCard.getDrawable() == null) {
            imageCard.setImageResource(R.drawable.ico_recharge_nfc);
        }
        String balanceCard = "--- "+Tools.getMainCurrencySymbol();
        if (balanceCard != null) {
            balanceView.setText(balanceCard);
        }
        String aliasCard = WalletApplication.getInstance().getResources().getString(R.string.recharge_to_card_nfc);
        if (aliasCard != null) {
            aliasView.setText(aliasCard);
        } else {
            aliasView.setText("");
        }

        numberView.setVisibility(View.GONE);
        // Background
        RelativeLayout shadowGrey;
        shadowGrey = (RelativeLayout) this.findViewById(R.id.shadowGrey);
        shadowGrey.setBackground(null);
    }

    /**
     * Always sets the flag to true. A null total is shown as 0.0 formatted with the main currency
     * literal. The number is hidden with INVISIBLE, so its space stays, unlike in the NFC mode.
     */
    public void setNoRechargeComponent(Double totalBalance) {
        noRechargeComponent = true;
        ImageView imageCard;
        imageCard = (ImageView)findViewById(R.id.imageCard);
        if (imageCard.getDrawable() == null) {
            imageCard.setImageResource(R.drawable.ico_no_recharge_off);
        }

        if (totalBalance == null) {
            totalBalance = 0.0;
        }
        String currencyLiteral = Tools.getMainCurrencyLiteral();
        String aliasBalance = Tools.formatAmount(totalBalance.doubleValue(), currencyLiteral, true);
        if (aliasBalance != null) {
            balanceView.setText(aliasBalance);
        }

        String aliasCard = WalletApplication.getInstance().getResources().getString(R.string.link_to_sticker_nothing_prepaid_mode);
        if (aliasCard != null) {
            aliasView.setText(aliasCard);
        }

        numberView.setVisibility(View.INVISIBLE);
        // Background
        RelativeLayout shadowGrey;
        shadowGrey = (RelativeLayout) this.findViewById(R.id.shadowGrey);
        shadowGrey.setBackground(null);
    }

    /**
     * Follows the same steps as setNoRechargeComponent but uses the prepaid-mode icon and label.
     * setSelected later swaps between the coloured and grey versions of that icon.
     */
    public void setPrepaidModeComponent(Double totalBalance) {
        prepaidModeComponent = true;
        ImageView imageCard;
        imageCard = (ImageView)findViewById(R.id.imageCard);
        if (imageCard.getDrawable() == null) {
            imageCard.setImageResource(R.drawable.icon_prepaid_mode_link);
        }

        if (totalBalance == null) {
            totalBalance = 0.0;
        }
        String currencyLiteral = Tools.getMainCurrencyLiteral();
        String aliasBalance = Tools.formatAmount(totalBalance.doubleValue(), currencyLiteral, true);
        if (aliasBalance != null) {
            balanceView.setText(aliasBalance);
        }

        String aliasCard = WalletApplication.getInstance().getResources().getString(R.string.link_to_prepaid_mode);
        if (aliasCard != null) {
            aliasView.setText(aliasCard);
        }

        numberView.setVisibility(View.INVISIBLE);
        // Background
        RelativeLayout shadowGrey;
        shadowGrey = (RelativeLayout) this.findViewById(R.id.shadowGrey);
        shadowGrey.setBackground(null);
    }

    /**
     * Recolours all three texts and, for the two modes, swaps the icon. If both flags are set the
     * no-recharge icon wins because it is checked first. Plain cards and NFC entries keep their
     * current image.
     */
    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
        Resources resources = WalletApplication.getInstance().getResources();
        if (selected) {
            balanceView.setTextColor(resources.getColor(R.color.w1));
            aliasView.setTextColor(resources.getColor(R.color.w1));
            numberView.setTextColor(resources.getColor(R.color.w1));
            if (noRechargeComponent) {
                ((ImageView)findViewById(R.id.imageCard))
                        .setImageDrawable(
                                WalletApplication.getInstance().getResources()
                                        .getDrawable(R.drawable.ico_no_recharge_on));
            } else if (prepaidModeComponent) {
                ((ImageView)findViewById(R.id.imageCard))
                        .setImageDrawable(
                                WalletApplication.getInstance().getResources()
                                        .getDrawable(R.drawable.icon_prepaid_mode_link));
            }
        } else {
            balanceView.setTextColor(resources.getColor(R.color.b2));
            aliasView.setTextColor(resources.getColor(R.color.g5));
            numberView.setTextColor(resources.getColor(R.color.g2));
            if (noRechargeComponent) {
                ((ImageView)findViewById(R.id.imageCard))
                        .setImageDrawable(
                                WalletApplication.getInstance().getResources()
                                        .getDrawable(R.drawable.ico_no_recharge_off));
            } else if (prepaidModeComponent) {
                ((ImageView)findViewById(R.id.imageCard))
                        .setImageDrawable(
                                WalletApplication.getInstance().getResources()
                                        .getDrawable(R.drawable.icon_prepaid_mode_link_grey));
            }
        }
    }

    /**
     * Loads the card image only when the image view exists and is still empty, so a mode icon
     * already set is never replaced. It passes the stored card, so setContent must run first for a
     * real card to be loaded.
     */
    public void updateView(){
        ImageView imageCard = (ImageView)findViewById(R.id.imageCard);
        if (imageCard != null) {
            if(imageCard.getDrawable() == null){
                WalletApplication toolBox = WalletApplication.getInstance();
                if(toolBox != null){
                    toolBox.getToolBox().getImageLoader().loadCardImage(card, imageCard);
                }
            }
        }
    }
}
