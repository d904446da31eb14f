/*
 * Extends Properties with typed getters that fall back to the given default when a key is absent
 * or its value does not parse, so callers never see a NumberFormatException.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

/** Properties with typed reads: a missing or malformed value gives the default. */
public class ConfigProperties extends Properties {

    public ConfigProperties() {
    }

    /**
     * Copies only the entries held directly in the source, not its defaults. A null source leaves
     * this object empty.
     */
    public ConfigProperties(Properties properties) {
        if (properties != null) {
            putAll(properties);
        }
    }

    public boolean hasProperty(String key) {
        return getProperty(key) != null;
    }

    public String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * Surrounding spaces are trimmed first, so " 42 " gives 42, while "4x" gives the default.
     */
    public Integer getInteger(String key, Integer defaultValue) {
        try {
            return hasProperty(key) ? Integer.valueOf(getProperty(key).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        return getInteger(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        try {
            return hasProperty(key) ? Long.parseLong(getProperty(key).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Any value that is present but is not "true" (in any letter case) gives false, not the
     * default. For example, "yes" reads as false.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return hasProperty(key) ? Boolean.parseBoolean(getProperty(key).trim()) : defaultValue;
    }
}
