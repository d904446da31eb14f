/*
 * Wipes local registration state in a fixed order: the user preferences first, then the key
 * manager's stored data.
 */
package com.rensatec.tohu.android.platform.sdk.services;

import android.content.Context;

import com.rensatec.tohu.android.core.crypto.PlatformCryptography;
import com.rensatec.tohu.android.core.exceptions.CryptoException;
import com.rensatec.tohu.android.core.exceptions.InternalErrorException;
import com.rensatec.tohu.android.platform.sdk.managers.UserPreferencesManager;

/**
 * Forgets the device's registration here: the user state, and the keys, payment entries and
 * secure data of the key manager.
 */
public class DeleteDeviceLocalService {

    private final Context context;
    private final UserPreferencesManager userPreferencesManager;
    private final PlatformCryptography platformCryptography;

    public DeleteDeviceLocalService(Context context, UserPreferencesManager userPreferencesManager,
                                    PlatformCryptography platformCryptography) {
        this.context = context;
        this.userPreferencesManager = userPreferencesManager;
        this.platformCryptography = platformCryptography;
    }

    public void deleteDeviceLocal() {
        // Cleared before the crypto data, so the device already reads as unregistered even if
        // clearData then fails.
        userPreferencesManager.deleteAll();
        try {
            platformCryptography.clearData(context);
        } catch (CryptoException e) {
            // CryptoException is checked; wrapping it lets this method declare no exceptions.
            throw new InternalErrorException(e);
        }
    }
}
