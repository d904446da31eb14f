package com.rensatec.tohu.android.core.response.backend;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the auth-token server: the token that authorises the device's backend calls.
 */
public class AuthResponse {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
