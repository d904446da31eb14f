package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend failed (HTTP 500).
 */
public class Tohu500Exception extends TohuBackendException {

    public Tohu500Exception() {
        super();
    }
}
