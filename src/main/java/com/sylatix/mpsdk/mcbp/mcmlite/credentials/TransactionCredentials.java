package com.sylatix.mpsdk.mcbp.mcmlite.credentials;

import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

/**
 * The single-use credentials of one transaction: its application transaction counter and the
 * session key its cryptogram is computed with.
 */
public final class TransactionCredentials {

    public final byte[] atc;
    public final byte[] sessionKey;

    /**
     * @param atc        application transaction counter, 2 bytes
     * @param sessionKey double-length DES session key, 16 bytes
     */
    public TransactionCredentials(final byte[] atc, final byte[] sessionKey) {
        this.atc = atc;
        this.sessionKey = sessionKey;
    }

    public byte[] getAtc() {
        return atc;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void wipe() {
        McmLiteUtils.clearByteArray(sessionKey);
    }
}
