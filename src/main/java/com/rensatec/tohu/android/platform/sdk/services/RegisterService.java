/*
 * Reports registration by reading the flag that IntentManager.register sets after success; the
 * stored preference is read on every call.
 */
package com.rensatec.tohu.android.platform.sdk.services;

import com.rensatec.tohu.android.platform.sdk.managers.UserPreferencesManager;

/**
 * Whether the device has completed its registration with the platform.
 */
public class RegisterService {

    private final UserPreferencesManager userPreferencesManager;

    public RegisterService(UserPreferencesManager userPreferencesManager) {
        this.userPreferencesManager = userPreferencesManager;
    }

    public boolean isRegistered() {
        return userPreferencesManager.isRegistered();
    }
}
