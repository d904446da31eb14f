package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

/**
 * Token Metadata Helper.
 */
public class TokenMetadata {

    private static final String PIN_CRC_KEY = "PIN_CRC";
    private static final String UUID_CRC_KEY = "UUID_CRC";
    private static final String UUID_TYPE_KEY = "UUID_TYPE";
    private static final String SDK_VERSION_KEY = "SDK_VERSION";

    private TokenMetadata() {
    }

    /**
     * Both CRCs are passed as null, so only the UUID type and SDK version are written; existing
     * CRCs stay.
     */
    public static void setMetadata(Token token, int uuidType) {
        setCrcsWithType(token, null, null, uuidType);
    }

    /**
     * Sets UUID crc property for a given Token object.
     *
     * @param token token object
     * @param uuid user UUID
     */
    public static void setUuidCrc(Token token, String uuid) {
        // The PIN is passed as null, so an existing PIN CRC is kept.
        setCrcs(token, null, uuid);
    }

    /**
     * Sets both crcs for a given Token object.
     *
     * @param token token object
     * @param pin user pin
     * @param uuid user UUID
     */
    public static void setCrcs(Token token, String pin, String uuid) {
        // Changes the token's own Properties in place when they exist, and creates them otherwise.
        Properties properties = token.getProperties();
        if (properties == null) {
            properties = new Properties();
        }
        // A null or empty value leaves any stored CRC untouched; it does not remove it.
        if (!StringUtil.isEmpty(uuid)) {
            properties.setProperty(UUID_CRC_KEY, CryptoUtil.crc(uuid));
        }
        if (!StringUtil.isEmpty(pin)) {
            properties.setProperty(PIN_CRC_KEY, CryptoUtil.crc(pin));
        }
        // Always overwrites the SDK version, so every CRC update marks the token with the current
        // version.
        properties.setProperty(SDK_VERSION_KEY, SdkVersion.current());
        token.setProperties(properties);
    }

    /**
     * Sets both crcs and uuid type for a given Token object.
     *
     * @param token token object
     * @param pin user pin
     * @param uuid user UUID
     */
    public static void setCrcsWithType(Token token, String pin, String uuid, int uuidType) {
        Properties properties = token.getProperties();
        if (properties == null) {
            properties = new Properties();
        }
        if (!StringUtil.isEmpty(uuid)) {
            properties.setProperty(UUID_CRC_KEY, CryptoUtil.crc(uuid));
        }
        if (!StringUtil.isEmpty(pin)) {
            properties.setProperty(PIN_CRC_KEY, CryptoUtil.crc(pin));
        }
        properties.setProperty(UUID_TYPE_KEY, Integer.toString(uuidType));
        properties.setProperty(SDK_VERSION_KEY, SdkVersion.current());
        token.setProperties(properties);
    }

    /**
     * Checks if token has uuid crc property set.
     *
     * @param token token object
     */
    public static boolean hasUuidCrc(Token token) {
        return getUuidCrc(token) != null;
    }

    /**
     * Sets PIN crc property for a given Token object.
     *
     * @param token token object
     * @param pin PIN String
     */
    public static void setPinCrc(Token token, String pin) {
        // The UUID is passed as null, so an existing UUID CRC is kept.
        setCrcs(token, pin, null);
    }

    /**
     * Checks if token has UUID type property set.
     *
     * @param token token object
     */
    public static boolean hasUuidType(Token token) {
        return getUuidType(token) != null;
    }

    private static boolean matchesProperty(Token token, String key, String crc) {
        String oldCrc = getProperty(token, key, null);
        // A missing CRC counts as a match, so a token without one accepts any value.
        if (oldCrc == null) {
            return true;
        }
        return oldCrc.equals(crc);
    }

    /**
     * Verifies PIN string against token's PIN CRC property.
     * Only if property is set.
     *
     * @param token token object
     * @param pin PIN string to verify
     */
    public static boolean checkPin(Token token, String pin) {
        return matchesProperty(token, PIN_CRC_KEY, CryptoUtil.crc(pin));
    }

    /**
     * Checks if token has PIN crc property set.
     *
     * @param token token object
     */
    public static boolean hasPinCrc(Token token) {
        return getPinCrc(token) != null;
    }

    /**
     * Verifies UUID string against token's UUID property.
     *
     * @param token token object
     * @param uuid UUID string to verify
     */
    public static boolean matchesUuid(Token token, String uuid) {
        return matchesProperty(token, UUID_CRC_KEY, CryptoUtil.crc(uuid));
    }

    /**
     * Gets UUID Crc property
     *
     * @param token token object
     */
    public static String getUuidCrc(Token token) {
        return getProperty(token, UUID_CRC_KEY, null);
    }

    /**
     * Tokens without the sdk version property are always accepted. Otherwise
     * the UUID must not be empty when the token uses a PIN.
     *
     */
    public static boolean supportsDynamicPin(Token token, String uuid) {
        // A null token is accepted.
        if (token == null) {
            return true;
        }
        if (!TokenMetadata.hasSdkVersion(token)) {
            return true;
        }
        // When a PIN is used, the UUID must be non-empty. Without a PIN, any UUID passes.
        return !token.isUsePin() || !StringUtil.isEmpty(uuid);
    }

    /**
     * Gets PIN Crc property
     *
     * @param token token object
     */
    public static String getPinCrc(Token token) {
        return getProperty(token, PIN_CRC_KEY, null);
    }

    /**
     * Tokens without the sdk version property are always accepted. Otherwise
     * the PIN must be empty when the token does not use a PIN.
     *
     */
    public static boolean supportsStaticPin(Token token, String pin) {
        if (token == null) {
            return true;
        }
        if (!TokenMetadata.hasSdkVersion(token)) {
            return true;
        }
        // When no PIN is used, the PIN must be empty. With a PIN, any value passes.
        return token.isUsePin() || StringUtil.isEmpty(pin);
    }

    /**
     * Gets UUID type property
     *
     * @param token token object
     */
    public static String getUuidType(Token token) {
        return getProperty(token, UUID_TYPE_KEY, null);
    }

    /**
     * Gets sdk version property
     *
     * @param token token object
     */
    public static String getSdkVersion(Token token) {
        return getProperty(token, SDK_VERSION_KEY, null);
    }

    /**
     * Checks if token has no sdk version or was stored with the current one
     *
     * @param token token object
     */
    public static boolean isSdkVersionCurrent(Token token) {
        String tokenVersion = getSdkVersion(token);
        // A token without a version counts as current. Otherwise the versions are compared
        // ignoring case.
        if (tokenVersion == null) {
            return true;
        }
        return tokenVersion.equalsIgnoreCase(SdkVersion.current());
    }

    private static String getProperty(Token token, String key, String defaultValue) {
        // token must be non-null; tokens without properties yield defaultValue.
        Properties properties = token.getProperties();
        if (properties == null) {
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Checks if token has the sdk version property set.
     *
     * @param token token object
     */
    public static boolean hasSdkVersion(Token token) {
        return getSdkVersion(token) != null;
    }
}
