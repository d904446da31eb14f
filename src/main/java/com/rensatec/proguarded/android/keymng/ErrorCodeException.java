/*
 * Checked exception carrying an integer code next to its message. The no-argument form uses 2499,
 * and toString appends the code straight after the message.
 */
package com.rensatec.proguarded.android.keymng;

public class ErrorCodeException extends Exception {
    private int code;

    public ErrorCodeException() {
        this.code = 0;
        this.code = 2499;
    }

    public ErrorCodeException(final int code, final String message) {
        super(message);
        this.code = 0;
        this.code = code;
    }

    public ErrorCodeException(final int code, final String message, final Throwable cause) {
        super(message, cause);
        this.code = 0;
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        String exceptionDesc = this.getClass().getSimpleName() + ": " + this.getLocalizedMessage() + "";
        // No separator is added, so code 7 with message boom prints ErrorCodeException: boom7, and
        // the no-argument form prints ErrorCodeException: null2499.
        exceptionDesc = exceptionDesc + this.code + "";
        return exceptionDesc;
    }
}
