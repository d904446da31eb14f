/*
 * Reports whether the device is online by asking the system connectivity service for its active
 * network. getInstance builds a new instance on each call.
 */
package com.rensatec.tohu.android.core.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkManager {

    private final ConnectivityManager connectivityManager;

    private NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkManager getInstance(Context context) {
        return new NetworkManager(context);
    }

    public boolean isOnline() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null here, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
