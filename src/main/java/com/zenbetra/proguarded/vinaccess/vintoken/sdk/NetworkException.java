/*
 * Signals a missing network connection with a result code and a message. It takes no cause.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * The device has no network connection (3111, 3204).
 */
public class NetworkException extends VinTokenException {

    public NetworkException(int rc, String message) {
        super(rc, message);
    }
}
