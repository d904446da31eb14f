/*
 * Builds a new service on every call, each wired to the shared managers from ManagerFactory, so
 * the services themselves keep no cached state.
 */
package com.rensatec.tohu.android.platform.sdk.services.impl;

import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.platform.sdk.services.DeleteDeviceLocalService;
import com.rensatec.tohu.android.platform.sdk.services.RegisterService;

/**
 * The platform's services, on the managers of ManagerFactory.
 */
public class ServiceFactory {

    private ServiceFactory() {
    }

    public static RegisterService getRegisterService() {
        return new RegisterService(ManagerFactory.getUserPreferencesManager());
    }

    public static DeleteDeviceLocalService getDeleteDeviceLocalService() {
        // The application context passed here is the one given to the key manager's clearData.
        return new DeleteDeviceLocalService(TohuPlatform.getContext().getApplicationContext(),
                ManagerFactory.getUserPreferencesManager(), ManagerFactory.getPlatformCryptography());
    }
}
