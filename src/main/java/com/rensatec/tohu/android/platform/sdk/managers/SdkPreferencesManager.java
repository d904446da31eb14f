package com.rensatec.tohu.android.platform.sdk.managers;

import android.content.Context;

import com.rensatec.tohu.android.core.utils.SharedPreferencesManager;

import java.util.UUID;

/**
 * The platform's installation state: whether init has run, and the derivation id that names this
 * installation's keys at the key-management server.
 */
public class SdkPreferencesManager extends SharedPreferencesManager {

    private static final String PREFERENCES = "TOHU_PLATFORM_SDK";
    private static final String INIT_CALLED = "INIT_CALLED";
    private static final String DERIVATION_ID = "DERIVATION_ID";

    public SdkPreferencesManager(Context context) {
        super(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public boolean isInitCalled() {
        return retrieveBoolean(INIT_CALLED);
    }

    public void setInitIsCalled(boolean initIsCalled) {
        store(buildTuple(INIT_CALLED, initIsCalled));
    }

    /**
     * Made at random on first use and kept for the life of the installation.
     */
    public synchronized String getDerivationId() {
        String derivationId = retrieveString(DERIVATION_ID);
        if (derivationId == null) {
            derivationId = UUID.randomUUID().toString().replace("-", "");
            storeString(DERIVATION_ID, derivationId);
        }
        return derivationId;
    }
}
