package com.rensatec.tohu.android.product.valkyria.sdk.services;

import com.rensatec.tohu.android.core.exceptions.CryptoException;
import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

/**
 * "I am not this user": forgets everything the SDK keeps on this device, the payment product's
 * cards and state, then the platform's registration, keys and secure data.
 */
public class IAmNotService {

    private final UserPreferencesManager userPreferencesManager;

    public IAmNotService(UserPreferencesManager userPreferencesManager) {
        this.userPreferencesManager = userPreferencesManager;
    }

    public void doIAmNot() throws TohuSdkException, CryptoException {
        // Whether the device may pay is the device's setting, not the user's: it stays.
        final boolean active = userPreferencesManager.isPaymentActive();
        userPreferencesManager.deleteAll();
        userPreferencesManager.setPaymentActive(active);
        com.rensatec.tohu.android.platform.sdk.services.impl.ServiceFactory.getDeleteDeviceLocalService()
                .deleteDeviceLocal();
    }
}
