package com.rensatec.sl.ar.android.libkeymanagement.configuration.id;

/**
 * Custom device identifier given by the app, combined with the Android id.
 */
public interface DeviceIdentificator {

    String getId();
}
