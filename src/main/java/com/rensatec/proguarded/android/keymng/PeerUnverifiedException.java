package com.rensatec.proguarded.android.keymng;

/**
 * The peer certificates of a connection could not be read.
 */
public final class PeerUnverifiedException extends SecureException {

    public PeerUnverifiedException(Exception cause) {
        super(cause);
    }
}
