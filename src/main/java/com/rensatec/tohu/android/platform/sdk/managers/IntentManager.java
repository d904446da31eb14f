/*
 * Runs each backend flow as an AsyncOperation job whose int result goes to the caller's callback.
 * Requests are built through a new PlatformApi proxy on the shared HTTP client. The flows depend
 * on call order: init stores the country that every device() body carries and sets the init flag.
 * register keeps the step-up state in UserPreferencesManager between attempts. login stores the
 * backend token that sendPushToken later reads from secure storage.
 */
package com.rensatec.tohu.android.platform.sdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.rensatec.tohu.android.core.callbacks.Callback;
import com.rensatec.tohu.android.core.crypto.PlatformCryptography;
import com.rensatec.tohu.android.core.crypto.ProductSecureStorage;
import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.core.impl.AsyncOperation;
import com.rensatec.tohu.android.core.impl.HttpClientRetrofitImpl;
import com.rensatec.tohu.android.core.response.ActionResponse;
import com.rensatec.tohu.android.core.response.backend.AuthResponse;
import com.rensatec.tohu.android.core.response.backend.aso.AsoResponse;
import com.rensatec.tohu.android.core.utils.DeviceInfo;
import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.core.utils.SafetyNet;
import com.rensatec.tohu.android.platform.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.platform.sdk.managers.impl.PlatformApi;
import com.rensatec.tohu.android.product.platform.config.PlatformConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The platform's flows with its backend: init through the key manager, pre-registration,
 * registration with the authentication server's OTP step-up, login (a signed credential exchanged
 * for the backend token, then the device's keys loaded or renewed) and the push token. Each runs
 * off the caller's thread and ends in its callback: RESULT_OK, or an error code (see
 * TohuMobilePaymentManager.onFailure).
 */
public class IntentManager {

    private static final String TAG = "IntentManager";

    /** Authentication type of an OTP sent by SMS (the other, PlatformConfig.asoAuthorizationType, is the soft token's). */
    public static final String SMS_AUTHENTICATION_TYPE = "05";
    /**
     * Prefix of the authenticationdata header when answering an SMS OTP, as in "otp-sms=123456".
     */
    private static final String SMS_AUTHENTICATION_KEY = "otp-sms";
    /**
     * Bundle key under which register hands back the authentication types the server asked for.
     */
    private static final String AUTHENTICATION_TYPE_KEY = "authenticationType";

    /**
     * Codes returned by the init and register jobs in place of Activity.RESULT_OK (-1).
     */
    private static final int OTP_REQUIRED = 10;
    private static final int AUTHENTICATION_VALUE_REQUIRED = 9;
    private static final int OTP_INVALID = 14;
    private static final int DEVICE_NOT_ELIGIBLE = 11;

    private final Context context;
    /**
     * Set only by init and read by every device() body, so bodies built before init carry a null
     * country.
     */
    private String country;

    public IntentManager(Context context) {
        this.context = context;
    }

    private HttpClientRetrofitImpl http() {
        return ManagerFactory.getHttpClient();
    }

    private PlatformApi api() {
        // Creates a new Retrofit proxy on each call over the one cached HTTP client.
        return http().getRetrofit().create(PlatformApi.class);
    }

    /** The device as the backend knows it: its derivation id, name and system. */
    private Map<String, String> device() {
        final DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        final Map<String, String> body = new HashMap<>();
        // The derivation id is generated once per installation, so the backend sees the same
        // deviceId on every flow.
        body.put("deviceId", ManagerFactory.getSdkPreferencesManager().getDerivationId());
        body.put("deviceName", deviceInfo.getDeviceName());
        body.put("osName", deviceInfo.getOsName());
        body.put("osVersion", deviceInfo.getOsVersion());
        body.put("country", country);
        return body;
    }

    private void broadcastSystem(String result) {
        final Intent intent = new Intent(BroadcastActions.TOHU_SYSTEM_NOTIFICATIONS);
        // The ActionResponse carries only the result string; the broadcast stays inside the app
        // process.
        intent.putExtra(BroadcastActions.TOHU_ACTION_RESPONSE, new ActionResponse(result, null));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Starts the key manager (its configuration must verify) and checks the device's integrity.
     */
    public void init(final Callback callback, final String country) {
        this.country = country;
        AsyncOperation.execute(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // If the key manager throws here, the job ends before the integrity check and the
                // init flag is not set.
                ManagerFactory.getPlatformCryptography().initializeKeyManagerIfNeeded();
                // A rooted device is reported both as a system broadcast and as
                // DEVICE_NOT_ELIGIBLE, and it also leaves the init flag unset.
                if (SafetyNet.getInstance(PlatformConfig.safetyNetApiKey, context).rootedCheck()) {
                    broadcastSystem("TOHU_DETECTED_ROOTED_DEVICE");
                    return DEVICE_NOT_ELIGIBLE;
                }
                ManagerFactory.getSdkPreferencesManager().setInitIsCalled(true);
                return Activity.RESULT_OK;
            }
        });
    }

    public void preRegister(final Map<String, String> extras, final Callback callback) {
        AsyncOperation.execute(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // The returned response is not used; reaching the next line is what counts as
                // success.
                http().callBackend(api().preRegister(extras.get("tsec"), device()));
                return Activity.RESULT_OK;
            }
        });
    }

    /**
     * Registers the device. Without authType this is the first attempt; "" answers (or, with no
     * value, asks again for) the OTP sent by SMS; any other authType names the key of the value
     * it answers (the soft token's "otp-token").
     */
    public void register(final String authType, final String value, final Callback callback,
                         final Map<String, String> extras) {
        AsyncOperation.execute(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // Runs before any request is built, so a failed permission check sends nothing to
                // the server.
                DeviceInfo.getInstance(context).checkWriteExternalPermission();
                final UserPreferencesManager user = ManagerFactory.getUserPreferencesManager();
                String type = null;
                String state = null;
                String answer = null;
                // Examples: authType null sends no step-up headers. ("", "123456") sends type
                // "05", the stored state and "otp-sms=123456". ("otp-token", "9999") sends
                // asoAuthorizationType and "otp-token=9999". ("", null) sends type and state
                // without data, asking the server again.
                if (authType != null) {
                    final boolean sms = authType.isEmpty();
                    type = sms ? SMS_AUTHENTICATION_TYPE : PlatformConfig.asoAuthorizationType;
                    state = user.getAuthenticationState();
                    answer = value == null ? null : (sms ? SMS_AUTHENTICATION_KEY : authType) + "=" + value;
                }
                final Map<String, String> body = device();
                body.put("pushToken", extras.get("tokenPush"));
                final AsoResponse<JsonObject> response = http().callAso(
                        api().register(extras.get("tsec"), type, state, answer, body));

                // No ASO error means registration succeeded. The pending state is cleared so the
                // next registration starts fresh, and the push token and registered flag are
                // saved.
                if (response.getAsoError() == null) {
                    user.setAuthenticationState(null);
                    user.storePushToken(extras.get("tokenPush"));
                    user.setRegistered(true);
                    return Activity.RESULT_OK;
                }
                // Keeps the server's new state so that the next attempt sends it back (read at the
                // top of this job).
                user.setAuthenticationState(response.getAuthenticationState());
                final String asked = response.getAuthenticationType();
                // An error that asks for no authentication type is not a step-up, so it fails the
                // flow.
                if (asked == null) {
                    throw new TohuSdkException();
                }
                // An answer was sent and still rejected, so it is reported as invalid instead of
                // as a new challenge.
                if (answer != null) {
                    return OTP_INVALID;
                }
                if (SMS_AUTHENTICATION_TYPE.equals(asked)) {
                    // The app is expected to call register again with authType "" and the SMS
                    // code.
                    return OTP_REQUIRED;
                }
                // A comma-separated answer such as "A,B" becomes the list ["A", "B"] for the app
                // to choose from.
                data.putStringArrayList(AUTHENTICATION_TYPE_KEY, new ArrayList<>(Arrays.asList(asked.split(","))));
                return AUTHENTICATION_VALUE_REQUIRED;
            }
        });
    }

    /**
     * Exchanges the device's signed credential for the backend token, keeps the token, and loads
     * or renews the device's keys with it.
     */
    public void login(final Callback callback, final Map<String, String> extras) {
        AsyncOperation.execute(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // The login answer's pkcs7 field is the signed credential passed on unchanged.
                final JsonObject credential = http().callBackend(api().login(extras.get("tsec"), device())).body();
                // The credential goes as plain text, with Basic authorization from
                // PlatformConfig.armadilloAuthBasic.
                final AuthResponse auth = http().callArmadillo(api().token("Basic " + PlatformConfig.armadilloAuthBasic,
                        RequestBody.create(MediaType.parse("text/plain"), credential.get("pkcs7").getAsString())));
                final String token = auth.getAccessToken();
                // Stored as a global entry, so the products and sendPushToken read the same token.
                ManagerFactory.getSecureStorage().putGlobalEntry(ProductSecureStorage.JWT_STORAGE_KEY,
                        token.getBytes(StandardCharsets.UTF_8));
                final PlatformCryptography cryptography = ManagerFactory.getPlatformCryptography();
                // The keys are created with the fresh token first, then renewed if needed; renewal
                // relies on keys existing.
                cryptography.createKeysIfNeeded(token);
                cryptography.renewKeysNeeded();
                return Activity.RESULT_OK;
            }
        });
    }

    public void sendPushToken(final String pushToken) {
        // Passes a null callback, so the outcome is only logged here.
        AsyncOperation.execute(null, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // Reads the token that login stored, so login must have completed before this
                // runs.
                final byte[] token = ManagerFactory.getSecureStorage().getGlobalEntry(ProductSecureStorage.JWT_STORAGE_KEY);
                final Map<String, String> body = new HashMap<>();
                body.put("pushToken", pushToken);
                http().callBackend(api().setPushToken(PlatformCryptography.JWT_HEADER
                        + new String(token, StandardCharsets.UTF_8), body));
                LogTohu.d(TAG, "Push token sent");
                return Activity.RESULT_OK;
            }
        });
    }
}
