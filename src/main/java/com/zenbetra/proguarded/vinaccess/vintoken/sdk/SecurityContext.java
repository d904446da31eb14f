/*
 * Holds the strings of one enrolment request, set once in the constructor and returned unchanged.
 * Subclasses add what their protocol version needs on top, as SecurityContextR2 does with the
 * application code.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** What one R2/R3 enrolment sends: keys, device, token serial, activation code and app data. */
public abstract class SecurityContext {

    private final String publicKey;
    private final String encryptedKey;
    private final String deviceId;
    private final String serial;
    private final String activationCode;
    private final String appData;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. The order
     * here is public key, encrypted key, device id, serial, activation code, app data.
     */
    protected SecurityContext(String publicKey, String encryptedKey, String deviceId, String serial,
            String activationCode, String appData) {
        this.publicKey = publicKey;
        this.encryptedKey = encryptedKey;
        this.deviceId = deviceId;
        this.serial = serial;
        this.activationCode = activationCode;
        this.appData = appData;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSerial() {
        return serial;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getAppData() {
        return appData;
    }
}
