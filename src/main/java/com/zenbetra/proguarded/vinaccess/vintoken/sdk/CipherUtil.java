/*
 * Runs JCE digests and one-shot ciphers. Encrypt and decrypt both go through run, which creates a
 * new Cipher on each call, so the class keeps no state between calls. A GeneralSecurityException
 * from any of these calls, such as an unknown algorithm, a bad key or bad padding, is rethrown as
 * CryptoException2 with code 3113 and the original exception as its cause.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/** Cipher and digest operations of the enrolment: any JCE failure becomes CryptoException2 3113. */
public class CipherUtil {

    private static final int CRYPTO_ERROR = 3113;

    private CipherUtil() {
    }

    /**
     * Hashes the UTF-8 bytes of the text. An unknown algorithm name ends as code 3113.
     */
    public static byte[] digest(String text, String algorithm) throws CryptoException2 {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new CryptoException2(CRYPTO_ERROR, "Digest " + algorithm + " failed: " + e.getMessage(), e);
        }
    }

    /** Encrypts data; params may be null (RSA); wipeInput clears data afterwards. */
    public static byte[] encrypt(byte[] data, Key key, String transformation, AlgorithmParameterSpec params,
            boolean wipeInput) throws CryptoException2 {
        return run(Cipher.ENCRYPT_MODE, data, key, transformation, params, wipeInput);
    }

    public static byte[] decrypt(byte[] data, Key key, String transformation, AlgorithmParameterSpec params,
            boolean wipeInput) throws CryptoException2 {
        return run(Cipher.DECRYPT_MODE, data, key, transformation, params, wipeInput);
    }

    private static byte[] run(int mode, byte[] data, Key key, String transformation, AlgorithmParameterSpec params,
            boolean wipeInput) throws CryptoException2 {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Without params the two-argument init is used, as for RSA. A transformation that
            // needs an IV then fails in init and ends as 3113.
            if (params != null) {
                cipher.init(mode, key, params);
            } else {
                cipher.init(mode, key);
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException2(CRYPTO_ERROR, transformation + " failed: " + e.getMessage(), e);
        } finally {
            if (wipeInput) {
                Arrays.fill(data, (byte) 0);
            }
        }
    }
}
