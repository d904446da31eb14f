package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The auth-token server refused the credentials (HTTP 401).
 */
public class Armadillo401Exception extends TohuBackendException {

    public Armadillo401Exception() {
        super("TOHU_LOGIN_NEEDED", 0);
    }
}
