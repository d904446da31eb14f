package com.rensatec.proguarded.android.keymng;

/**
 * Error report for a secure exception; reads the time stamp and the error data
 * without keeping them.
 *
 */
public final class ErrorReporter {

    /**
     * Const Constructor
     */
    public ErrorReporter() {
        // The return values are discarded, so building this object stores nothing.
        System.currentTimeMillis();
    }

    /**
     * Constructor
     * 
     * @param e reported exception
     */
    public ErrorReporter(SecureException e) {
        System.currentTimeMillis();
        // e must not be null.
        e.getCode();
        e.getMessage();
    }
}
