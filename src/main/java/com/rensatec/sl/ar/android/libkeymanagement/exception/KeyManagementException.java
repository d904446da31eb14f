package com.rensatec.sl.ar.android.libkeymanagement.exception;

import com.rensatec.proguarded.android.keymng.ResultBase;

/**
 * Error of the key-management library. The code is one of {@link ErrorCodeEnum}'s values, a
 * JWE/JWK module code, or "srv-" plus the server's code.
 */
public class KeyManagementException extends Exception {

    private final String errorCode;

    public KeyManagementException(ErrorCodeEnum error) {
        this(error.stringValue(), error.name());
    }

    public KeyManagementException(ErrorCodeEnum error, Throwable cause) {
        this(error.stringValue(), error.name() + ": " + cause.getMessage(), cause);
    }

    public KeyManagementException(String code, String message) {
        super(message);
        this.errorCode = code;
    }

    public KeyManagementException(String code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    /**
     * A failed result of the JWE module: its code and message.
     */
    public KeyManagementException(ResultBase result) {
        this(String.valueOf(result.getCode()), result.getMessage());
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + errorCode + "]: " + getMessage();
    }
}
