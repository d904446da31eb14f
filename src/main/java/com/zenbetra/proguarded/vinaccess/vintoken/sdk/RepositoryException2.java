package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * The token repository could not be read or written (2001 and the codes of the error it wraps).
 */
public class RepositoryException2 extends VinTokenException {

    public RepositoryException2(int rc, String message) {
        super(rc, message);
    }

    public RepositoryException2(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }

    public RepositoryException2(Exception cause) {
        super(cause);
    }
}
