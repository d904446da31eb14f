package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend asks to retry later (HTTP 429).
 */
public class Tohu429Exception extends TohuBackendException {

    public Tohu429Exception() {
        super("TOHU_TEMPORARILY_UNAVAILABLE", 2);
    }
}
