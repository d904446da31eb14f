package com.rensatec.sl.ar.android.libkeymanagement.configuration.id;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The wlan MAC address as device identifier; null when the device gives none.
 */
public class MacAddressIdentificator implements DeviceIdentificator {

    private final Context context;

    public MacAddressIdentificator(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
    }
}
