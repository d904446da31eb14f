package com.zenbetra.vinaccess.vintoken.sdk.properties;

import java.util.Properties;

/**
 * The SDK's configuration: its properties and the signature over them that
 * VinTokenSDKFactory verifies before it uses any of them.
 */
public class VTProperties {

    protected final Properties properties = new Properties();
    protected String signature;

    public Properties toProperties() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    /** Base64 signature over the properties, or null when none was given. */
    public String getSignature() {
        return signature;
    }
}
