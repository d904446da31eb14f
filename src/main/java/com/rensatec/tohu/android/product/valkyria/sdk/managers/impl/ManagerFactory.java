/*
 * Holds one lazily made instance of each payment-product manager, the card store and the backend
 * HTTP client in static fields. Every getter is synchronized on the class, so concurrent first
 * calls share one instance. The getters that need a context take MobilePayment's application
 * context on their first call, so MobilePayment must already hold a context by then; the
 * authentication and message managers need none. Nothing in this class clears the fields, so each
 * instance lasts as long as the process.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.managers.impl;

import android.content.Context;

import com.rensatec.tohu.android.core.crypto.ProductSecureStorage;
import com.rensatec.tohu.android.core.crypto.SecureStorage;
import com.rensatec.tohu.android.core.impl.HttpClientRetrofitImpl;
import com.rensatec.tohu.android.core.managers.NetworkManager;
import com.rensatec.tohu.android.core.utils.Serializer;
import com.rensatec.tohu.android.product.valkyria.config.ValkyriaConfig;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.AuthenticationManager;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.CardStore;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.IntentManager;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.MessagesManager;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.SdkPreferencesManager;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

/**
 * The payment product's managers, made once for the application context that MobilePayment
 * holds. Its secure storage and keys are the platform's key manager's.
 */
public class ManagerFactory {

    private static IntentManager intentManager;
    private static SdkPreferencesManager sdkPreferencesManager;
    private static UserPreferencesManager userPreferencesManager;
    private static AuthenticationManager authenticationManager;
    private static MessagesManager messagesManager;
    private static CardStore cardStore;
    private static HttpClientRetrofitImpl httpClient;

    private ManagerFactory() {
    }

    private static Context context() {
        // The application context keeps these long-lived managers from holding on to an Activity.
        return MobilePayment.getContext().getApplicationContext();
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

    public static synchronized AuthenticationManager getAuthenticationManager() {
        if (authenticationManager == null) {
            authenticationManager = new AuthenticationManager();
        }
        return authenticationManager;
    }

    public static synchronized MessagesManager getMessagesManager() {
        if (messagesManager == null) {
            messagesManager = new MessagesManager();
        }
        return messagesManager;
    }

    public static synchronized CardStore getCardStore() {
        if (cardStore == null) {
            // The card store's secure storage uses the platform's cryptography and is scoped to
            // this product by PRODUCT_ID through ProductSecureStorage.
            cardStore = new CardStore(new ProductSecureStorage(MobilePayment.PRODUCT_ID, new SecureStorage(
                    com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory.getPlatformCryptography())));
        }
        return cardStore;
    }

    public static synchronized HttpClientRetrofitImpl getHttpClient() {
        if (httpClient == null) {
            // ValkyriaConfig.url is read once, here; a later change to it does not reach a client
            // that already exists.
            httpClient = new HttpClientRetrofitImpl(ValkyriaConfig.url, NetworkManager.getInstance(context()),
                    Serializer.getInstance(), context(), null);
        }
        return httpClient;
    }
}
