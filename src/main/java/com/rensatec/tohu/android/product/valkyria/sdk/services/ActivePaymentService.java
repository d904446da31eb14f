package com.rensatec.tohu.android.product.valkyria.sdk.services;

import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

/**
 * Whether the device may pay: the HCE service answers no terminal while it is off.
 */
public class ActivePaymentService {

    private final UserPreferencesManager userPreferencesManager;

    public ActivePaymentService(UserPreferencesManager userPreferencesManager) {
        this.userPreferencesManager = userPreferencesManager;
    }

    public void active(boolean active) {
        userPreferencesManager.setPaymentActive(active);
    }

    public boolean getState() {
        return userPreferencesManager.isPaymentActive();
    }
}
