package com.rensatec.sl.ar.android.libkeymanagement.exception;

/**
 * The library could not be set up: configuration, signature, device id or transport.
 */
public class InitializationException extends KeyManagementException {

    public InitializationException(String code, String message) {
        super(code, message);
    }

    public InitializationException(ErrorCodeEnum error, String message) {
        super(error.stringValue(), message);
    }

    public InitializationException(ErrorCodeEnum error, String message, Throwable cause) {
        super(error.stringValue(), message, cause);
    }
}
