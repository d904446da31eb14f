package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * An STS enrolment or synchronisation failed, with the SDK code of the step or of the server's answer.
 */
public class SdkException2 extends VinTokenException {

    public SdkException2(int rc, String message) {
        super(rc, message);
    }

    public SdkException2(int rc, int extRc, String message) {
        super(rc, extRc, message);
    }

    public SdkException2(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }

    public SdkException2(int rc, int extRc, String message, Throwable cause) {
        super(rc, extRc, message, cause);
    }

    public SdkException2(int rc, Throwable cause) {
        super(rc, cause);
    }

    public SdkException2(Exception cause) {
        super(cause);
    }
}
