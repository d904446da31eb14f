/*
 * Closes the offer details screen and opens the offer-accepted screen, passing the offer itself
 * and its amount to redeem widened from int to double.
 */
package app.ui.flows.offers;

import com.rensatec.wallet.ui.activities.offers.OfferDetailsActivity;

public class OfferAcceptRunnable implements Runnable {
    public final OfferDetailsActivity activity;

    public OfferAcceptRunnable(OfferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        int amount = activity.offer.getAmountToRedeem();
        activity.navigator.startOfferAcceptedActivity((double) amount, activity.offer);
    }
}
