/*
 * Adds the application code to the enrolment fields shared with the base class.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** An R2 enrolment, which also names the application. */
public class SecurityContextR2 extends SecurityContext {

    private final String applicationCode;

    /**
     * The application code comes third, between the encrypted key and the device id, which differs
     * from the base constructor's order. All parameters are Strings, so a swap still compiles.
     */
    public SecurityContextR2(String publicKey, String encryptedKey, String applicationCode, String deviceId,
            String serial, String activationCode, String appData) {
        super(publicKey, encryptedKey, deviceId, serial, activationCode, appData);
        this.applicationCode = applicationCode;
    }

    public String getApplicationCode() {
        return applicationCode;
    }
}
