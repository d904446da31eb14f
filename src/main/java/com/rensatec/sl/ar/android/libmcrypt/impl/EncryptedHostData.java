package com.rensatec.sl.ar.android.libmcrypt.impl;

/**
 * Data encrypted for the host, as the hex text the host receives.
 */
public final class EncryptedHostData {

    private final String hostData;

    public EncryptedHostData(String hostData) {
        this.hostData = hostData;
    }

    public String getHostData() {
        return hostData;
    }
}
