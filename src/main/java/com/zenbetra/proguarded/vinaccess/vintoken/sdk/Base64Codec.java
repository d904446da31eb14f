package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Hexadecimal codec for binary values (seeds, digests, keys), despite its name: the OTP
 * generators take their keys and counters "HEX encoded".
 */
public class Base64Codec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Base64Codec() {
    }

    public static String encode(byte[] bytes) {
        return encode(bytes, false);
    }

    public static String encode(byte[] bytes, boolean upperCase) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        String hex = new String(out);
        return upperCase ? hex.toUpperCase() : hex;
    }

    public static String encode(long value) {
        return Long.toHexString(value);
    }

    /** Throws NumberFormatException for an odd length or a character that is not hexadecimal. */
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new NumberFormatException("Odd length hex string: [" + hex + "]");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new NumberFormatException("Invalid hex string: [" + hex + "]");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
