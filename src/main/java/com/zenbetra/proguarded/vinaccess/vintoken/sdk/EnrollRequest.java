/*
 * Builds the properties body of an enroll request. The constructor fills the fields that both
 * request kinds share, and subclasses add their own through set.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

/** The body of an R2/R3 enroll request, sent as properties text. */
public abstract class EnrollRequest {

    private final Properties properties = new Properties();

    /**
     * publicKey, encryptedKey and deviceId must not be null, because setProperty rejects null
     * values. appData is left out when it is null.
     */
    protected EnrollRequest(String publicKey, String encryptedKey, String deviceId, String appData) {
        properties.setProperty("publicKey", publicKey);
        properties.setProperty("encryptedKey", encryptedKey);
        properties.setProperty("deviceId", deviceId);
        if (appData != null) {
            properties.setProperty(SdkUtil.APP_DATA_KEY, appData);
        }
    }

    protected void set(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * Returns the live object, not a copy.
     */
    public Properties toProperties() {
        return properties;
    }
}
