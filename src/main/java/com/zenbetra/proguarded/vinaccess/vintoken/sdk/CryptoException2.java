/*
 * Carries the result code, message and optional cause of a failed cipher or digest step up to
 * VinTokenException. CipherUtil passes 3113, with the JCE exception as the cause.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * A cipher or digest operation failed.
 */
public class CryptoException2 extends VinTokenException {

    public CryptoException2(int rc, String message) {
        super(rc, message);
    }

    public CryptoException2(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }
}
