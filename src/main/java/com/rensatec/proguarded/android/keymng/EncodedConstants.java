package com.rensatec.proguarded.android.keymng;

/**
 * Cipher transformations kept hex encoded; {@link UpdateRequestParams#fromHex(String)} turns them
 * back.
 */
public final class EncodedConstants {

    /** "DES/ECB/NoPadding": each DCVC3 step is one single-DES block operation. */
    public static final String CIPHER_TRANSFORMATION = "4445532F4543422F4E6F50616464696E67";
}
