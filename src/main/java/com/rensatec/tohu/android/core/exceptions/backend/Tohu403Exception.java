package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend refused the session or token (HTTP 403).
 */
public class Tohu403Exception extends TohuBackendException {

    public Tohu403Exception() {
        super("TOHU_LOGIN_NEEDED", 0);
    }
}
