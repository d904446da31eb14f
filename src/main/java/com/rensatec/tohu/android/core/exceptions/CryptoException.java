package com.rensatec.tohu.android.core.exceptions;

/**
 * Failure of the key manager behind the platform's cryptography and secure storage.
 */
public class CryptoException extends Exception {

    public CryptoException(Exception e) {
        super(e);
    }

    public CryptoException(String message) {
        super(message);
    }
}
