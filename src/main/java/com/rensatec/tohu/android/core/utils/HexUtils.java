package com.rensatec.tohu.android.core.utils;

public class HexUtils {

    /**
     * Bytes of a hexadecimal string of even length ("0A1b" gives 0x0A 0x1B).
     */
    public static byte[] byteArrayFromHexString(String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
