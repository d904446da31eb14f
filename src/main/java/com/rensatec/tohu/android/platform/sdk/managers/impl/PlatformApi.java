package com.rensatec.tohu.android.platform.sdk.managers.impl;

import com.google.gson.JsonObject;
import com.rensatec.tohu.android.core.response.backend.AuthResponse;
import com.rensatec.tohu.android.product.platform.config.BuildConfig;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The platform's backend operations, under the platform URL (PlatformConfig.url). The session of
 * the bank's app (TSEC) authorises pre-registration, registration and login; the token of the
 * auth-token server authorises the rest.
 */
public interface PlatformApi {

    @POST("hub/v1/preRegister")
    Call<JsonObject> preRegister(@Header("tsec") String tsec, @Body Map<String, String> body);

    /** Answered through the authentication server (ASO), which may ask for an OTP step-up. */
    @POST("hub/v1/register")
    Call<JsonObject> register(@Header("tsec") String tsec, @Header("authenticationtype") String authenticationType,
                              @Header("authenticationstate") String authenticationState,
                              @Header("authenticationdata") String authenticationData, @Body Map<String, String> body);

    /** The signed credential (PKCS#7 grant) of a registered device, for the auth-token server. */
    @POST("hub/v1/login")
    Call<JsonObject> login(@Header("tsec") String tsec, @Body Map<String, String> body);

    @POST(BuildConfig.AUTH_ARMADILLO_URL)
    Call<AuthResponse> token(@Header("Authorization") String basicAuthorization, @Body RequestBody pkcs7);

    @POST(BuildConfig.SEND_PUSH_TOKEN_URL)
    Call<JsonObject> setPushToken(@Header("Authorization") String authorization, @Body Map<String, String> body);
}
