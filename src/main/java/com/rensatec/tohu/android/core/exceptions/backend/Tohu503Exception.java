package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend is temporarily unavailable (HTTP 503).
 */
public class Tohu503Exception extends TohuBackendException {

    public Tohu503Exception() {
        super("TOHU_TEMPORARILY_UNAVAILABLE", 2);
    }
}
