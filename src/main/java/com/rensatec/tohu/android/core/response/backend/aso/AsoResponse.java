package com.rensatec.tohu.android.core.response.backend.aso;

/**
 * Answer of a call to the authentication server (ASO): the response on success, otherwise the ASO
 * error with the authentication headers that ask for a step-up.
 */
public class AsoResponse<T> {

    private int responseStatus;
    private T tohuResponse;
    private AsoErrorResponse asoError;
    private String authenticationState;
    private String authenticationData;
    private String authenticationType;

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setTohuResponse(T tohuResponse) {
        this.tohuResponse = tohuResponse;
    }

    public AsoErrorResponse getAsoError() {
        return asoError;
    }

    public void setAsoError(AsoErrorResponse asoError) {
        this.asoError = asoError;
    }

    public String getAuthenticationState() {
        return authenticationState;
    }

    public void setAuthenticationState(String authenticationState) {
        this.authenticationState = authenticationState;
    }

    public void setAuthenticationData(String authenticationData) {
        this.authenticationData = authenticationData;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }
}
