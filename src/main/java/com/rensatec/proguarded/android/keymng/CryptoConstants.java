package com.rensatec.proguarded.android.keymng;

/**
 * Algorithm names kept hex encoded; {@link UpdateRequestParams#fromHex(String)} turns them back.
 */
public final class CryptoConstants {

    /** "DES" */
    public static final String DES_ALGORITHM_HEX = "444553";
}
