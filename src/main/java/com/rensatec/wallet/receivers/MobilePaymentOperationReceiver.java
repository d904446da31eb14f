/*
 * Turns outcomes of a mobile-payment operation, delivered through the overridden callbacks of its
 * base receiver, into a tracing event and a result screen. Before the base class processes a
 * broadcast, onReceive flags the session as being in the push-driven payment flow. Most callbacks
 * build a label of the form OK or KO;reason;BIN, with the BIN from getFavouriteCardBin, and send
 * it under one tracing event name. They then hand a result key to showPaymentResultScreen or, when
 * payment data exists, to showPaymentResultWithAmountScreen. Those two either update an already
 * open result activity through a synchronous local broadcast or start a new one.
 */
package com.rensatec.wallet.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.tohu.mobile.payment.model.PaymentData;
import com.rensatec.tohu.mobile.payment.receiver.TohuMobilePaymentOperationBroadcastReceiver;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.app.InfoTrace;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.payment.PaymentResultActivity;
import com.rensatec.wallet.ui.activities.payment.PaymentResultWithAmountActivity;

public class MobilePaymentOperationReceiver extends TohuMobilePaymentOperationBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before super.onReceive so that anything the base class triggers during dispatch
        // already sees the push-flow flag.
        WalletApplication.getInstance().getToolBox().getSession().setIsMobilePaymentPushFlow(true);
        super.onReceive(context, intent);
    }

    @Override
    public void onTohuPaymentNoActive() {
        InfoTrace infoTrace = new InfoTrace();
        // If the favourite card's BIN resolves to 123456, the label is
        // KO;toHuPaymentNoActive;123456; if it cannot be resolved, the label ends with the bare
        // separator, KO;toHuPaymentNoActive;.
        infoTrace.setLabelGA("KO;toHuPaymentNoActive;" + getFavouriteCardBin());
        ToolsTracing.notifyTrace(WalletApplication.getInstance().getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), infoTrace);

        showPaymentResultScreen("PAYMENT_RESULT_TOHU_PAYMENT_NOT_ACTIVE");
    }

    @Override
    public void onPaymentAlreadyStarted() {

        // No tracing event is sent for this outcome; only the result screen is shown.
        showPaymentResultScreen("PAYMENT_RESULT_PAYMENT_ALREADY_STARTED");
    }

    @Override
    public void onInternalError() {
        InfoTrace infoTrace = new InfoTrace();
        infoTrace.setLabelGA("KO;internalError;" + getFavouriteCardBin());
        ToolsTracing.notifyTrace(WalletApplication.getInstance().getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), infoTrace);

        showPaymentResultScreen("PAYMENT_RESULT_TOHU_INTERNAL_ERROR");
    }

    @Override
    public void onEmptyBullets() {
        InfoTrace infoTrace = new InfoTrace();
        infoTrace.setLabelGA("KO;emptyBullets;" + getFavouriteCardBin());
        ToolsTracing.notifyTrace(WalletApplication.getInstance().getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), infoTrace);

        showPaymentResultScreen("PAYMENT_RESULT_EMPTY_BULLETS");
    }

    @Override
    public void onFavoriteCardNeeded() {
        InfoTrace infoTrace = new InfoTrace();
        // This label has no BIN segment, unlike the other KO labels.
        infoTrace.setLabelGA("KO;favoriteCardNeeded");
        ToolsTracing.notifyTrace(WalletApplication.getInstance().getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), infoTrace);

        showPaymentResultScreen("PAYMENT_RESULT_FAVORITE_NEEDED");
    }

    @Override
    public void onScreenNotActive() {
        // NO HACE NADA
    }

    @Override
    public void onPaymentSuccess(PaymentData paymentData) {
        InfoTrace infoTrace = new InfoTrace();
        infoTrace.setLabelGA("OK;" + getFavouriteCardBin());
        ToolsTracing.notifyTrace(WalletApplication.getInstance().getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), infoTrace);

        showPaymentResultWithAmountScreen("PAYMENT_RESULT_PAYMENT_OK", paymentData);
    }

    @Override
    public void onPaymentWithPin(PaymentData paymentData) {
        InfoTrace infoTrace = new InfoTrace();
        // The label is plain OK without the BIN; the PIN case is told apart from a plain success
        // only by the result key passed to the screen.
        infoTrace.setLabelGA("OK");
        ToolsTracing.notifyTrace(WalletApplication.getInstance().getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), infoTrace);

        showPaymentResultWithAmountScreen("PAYMENT_RESULT_NEEDS_PIN", paymentData);
    }

    /**
     * When the current activity is already a PaymentResultActivity, the result is pushed to it
     * through a local broadcast instead of stacking a second instance; sendBroadcastSync delivers
     * to registered receivers before returning. Otherwise a new activity is started from the
     * application context, which needs FLAG_ACTIVITY_NEW_TASK because there is no calling
     * activity's task to join. Both paths use the same extra key for the result.
     */
    public final void showPaymentResultScreen(String result) {
        Activity currentActivity = WalletApplication.getInstance().getCurrentActivity();
        if (currentActivity != null && currentActivity instanceof PaymentResultActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY", result);
            final Intent intent = new Intent("TOHU_PAYMENT_RESULT_ACTIVITY");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(WalletApplication.getInstance()).sendBroadcastSync(intent);
        } else {
            Intent intent = new Intent(WalletApplication.getInstance(), PaymentResultActivity.class);
            intent.putExtra("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY", result);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WalletApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Makes the same two-way choice as showPaymentResultScreen, keyed on
     * PaymentResultWithAmountActivity, and in both paths also passes paymentData as a Parcelable
     * under its own key.
     */
    public final void showPaymentResultWithAmountScreen(String result, PaymentData paymentData) {
        Activity currentActivity = WalletApplication.getInstance().getCurrentActivity();
        if (currentActivity != null && currentActivity instanceof PaymentResultWithAmountActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY", result);
            bundle.putParcelable("PARAMETER_PAYMENT_DATA_SHOW_PAYMENT_RESULT_ACTIVITY", paymentData);
            final Intent intent = new Intent("TOHU_PAYMENT_RESULT_ACTIVITY");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(WalletApplication.getInstance()).sendBroadcastSync(intent);
        } else {
            Intent intent = new Intent(WalletApplication.getInstance(), PaymentResultWithAmountActivity.class);
            intent.putExtra("PARAMETER_SHOW_PAYMENT_RESULT_ACTIVITY", result);
            intent.putExtra("PARAMETER_PAYMENT_DATA_SHOW_PAYMENT_RESULT_ACTIVITY", paymentData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WalletApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Returns an empty string, never null, when the tool box, its payment manager or the favourite
     * card id is missing. A logged-in session with a card list is searched by card identifier, and
     * the BIN is taken through CardUtils. Otherwise, when a session object exists, the id is
     * looked up in the persisted product list and the stored BIN number is used. With no session
     * at all, the result stays empty.
     */
    @NonNull
    public final String getFavouriteCardBin() {
        String favouriteCardBin = "";
        if (WalletApplication.getInstance().getToolBox() != null && WalletApplication.getInstance().getToolBox().getMobilePaymentManager() != null && !TextUtils.isEmpty(WalletApplication.getInstance().getToolBox().getMobilePaymentManager().getFavouriteCardId())) {
            if (WalletApplication.getInstance().getSession() != null && WalletApplication.getInstance().isLogged() && WalletApplication.getInstance().getSession().getCardList() != null) {
                CardWallet cardWallet = WalletApplication.getInstance().getSession().getCardList().getCardFromCardIdentifier(WalletApplication.getInstance().getToolBox().getMobilePaymentManager().getFavouriteCardId());
                if (cardWallet != null) {
                    favouriteCardBin = CardUtils.getBin(cardWallet);
                }
            } else if (WalletApplication.getInstance().getSession() != null) {
                // The cast throws ClassCastException if the product found under this id is not a
                // CardPersistent.
                CardPersistent cardPersistent = (CardPersistent) WalletApplication.getInstance().getToolBox().getProductsManager().getProductPersistentList().getProductFromIdProduct(WalletApplication.getInstance().getToolBox().getMobilePaymentManager().getFavouriteCardId());
                if (cardPersistent != null) {
                    favouriteCardBin = cardPersistent.getCardBinNumber();
                }
            }
        }

        return favouriteCardBin;
    }

}
