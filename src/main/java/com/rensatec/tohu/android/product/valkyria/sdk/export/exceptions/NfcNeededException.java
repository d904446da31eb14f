package com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions;

/**
 * The device cannot emulate a card (no NFC host card emulation).
 */
public class NfcNeededException extends RuntimeException {

    public NfcNeededException() {
        super("TOHU_NFC_NEEDED");
    }
}
