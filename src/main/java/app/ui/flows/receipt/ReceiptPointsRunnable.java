/*
 * Opens the offer-accepted screen with no offer, showing the points balance of the receipt held by
 * the notification activity. It does nothing when no receipt is present.
 */
package app.ui.flows.receipt;

import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPromotionNotificationActivity;

public class ReceiptPointsRunnable implements Runnable {
    public final ReceiptPromotionNotificationActivity activity;

    public ReceiptPointsRunnable(ReceiptPromotionNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ReceiptBuy receiptBuy = (ReceiptBuy) activity.receiptBundle;
        if (receiptBuy != null) {
            activity.navigator.startOfferAcceptedActivity(receiptBuy.getPointsBalanceAmount(), null);
        }
    }
}
