/*
 * Holds the inputs of one enrolment as given. The constructor stores each argument without checks,
 * and the getters return them unchanged.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

/** The inputs of one R2/R3 enrolment. */
public class EnrollmentRequest {

    private final String authCode;
    private final String pin;
    private final String appData;
    private final String deviceId;
    private final String serial;
    /**
     * Keeps the caller's map by reference, so later changes to that map show through getParams. It
     * may be null.
     */
    private final Map<String, String> params;

    public EnrollmentRequest(String authCode, String pin, String appData, String deviceId, String serial,
            Map<String, String> params) {
        this.authCode = authCode;
        this.pin = pin;
        this.appData = appData;
        this.deviceId = deviceId;
        this.serial = serial;
        this.params = params;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getPin() {
        return pin;
    }

    public String getAppData() {
        return appData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSerial() {
        return serial;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
