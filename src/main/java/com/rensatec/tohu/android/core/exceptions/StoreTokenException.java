/*
 * Unchecked SDK exception for token storage failures, always carrying the default broadcast and
 * callback codes.
 */
package com.rensatec.tohu.android.core.exceptions;

public class StoreTokenException extends TohuSdkException{


    public StoreTokenException() {
        super();
    }

    public StoreTokenException(Exception e) {
        super(e);
    }
}
