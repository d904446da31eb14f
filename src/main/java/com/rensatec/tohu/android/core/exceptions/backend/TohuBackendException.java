/*
 * Unchecked exception for failed backend calls, carrying the base class's default codes unless a
 * broadcast and callback code are passed. The message constructor stores the text inside a wrapped
 * Exception cause.
 */
package com.rensatec.tohu.android.core.exceptions.backend;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;

public class TohuBackendException extends TohuSdkException {

    public TohuBackendException() {
        super();
    }

    public TohuBackendException(int code, Exception e) {
        super(e);
    }

    public TohuBackendException(Exception e) {
        super(e);
    }

    public TohuBackendException(String message) {
        this(new Exception(message));
    }
    
    public TohuBackendException(String message, int callbackCode) {
        super(message, callbackCode);
    }
}
