package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * An OTP could not be generated for the token (1003, 2002, 2013, 3301, or the code of the error it wraps).
 */
public class TokenException extends VinTokenException {

    public TokenException(int rc, String message) {
        super(rc, message);
    }

    public TokenException(int rc, int extRc, String message, Throwable cause) {
        super(rc, extRc, message, cause);
    }

    public TokenException(Exception cause) {
        super(cause);
    }
}
