package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * A token could not be built, parsed or (de)crypted (3001 and the codes of the crypto error it wraps).
 */
public class ExtendedTokenException extends VinTokenException {

    public ExtendedTokenException(int rc, String message) {
        super(rc, message);
    }

    public ExtendedTokenException(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }

    public ExtendedTokenException(int rc, int extRc, String message, Throwable cause) {
        super(rc, extRc, message, cause);
    }

    public ExtendedTokenException(Exception cause) {
        super(cause);
    }
}
