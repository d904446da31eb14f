package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend asks for a precondition (HTTP 428), named by the nonce it sends.
 */
public class Tohu428Exception extends TohuBackendException {

    public Tohu428Exception(String nonce) {
        super(nonce);
    }
}
