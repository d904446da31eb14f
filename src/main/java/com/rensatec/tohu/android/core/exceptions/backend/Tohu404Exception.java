package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend does not know the device or the card (HTTP 404).
 */
public class Tohu404Exception extends TohuBackendException {

    public Tohu404Exception() {
        super("TOHU_NOT_REGISTERED", 8);
    }
}
