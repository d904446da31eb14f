/*
 * Turns a string into nonce-prefixed AES-GCM bytes and back, using the one key that getKey reads
 * from a private preferences file or creates there on first use. decryptValue expects the byte
 * layout that encryptValue builds, so stored values must be passed back unchanged.
 */
package com.rensatec.wallet.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the app keeps in its preferences (AES-256-GCM). The key is made once per
 * installation and kept in its own private preferences, apart from the values it protects. The
 * output is the 12-byte nonce followed by the ciphertext and its tag.
 */
public class Crypto {

    public static final String KEY_PREFERENCES = "com.rensatec.wallet.crypto";
    public static final String KEY_NAME = "key";

    public static byte[] encryptValue(Context context, String value) throws IOException, GeneralSecurityException {
        // Each call draws a fresh random nonce and puts it in front of the ciphertext, so
        // decryption needs no other state.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(128, nonce));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // The layout is nonce, then ciphertext, then the 16-byte tag that doFinal appends; "hello"
        // gives 12 + 5 + 16 = 33 bytes.
        byte[] result = Arrays.copyOf(nonce, nonce.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, nonce.length, encrypted.length);
        return result;
    }

    public static String decryptValue(Context context, byte[] value) throws IOException, GeneralSecurityException {
        // The shortest valid input is 12 nonce bytes plus the 16-byte tag, which is what an empty
        // string encrypts to.
        if (value == null || value.length < 12 + 16) {
            throw new GeneralSecurityException("ciphered value too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(128, value, 0, 12));
        // doFinal checks the tag and throws a GeneralSecurityException when the data or the key
        // does not match.
        return new String(cipher.doFinal(value, 12, value.length - 12), StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different key.
     */
    public static synchronized SecretKeySpec getKey(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_NAME, null);
        byte[] key;
        if (stored != null) {
            key = Base64.decode(stored, Base64.NO_WRAP);
        } else {
            key = new byte[32];
            new SecureRandom().nextBytes(key);
            preferences.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        }
        return new SecretKeySpec(key, "AES");
    }
}
