package com.rensatec.uid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringDef;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class to help hashing.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class EncryptUtils {

    /**
     * Constant used for SHA 512 algorithm.
     */
    public static final String SHA_512 = "SHA-512";
    /**
     * Constant used for SHA 256 algorithm
     */
    public static final String SHA_256 = "SHA-256";

    /**
     * Constant array found in {@link #toHexString} method.
     */
    public final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Definition for Algorithm StringDef
     */
    @StringDef(value = {SHA_512, SHA_256})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EncryptAlgorithm {
    }

    /**
     * Hashes a string with the given algorithm
     *
     * @param algorithm An {@link EncryptAlgorithm} Algorithm
     * @param value     Value to hash, encoded in UTF-8
     * @return A byte array that contains the hash result
     * @throws UnsupportedEncodingException Exception
     * @throws NoSuchAlgorithmException     Exception
     */
    public static byte[] encrypt(@EncryptAlgorithm String algorithm, String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when the platform lacks the named algorithm.
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        // UTF-8 is fixed, so the same string gives the same hash whatever the platform charset. A
        // null value throws NullPointerException.
        messageDigest.update(value.getBytes("UTF-8"));
        return messageDigest.digest();
    }


    /**
     * Method used to make some hexadecimal representation of the input byte array
     *
     * @param bytes A byte array to transform to a hexadecimal representation
     * @return A String with the hexadecimal representation of the input byte array
     */
    @NonNull
    public static String toHexString(@Nullable final byte[] bytes) {
        // Two characters per byte: 32 bytes give 64 and 64 bytes give 128. Null or empty input
        // gives an empty string.
        StringBuilder hexString = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking before the unsigned shift keeps negative bytes in range. For example
                // (byte) 0xAB gives "A" then "B", in uppercase.
                hexString.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
                hexString.append(HEX_DIGITS[b & 0x0f]);
            }
        }
        return hexString.toString();
    }
}
