/*
 * Reports a refused OATH parameter, OCRA suite or OTP computation to VinTokenException. It carries
 * a result code and, depending on the constructor, a second code, a message or a cause.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * An OATH parameter, OCRA suite or OTP computation was refused (1003, 3144, 3301).
 */
public class OathException extends VinTokenException {

    public OathException(int rc, String message) {
        super(rc, message);
    }

    public OathException(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }

    public OathException(int rc, Throwable cause) {
        super(rc, cause);
    }

    public OathException(int rc, int extRc, String message) {
        super(rc, extRc, message);
    }
}
