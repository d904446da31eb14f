package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend refused a malformed request (HTTP 400).
 */
public class Tohu400Exception extends TohuBackendException {

    public Tohu400Exception() {
        super();
    }
}
