/*
 * Shows the screen after a payment and tries to name the card used, by matching the payment's card
 * reference against the session's card lists. onCreate first sends
 * "TOHU_PAYMENT_RESULT_CLOSE_ACTIVITY" synchronously so that an open PaymentResultActivity
 * finishes. It then calls initializeUI, which binds the views, reads the PaymentData extra and
 * calls refreshContent. updateScreen repeats that step when a "TOHU_PAYMENT_RESULT_ACTIVITY"
 * broadcast arrives, and the card views are shown only when a matching card is found.
 */
package com.rensatec.wallet.ui.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.tohu.mobile.payment.model.PaymentData;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PaymentResultWithAmountActivity extends BasePaymentResultActivity {

    public Unbinder unbinder;

    //UI
    @BindView(R.id.imagePayment)
    public ImageView imagePayment;
    @BindView(R.id.descriptionPayment)
    public TextViewNative descriptionPayment;
    @BindView(R.id.cardImageView)
    public ImageView cardImageView;
    @BindView(R.id.cardNameTextView)
    public TextViewNative cardNameTextView;

    public PaymentData paymentData;

    /**
     * The lookup key is the card reference without its last six characters; for example,
     * "ABCDEFGHIJ123456" gives "ABCDEFGHIJ". Every path that finds no card reaches the final
     * lines, which hide both card views.
     */
    public final void refreshContent() {
        imagePayment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ilu_tpv_connected));
        descriptionPayment.setText(getText(R.string.payment_result_pin_description_text));
        descriptionPayment.setTextColor(ContextCompat.getColor(this, R.color.b14));
        if (paymentData != null) {
            // This branch needs a logged-in session with a non-null card list; any other state,
            // including logged in without a list, uses the persisted list below.
            if (getSession() != null && getSession().isLogged() && getSession().getCardList() != null) {
                CardWallet card = toolbox.getSession().getCardList().getCardFromCardIdentifier(paymentData.getCardUniqueReference().substring(0, paymentData.getCardUniqueReference().length() - 6));
                // If the live list has no match, the persisted list is not tried and the card
                // views are hidden at the end.
                if (card != null) {
                    cardNameTextView.setVisibility(View.VISIBLE);
                    cardNameTextView.setText(card.getName());
                    cardImageView.setVisibility(View.VISIBLE);
                    WalletApplication.getInstance().getToolBox().getImageLoader().loadCardImage(card, cardImageView);
                    // Returning keeps the card views visible; falling through would hide them.
                    return;
                }
            } else {
                // Without a persisted card list the card views are hidden before returning.
                if (getSession() == null || getSession().getCardPersistentList() == null) {
                    cardImageView.setVisibility(View.GONE);
                    cardNameTextView.setVisibility(View.GONE);
                    return;
                }
                CardPersistent card = (CardPersistent) toolbox.getSession().getCardPersistentList().getProductFromIdProduct(paymentData.getCardUniqueReference().substring(0, paymentData.getCardUniqueReference().length() - 6));
                if(card != null) {
                    cardImageView.setVisibility(View.VISIBLE);
                    cardNameTextView.setVisibility(View.VISIBLE);
                    cardNameTextView.setText(card.getCardAlias());
                    WalletApplication.getInstance().getToolBox().getImageLoader().loadCardImage(card, cardImageView);
                    return;
                }
            }
        }
        cardImageView.setVisibility(View.GONE);
        cardNameTextView.setVisibility(View.GONE);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();

        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getString("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY");
                // paymentData stays null when the extra is missing, and refreshContent then hides
                // the card views.
                paymentData = bundle.getParcelable("PARAMETER_PAYMENT_DATA_SHOW_PAYMENT_RESULT_ACTIVITY");
            }
        }
        refreshContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_payment_result_with_amount, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);

        // Sent synchronously through the application-wide LocalBroadcastManager, so the
        // closeReceiver of any PaymentResultActivity calls finish() before this screen builds its
        // UI.
        Intent intent = new Intent("TOHU_PAYMENT_RESULT_CLOSE_ACTIVITY");
        LocalBroadcastManager.getInstance(WalletApplication.getInstance()).sendBroadcastSync(intent);

        initializeUI();
    }

    @Override
    public void updateScreen(Bundle parameters) {
        super.updateScreen(parameters);
        if (null != parameters) {
            parameters.getString("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY");
            paymentData = parameters.getParcelable("PARAMETER_PAYMENT_DATA_SHOW_PAYMENT_RESULT_ACTIVITY");
            // Clears the previous card name before refreshContent decides whether to show a new
            // one.
            cardNameTextView.setText("");
            refreshContent();
        }
    }

}
