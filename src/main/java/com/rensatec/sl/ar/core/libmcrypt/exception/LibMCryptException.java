package com.rensatec.sl.ar.core.libmcrypt.exception;

/**
 * Error of the mobile crypto library, with its numeric code.
 */
public class LibMCryptException extends Exception {

    private final int code;

    public LibMCryptException(int code, String message) {
        super(message);
        this.code = code;
    }

    public LibMCryptException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
