/*
 * Runs on a timer and calls locationTimeout on each registry receiver whose last location time is
 * missing or more than 35 seconds old. The whole pass holds the lock on the registry's shared
 * receiversCopy list. It fills that list from the keys of lastLocationTimes and walks the list
 * rather than the map.
 */
package app.location;

import com.rensatec.wallet.WalletApplication;

import java.util.TimerTask;

/**
 * Checks for timeouts and notifies client receivers that were considered expired.
 */
public class LocationTimeoutTask extends TimerTask {
    public final WalletApplication.LocationRegistry tracker;

    public LocationTimeoutTask(WalletApplication.LocationRegistry tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        synchronized (tracker.receiversCopy) {
            long currentTimeMillis = System.currentTimeMillis();

            tracker.receiversCopy.clear();
            tracker.receiversCopy.addAll(tracker.lastLocationTimes.keySet());

            int size = tracker.receiversCopy.size();
            for (int i = 0; i < size; i++) {
                WalletApplication.LocationReceiver entry = tracker.receiversCopy.get(i);
                if (entry != null) {
                    Long lastTimestamp = tracker.lastLocationTimes.get(entry);

                    // receivers without a location update for more than 35 seconds time out
                    if (lastTimestamp == null || currentTimeMillis - lastTimestamp > 35000L) {
                        entry.locationTimeout();
                    }
                }
            }
            // The list is emptied again so it holds no receivers between passes.
            tracker.receiversCopy.clear();
        }
    }
}
