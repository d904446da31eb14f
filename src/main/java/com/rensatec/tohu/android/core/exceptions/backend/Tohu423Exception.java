package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend found the resource locked (HTTP 423).
 */
public class Tohu423Exception extends TohuBackendException {

    public Tohu423Exception() {
        super();
    }
}
