package com.rensatec.proguarded.android.keymng;

/**
 * Pinning policy applied to an established secure connection.
 */
public interface PinningChecker {

    CheckResult checkEstablished(SecureConnection con) throws SecureException;
}
