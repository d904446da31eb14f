package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * The STS server could not be reached or its answer could not be read.
 */
public class StsException extends VinTokenException {

    public StsException(int rc, String message) {
        super(rc, message);
    }

    public StsException(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }
}
