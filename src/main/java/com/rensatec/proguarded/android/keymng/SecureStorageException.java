package com.rensatec.proguarded.android.keymng;

/**
 * Error of the secure repository that keeps the catalog and its data (codes 4xx).
 */
public final class SecureStorageException extends SecureException {

    public SecureStorageException(int errorCode, String message) {
        super(errorCode, message);
    }

    public SecureStorageException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
