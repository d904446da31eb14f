package com.rensatec.tohu.android.core.exceptions;

/**
 * The attestation service cannot be reached (no Google Play services).
 */
public class SafetyNetException extends Exception {

    public SafetyNetException() {
        super();
    }
}
