/*
 * Unchecked SDK exception for internal failures; every constructor passes straight to
 * TohuSdkException, which supplies the broadcast and callback codes when none are given.
 */
package com.rensatec.tohu.android.core.exceptions;

public class InternalErrorException extends TohuSdkException {

    public InternalErrorException() {
        super();
    }

    public InternalErrorException(Exception e) {
        super(e);
    }

    public InternalErrorException(String message) {
        super(message);
    }
    
    public InternalErrorException(String message, int callbackCode) {
        super(message, callbackCode);
    }
}
