/*
 * Robolectric test of the app's location monitoring with GPS enabled. A simulated location reaches
 * a registered receiver and becomes the last known location. A second receiver whose last location
 * time is set 36 s back gets exactly one timeout when the timeout task runs. Stopping receivers
 * one by one stops the monitor only after the last one is gone.
 */
package com.rensatec.wallet.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.rensatec.wallet.AppTest;
import com.rensatec.wallet.WalletApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.location.LocationTimeoutTask;

public class LocationMonitoringTest extends AppTest {

    /**
     * Records each location it gets and counts its timeouts, for the asserts.
     */
    static class Receiver implements WalletApplication.LocationReceiver {
        final List<LocationUser> locations = new ArrayList<>();
        int timeouts;

        @Override
        public void locationReceived(LocationUser location) {
            locations.add(location);
        }

        @Override
        public void locationTimeout() {
            timeouts++;
        }
    }

    @Test
    public void locationsReachTheReceiversAndOneWithoutLocationsTimesOut() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled provider the app would not support monitoring.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(app.supportsLocationMonitoring());

        Receiver receiver = new Receiver();
        assertTrue(app.startLocationMonitoring(receiver));
        Location bogota = new Location(LocationManager.GPS_PROVIDER);
        bogota.setLatitude(4.60971);
        bogota.setLongitude(-74.08175);
        bogota.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(bogota);
        // Waits for the location to be delivered before reading it.
        idleUntil(() -> !receiver.locations.isEmpty());
        assertEquals(-74.08175, receiver.locations.get(0).getLongitude(), 1e-9);
        assertEquals(4.60971, app.retrieveLastKnownLocation().getLatitude(), 1e-9);

        Receiver silent = new Receiver();
        assertTrue(app.startLocationMonitoring(silent));
        // Locks the registry's receiversCopy while changing lastLocationTimes, so the registry's
        // own code does not change them at the same moment.
        synchronized (app.locationRegistry.receiversCopy) {
            // Makes the silent receiver's last location 36,000 ms old, so the timeout task treats
            // it as overdue.
            app.locationRegistry.lastLocationTimes.put(silent, System.currentTimeMillis() - 36000);
        }
        // Runs the timeout check once, right now, instead of waiting for its schedule.
        new LocationTimeoutTask(app.locationRegistry).run();
        assertEquals(1, silent.timeouts);
        // The first receiver got a recent location, so it does not time out.
        assertEquals(0, receiver.timeouts);

        app.stopLocationMonitoring(silent);
        // The monitor keeps running while one receiver remains.
        assertTrue(app.locationMonitor.isStarted());
        app.stopLocationMonitoring(receiver);
        assertFalse(app.locationMonitor.isStarted());
    }
}
