/*
 * Records in one flag whether the payment product's init has run. The flag is kept in its own
 * private preferences file, apart from the user state in TOHU_MOBILE_PAYMENT_USER.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.managers;

import android.content.Context;

import com.rensatec.tohu.android.core.utils.SharedPreferencesManager;

/**
 * Whether the payment product has been initialised.
 */
public class SdkPreferencesManager extends SharedPreferencesManager {

    private static final String PREFERENCES = "TOHU_MOBILE_PAYMENT_SDK";
    private static final String INIT_CALLED = "INIT_CALLED";

    public SdkPreferencesManager(Context context) {
        super(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public boolean isInitCalled() {
        return retrieveBoolean(INIT_CALLED);
    }

    public void setInitIsCalled(boolean initIsCalled) {
        store(buildTuple(INIT_CALLED, initIsCalled));
    }
}
