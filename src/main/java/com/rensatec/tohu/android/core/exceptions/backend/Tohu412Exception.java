package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend needs the device pre-registered first (HTTP 412).
 */
public class Tohu412Exception extends TohuBackendException {

    public Tohu412Exception() {
        super("TOHU_PRE_REGISTER_NEEDED", 12);
    }
}
