package com.rensatec.proguarded.android.keymng;

/**
 * Error loading, verifying or saving the pinning configuration and its site catalog.
 */
public class CatalogException extends SecureException {

    public CatalogException(int errorCode, String message) {
        super(errorCode, message);
    }

    public CatalogException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    /**
     * Keeps the code of the storage error.
     */
    public CatalogException(SecureStorageException cause) {
        super(cause);
    }
}
