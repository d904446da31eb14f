/*
 * Lazily builds and caches shared objects in static fields; each cached getter is synchronized, so
 * concurrent first calls still create one instance. Every getter resolves the context from
 * TohuPlatform, so TohuPlatform must hold a context before the first call. The key manager depends
 * on the preferences manager for the derivation id, and secure storage depends on the key manager.
 * getSecureStorage alone is neither cached nor synchronized.
 */
package com.rensatec.tohu.android.platform.sdk.managers.impl;

import android.content.Context;

import com.rensatec.tohu.android.core.crypto.PlatformCryptography;
import com.rensatec.tohu.android.core.crypto.ProductSecureStorage;
import com.rensatec.tohu.android.core.crypto.SecureStorage;
import com.rensatec.tohu.android.core.impl.HttpClientRetrofitImpl;
import com.rensatec.tohu.android.core.managers.NetworkManager;
import com.rensatec.tohu.android.core.utils.Serializer;
import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.tohu.android.platform.sdk.managers.IntentManager;
import com.rensatec.tohu.android.platform.sdk.managers.SdkPreferencesManager;
import com.rensatec.tohu.android.platform.sdk.managers.UserPreferencesManager;
import com.rensatec.tohu.android.product.platform.config.PlatformConfig;

/**
 * The platform's managers, made once for the application context that TohuPlatform holds. The
 * key manager (PlatformCryptography) is one for the whole SDK: the payment product uses it too.
 */
public class ManagerFactory {

    private static IntentManager intentManager;
    private static SdkPreferencesManager sdkPreferencesManager;
    private static UserPreferencesManager userPreferencesManager;
    private static PlatformCryptography platformCryptography;
    private static HttpClientRetrofitImpl httpClient;

    private ManagerFactory() {
    }

    /**
     * The application context keeps the long-lived cached managers from holding onto an activity.
     */
    private static Context context() {
        return TohuPlatform.getContext().getApplicationContext();
    }

    public static synchronized IntentManager getIntentManager() {
        if (intentManager == null) {
            intentManager = new IntentManager(context());
        }
        return intentManager;
    }

    public static synchronized SdkPreferencesManager getSdkPreferencesManager() {
        if (sdkPreferencesManager == null) {
            sdkPreferencesManager = new SdkPreferencesManager(context());
        }
        return sdkPreferencesManager;
    }

    public static synchronized UserPreferencesManager getUserPreferencesManager() {
        if (userPreferencesManager == null) {
            userPreferencesManager = new UserPreferencesManager(context());
        }
        return userPreferencesManager;
    }

    public static synchronized PlatformCryptography getPlatformCryptography() {
        if (platformCryptography == null) {
            // Keyed by the installation's derivation id, which does not change, so the key manager
            // addresses the same keys across launches.
            platformCryptography = PlatformCryptography.getInstance(context(),
                    getSdkPreferencesManager().getDerivationId(), PlatformConfig.kmconfig);
        }
        return platformCryptography;
    }

    /**
     * Secure storage of the platform. Its global entries (the backend token) are shared with the
     * products.
     */
    public static ProductSecureStorage getSecureStorage() {
        // Each call builds new storage wrappers around the one cached key manager.
        return new ProductSecureStorage(TohuPlatform.PRODUCT_ID, new SecureStorage(getPlatformCryptography()));
    }

    public static synchronized HttpClientRetrofitImpl getHttpClient() {
        if (httpClient == null) {
            // Created once against PlatformConfig.url, with a NetworkManager for the same context
            // and the shared Serializer; later calls reuse this instance.
            httpClient = new HttpClientRetrofitImpl(PlatformConfig.url, NetworkManager.getInstance(context()),
                    Serializer.getInstance(), context(), null);
        }
        return httpClient;
    }
}
