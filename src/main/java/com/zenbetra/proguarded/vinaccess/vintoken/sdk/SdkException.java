package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * The SSL context of an STS connection (trust store, certificates, socket factory) could not be
 * set up.
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
