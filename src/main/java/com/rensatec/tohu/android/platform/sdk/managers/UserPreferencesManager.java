/*
 * Persists the platform's per-user values in the private shared-preferences file
 * TOHU_PLATFORM_USER through the base class's string and boolean helpers. IntentManager.register
 * reads and writes the authentication state across attempts, and sets the push token and
 * registered flag on success. DeleteDeviceLocalService wipes the whole file.
 */
package com.rensatec.tohu.android.platform.sdk.managers;

import android.content.Context;

import com.rensatec.tohu.android.core.utils.SharedPreferencesManager;

/**
 * The platform's user state: the push token, whether the device is registered, and the state of
 * a pending step-up authentication of the registration.
 */
public class UserPreferencesManager extends SharedPreferencesManager {

    private static final String PREFERENCES = "TOHU_PLATFORM_USER";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";
    private static final String REGISTERED = "REGISTERED";
    private static final String AUTHENTICATION_STATE = "AUTHENTICATION_STATE";

    public UserPreferencesManager(Context context) {
        super(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public void storePushToken(String pushToken) {
        storeString(PUSH_TOKEN, pushToken);
    }

    public String getPushToken() {
        return retrieveString(PUSH_TOKEN);
    }

    public boolean isRegistered() {
        return retrieveBoolean(REGISTERED);
    }

    public void setRegistered(boolean registered) {
        store(buildTuple(REGISTERED, registered));
    }

    public String getAuthenticationState() {
        return retrieveString(AUTHENTICATION_STATE);
    }

    /**
     * register passes null here once registration succeeds, clearing the pending step-up.
     */
    public void setAuthenticationState(String authenticationState) {
        storeString(AUTHENTICATION_STATE, authenticationState);
    }
}
