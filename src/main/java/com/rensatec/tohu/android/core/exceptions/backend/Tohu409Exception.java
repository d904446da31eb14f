package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend needs the device's keys loaded again (HTTP 409).
 */
public class Tohu409Exception extends TohuBackendException {

    public Tohu409Exception() {
        super();
    }
}
