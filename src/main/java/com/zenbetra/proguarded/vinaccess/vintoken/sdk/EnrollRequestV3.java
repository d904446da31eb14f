package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** R3 enroll request: it carries the SHA-256 (hex) of the activation code, never the code. */
public class EnrollRequestV3 extends EnrollRequest {

    public EnrollRequestV3(String publicKey, String encryptedKey, String deviceId, String activationCode, String appData) {
        super(publicKey, encryptedKey, deviceId, appData);
        set("authCodeHash", CryptoUtil.computeDigest(activationCode));
    }
}
