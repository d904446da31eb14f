package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Properties;

/**
 * The data of a successful enrolment. The device id and the token seed come encrypted with the
 * request's RSA public key; decryptDeviceId opens both, so the token info holds the seed (hex)
 * only after it.
 */
public class SecurityData {

    /** The token: hash of its activation code, seed, OATH configuration and type. */
    public static class TokenData {
        private final String authCodeHash;
        private final String configuration;
        private final String tokenType;
        private String seed;

        TokenData(String authCodeHash, String configuration, String tokenType) {
            this.authCodeHash = authCodeHash;
            this.configuration = configuration;
            this.tokenType = tokenType;
        }

        public String getAuthCodeHash() {
            return authCodeHash;
        }

        public String getSeed() {
            return seed;
        }

        public String getConfiguration() {
            return configuration;
        }

        public String getTokenType() {
            return tokenType;
        }
    }

    /** The activation: its data (the token serial) and the application data echoed back. */
    public static class ActivationInfo {
        private final String activationData;
        private final String appData;

        ActivationInfo(String activationData, String appData) {
            this.activationData = activationData;
            this.appData = appData;
        }

        public String getActivationData() {
            return activationData;
        }

        public String getAppData() {
            return appData;
        }
    }

    private final Properties properties;
    private final TokenData tokenInfo;
    private final ActivationInfo activationInfo;

    public SecurityData(Properties properties) {
        this.properties = properties;
        this.tokenInfo = new TokenData(properties.getProperty("authCodeHash"),
                properties.getProperty(SdkUtil.CONFIGURATION_PROP), properties.getProperty("tokenType", "TOTP"));
        this.activationInfo = new ActivationInfo(properties.getProperty(SdkUtil.ACTIVATION_DATA_PROP),
                properties.getProperty(SdkUtil.APP_DATA_KEY));
    }

    /** Opens the device id and the seed with the private key; a missing field throws SdkException2 3143. */
    public String decryptDeviceId(PrivateKey privateKey) throws CryptoException2 {
        tokenInfo.seed = Base64Codec.encode(open(privateKey, SdkUtil.SEED_PROP, 3), true);
        return new String(open(privateKey, "deviceId", 4), StandardCharsets.UTF_8);
    }

    private byte[] open(PrivateKey privateKey, String key, int detail) throws CryptoException2 {
        String value = properties.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            throw new SdkException2(3143, detail, "Error processing response from STS: empty " + key);
        }
        try {
            return CipherUtil.decrypt(Base64.getDecoder().decode(value.trim()), privateKey, SdkConfig.RSA_TRANSFORMATION, null, false);
        } catch (IllegalArgumentException e) {
            throw new SdkException2(3143, detail, "Error processing response from STS: bad " + key, e);
        }
    }

    public TokenData getTokenInfo() {
        return tokenInfo;
    }

    public ActivationInfo getActivationInfo() {
        return activationInfo;
    }
}
