/*
 * Loads an STS answer body as properties text once, then answers key lookups from it. parse is the
 * only way to build one.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/** The properties of an STS answer body. */
public class ParsedStsResponse {

    private final Properties properties;

    private ParsedStsResponse(Properties properties) {
        this.properties = properties;
    }

    /** Throws SdkException2 3134 when the body is not properties text. */
    public static ParsedStsResponse parse(String body) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(body));
        } catch (IOException | IllegalArgumentException e) {
            throw new SdkException2(3134, "Unreadable STS response: " + e.getMessage(), e);
        }
        return new ParsedStsResponse(properties);
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Lists only the key names, not their values.
     */
    @Override
    public String toString() {
        return "STS response " + properties.stringPropertyNames();
    }
}
