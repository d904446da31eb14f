/*
 * Adds the application code to the shared enroll fields. The code must not be null, because
 * setProperty refuses null values.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** R2 enroll request: it names the application. */
public class EnrollRequestV2 extends EnrollRequest {

    public EnrollRequestV2(String publicKey, String encryptedKey, String deviceId, String applicationCode, String appData) {
        super(publicKey, encryptedKey, deviceId, appData);
        set(SdkUtil.APPLICATION_CODE_KEY, applicationCode);
    }
}
