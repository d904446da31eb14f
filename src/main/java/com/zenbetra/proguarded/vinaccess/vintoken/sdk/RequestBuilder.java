package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key material of one R2/R3 enrolment: a new RSA key pair, whose public half the server encrypts
 * the token data with, and the proof that whoever sends that key knows the activation code: the
 * SHA-256 of the public key encrypted (AES-CBC, zero IV) with a PBKDF2 key of the activation code
 * and a random salt. getEncryptedKey gives "salt#proof", both Base64.
 */
public class RequestBuilder {

    private final AuthCode authCode;
    private final EndpointConfig endpointConfig;
    private final SdkConfig sdkConfig;

    private KeyPair keyPair;
    private String publicKey;
    private String encryptedKey;

    public RequestBuilder(AuthCode authCode, EndpointConfig endpointConfig, SdkConfig sdkConfig) {
        this.authCode = authCode;
        this.endpointConfig = endpointConfig;
        this.sdkConfig = sdkConfig;
    }

    /** Throws SdkException2 3113 (detail 4 key derivation, 5 key pair) when the JCE fails. */
    public void build() {
        int step = 4;
        try {
            byte[] salt = SdkUtil.generateSalt();
            SecretKeyFactory factory = SecretKeyFactory.getInstance(SdkConfig.PBKDF_ALGORITHM);
            byte[] derived = factory.generateSecret(new PBEKeySpec(authCode.getActivationCode().toCharArray(), salt,
                    sdkConfig.getPbkdfIterations(), sdkConfig.getPbkdfKeyBits())).getEncoded();
            SecretKeySpec aesKey = new SecretKeySpec(derived, SdkConfig.AES_ALGORITHM);

            step = 5;
            KeyPairGenerator generator = KeyPairGenerator.getInstance(SdkConfig.RSA_ALGORITHM);
            generator.initialize(sdkConfig.getPubPrivKeyBits());
            keyPair = generator.generateKeyPair();
            publicKey = EncodingUtil.encodeBytes(keyPair.getPublic().getEncoded());

            byte[] proof = CipherUtil.encrypt(CipherUtil.digest(publicKey, SdkConfig.SHA256_ALGORITHM), aesKey,
                    SdkConfig.AES_CBC_TRANSFORMATION, new IvParameterSpec(SdkConfig.ZERO_IV_BYTES), false);
            encryptedKey = EncodingUtil.encodeBytes(salt) + SdkUtil.SEPARATOR + EncodingUtil.encodeBytes(proof);
        } catch (GeneralSecurityException e) {
            throw new SdkException2(3113, step, "Could not build the enroll keys for application ["
                    + endpointConfig.getApplicationCode() + "]: " + e.getMessage(), e);
        }
    }

    /** The public key, X.509 encoded, Base64. */
    public String getPublicKey() {
        return publicKey;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }
}
