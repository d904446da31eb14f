/*
 * Static entry point of the SDK: callers run init with a context, then use the session,
 * registration and push-token calls, each of which forwards to a manager or service from
 * ManagerFactory or ServiceFactory. The context is held in one static field shared by all calls.
 * Most public methods first run checkSecureDevice. Several also run checkInitCalled, which fails
 * until init has stored a context and the preferences manager reports init as called.
 */
package com.rensatec.tohu.android.platform.sdk.export;

import android.content.Context;

import com.rensatec.tohu.android.core.callbacks.Callback;
import com.rensatec.tohu.android.core.exceptions.DeviceSecurityDisabledException;
import com.rensatec.tohu.android.core.exceptions.InitNeededException;
import com.rensatec.tohu.android.core.utils.DeviceInfo;
import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.platform.sdk.export.exceptions.RegisterNeededException;
import com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.platform.sdk.services.impl.ServiceFactory;
import com.rensatec.tohu.android.product.platform.config.PlatformConfig;

import java.util.Collections;
import java.util.Map;

import lombok.SneakyThrows;

public class TohuPlatform {

    public static final String TAG = "TohuPlatform";

    /**
     * Copied once when this class is initialised, so later changes to PlatformConfig.kmconfig do
     * not reach it.
     */
    public static final String ORIGEN = PlatformConfig.kmconfig;

    /**
     * Not final, so any code can reassign it at runtime.
     */
    public static String PRODUCT_ID = "TOHU_PLATFORM";

    private static Context context;

    /**
     * A null map becomes Collections.emptyMap, which rejects modification; a non-null map is
     * passed on as the same instance.
     */
    private static Map<String, String> protectMap(Map<String, String> extra) {
        return (extra == null) ? Collections.emptyMap() : extra;
    }

    @SneakyThrows
    private static void checkSecureDevice() {
        if (!DeviceInfo.getInstance(getContext()).isDeviceSecure()) {
            DeviceSecurityDisabledException ex = new DeviceSecurityDisabledException();
            LogTohu.e(TAG, "Throw new exception:", ex);
            throw ex;
        }
    }

    private static void checkInitCalled() {
        // Both conditions are needed: the context comes from init, while the init flag lives in
        // the preferences manager, so setContext alone does not pass.
        if (context == null || !ManagerFactory.getSdkPreferencesManager().isInitCalled()) {
            InitNeededException ex = new InitNeededException();
            LogTohu.e(TAG, "Throw new exception:", ex);
            throw ex;
        }
    }

    /**
     * Starts Tohu platform
     *
     * @param context Application context
     */
    public static void init(Context context, Callback callback) {

        // Stored before the security check so that check can read it through getContext; if the
        // check throws, the context stays set but the intent manager is never initialised.
        TohuPlatform.context = context;
        LogTohu.d(TAG, "Do init");

        checkSecureDevice();

        ManagerFactory.getIntentManager().init(callback, PlatformConfig.country);
    }

    /**
     * Ask for present session status
     *
     * @return true if present user is registered, false otherwise
     */
    public static boolean isRegistered() {
        LogTohu.d(TAG, "Is registered");
        checkInitCalled();
        checkSecureDevice();
        return ServiceFactory.getRegisterService().isRegistered();
    }

    /**
     * Do User Login
     *
     * @param extra in a "key", "value" fashion
     */
    @SneakyThrows
    public static void login(Callback callback, Map<String, String> extra) {
        LogTohu.d(TAG, "Do login");

        checkSecureDevice();

        // isRegistered repeats the security check and adds checkInitCalled, so login before init
        // throws InitNeededException here.
        if (!isRegistered()) {
            throw new RegisterNeededException();
        }

        ManagerFactory.getIntentManager().login(callback, protectMap(extra));
    }

    public static void preRegister(Callback callback, Map<String, String> extras) {
        LogTohu.d(TAG, "Do PreRegister");
        checkInitCalled();
        checkSecureDevice();

        ManagerFactory.getIntentManager().preRegister(protectMap(extras), callback);
    }

    public static void sendSMS(Callback callback, Map<String, String> extras) {

        checkSecureDevice();

        // This method, registerWithSMS and registerWithSofToken skip checkInitCalled. The four
        // register paths differ only in the first two arguments: empty string and null here, empty
        // string and the SMS code, "otp-token" and the password, or null and null.
        ManagerFactory.getIntentManager().register("", null, callback, protectMap(extras));
    }

    public static void registerWithSMS(String smsCode, Callback callback, Map<String, String> extra) {
        checkSecureDevice();

        ManagerFactory.getIntentManager().register("", smsCode, callback, protectMap(extra));
    }

    public static void registerWithSofToken(String oneTimePassword, Callback callback, Map<String, String> extra) {

        LogTohu.d(TAG, "Do register with SofToken for Argentina");

        checkSecureDevice();

        ManagerFactory.getIntentManager().register("otp-token", oneTimePassword, callback, protectMap(extra));
    }


    public static void register(Callback callback, Map<String, String> extras) {

        LogTohu.d(TAG, "Do register");

        checkInitCalled();
        checkSecureDevice();

        ManagerFactory.getIntentManager().register(null, null, callback, protectMap(extras));
    }


    /**
     * Deletes the local device data
     */
    public static void deleteDeviceLocal() {
        LogTohu.d(TAG, "Delete device local");
        checkInitCalled();
        // Only the init check runs here, with no security check.
        ServiceFactory.getDeleteDeviceLocalService().deleteDeviceLocal();
    }

    /**
     * Stores the push token and sends it when the device is registered
     *
     * @param pushToken push token, must not be empty
     */
    public static void setPushToken(String pushToken) {
        LogTohu.d(TAG, "Do setPushToken");

        checkSecureDevice();

        if (pushToken == null || pushToken.isEmpty()) {
            IllegalArgumentException ex = new IllegalArgumentException();
            LogTohu.e(TAG, "setPushToken Throw new exception: ", ex);
            throw ex;
        }

		// The token is stored before the registration check, so it is kept even when isRegistered
		// then throws InitNeededException because init has not run.
		ManagerFactory.getUserPreferencesManager().storePushToken(pushToken);

		if(isRegistered()){
            ManagerFactory.getIntentManager().sendPushToken(pushToken);
        }
	}

    public static Context getContext() {
        return context;
    }

    /**
     * Replaces the shared context without setting the init flag.
     */
    public static void setContext(Context context) {
        TohuPlatform.context = context;
    }
}
