/*
 * Countdown timer that scrolls the card-linking activity's parent layout on each tick,
 * horizontally by the fixed scrollDistance and vertically by 100 minus the remaining milliseconds;
 * finishing does nothing.
 */
package app.ui.flows.cards;

import android.os.CountDownTimer;

import com.rensatec.wallet.ui.activities.cards.CardsLinkActivity;

public class CardsLinkTimer extends CountDownTimer {
    public final CardsLinkActivity activity;
    public final int scrollDistance;

    public CardsLinkTimer(CardsLinkActivity activity, long millisInFuture, long countDownInterval, int scrollDistance) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.scrollDistance = scrollDistance;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: with 40 ms remaining, the vertical step is 100 - 40 = 60 pixels.
        activity.scrollParentLayout.scrollBy(scrollDistance, (int) (100 - millisUntilFinished));
    }

    @Override
    public void onFinish() {
        //no-op
    }
}
