package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * An enrolment or OTP request could not be built (3112 and its detail).
 */
public class OtpException extends VinTokenException {

    public OtpException(int rc, String message) {
        super(rc, message);
    }

    public OtpException(int rc, int extRc, String message) {
        super(rc, extRc, message);
    }
}
