/*
 * Carries only the shared enrolment fields, passed to the base class in its constructor's order.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** An R3 enrolment. */
public class SecurityContextR3 extends SecurityContext {

    public SecurityContextR3(String publicKey, String encryptedKey, String deviceId, String serial,
            String activationCode, String appData) {
        super(publicKey, encryptedKey, deviceId, serial, activationCode, appData);
    }
}
