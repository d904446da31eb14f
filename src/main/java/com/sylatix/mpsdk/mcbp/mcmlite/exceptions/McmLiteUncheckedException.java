package com.sylatix.mpsdk.mcbp.mcmlite.exceptions;

/**
 * A kernel failure that callers are not expected to handle, such as a crypto provider error.
 */
public class McmLiteUncheckedException extends RuntimeException {

    public McmLiteUncheckedException(final String message) {
        super(message);
    }

    public McmLiteUncheckedException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
