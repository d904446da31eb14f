package com.rensatec.proguarded.android.keymng;

/**
 * Error fetching a catalog update (codes 8xx).
 */
public final class UpdaterException extends SecureException {

    public UpdaterException(int errorCode, String message) {
        super(errorCode, message);
    }

    public UpdaterException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    /**
     * Keeps the code of the pinning error.
     */
    public UpdaterException(SecureException cause) {
        super(cause);
    }
}
