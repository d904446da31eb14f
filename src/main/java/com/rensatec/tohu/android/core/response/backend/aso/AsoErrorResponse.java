package com.rensatec.tohu.android.core.response.backend.aso;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the authentication server (ASO).
 */
public class AsoErrorResponse {

    @SerializedName("error-code")
    private String errorCode;
}
