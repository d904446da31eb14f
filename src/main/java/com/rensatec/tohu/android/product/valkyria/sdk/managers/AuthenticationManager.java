package com.rensatec.tohu.android.product.valkyria.sdk.managers;

import com.rensatec.tohu.android.product.valkyria.config.ValkyriaConfig;

/**
 * The cardholder's verification on the device (CDCVM) that the app reports before a payment: it
 * counts for the payments of the next ValkyriaConfig.userAuthenticationTtlInSeconds.
 */
public class AuthenticationManager {

    private volatile long lastAuthenticationTime;

    public void userAuthenticated() {
        lastAuthenticationTime = System.currentTimeMillis();
    }

    public long getLastAuthenticationTime() {
        return lastAuthenticationTime;
    }

    public boolean isAuthenticated() {
        return lastAuthenticationTime > 0 && System.currentTimeMillis() - lastAuthenticationTime
                <= ValkyriaConfig.userAuthenticationTtlInSeconds * 1000L;
    }
}
