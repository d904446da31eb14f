package com.rensatec.sl.ar.android.libkeymanagement.exception;

/**
 * An argument was refused. The message is format with the parameter name, e.g. "Null argument
 * [%s]" and "jwk".
 */
public class ValidationException extends KeyManagementException {

    public ValidationException(String code, String format, String parameterName) {
        super(code, String.format(format, parameterName));
    }
}
