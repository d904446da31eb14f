package com.zenbetra.vinaccess.vintoken.sdk.exception;

/**
 * The SDK could not be created or initialised: 1001 missing implementation, configuration,
 * storage or device id; 1004 the properties' signature does not verify; 1006 repository mode
 * changed between calls.
 */
public class InitializationException extends VinTokenException {

    public InitializationException(int rc, String message) {
        super(rc, message);
    }

    public InitializationException(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }

    public InitializationException(Exception cause) {
        super(cause);
    }
}
