package com.rensatec.tohu.android.core.exceptions.backend;

/**
 * The backend found the device or the card not eligible (HTTP 406).
 */
public class Tohu406Exception extends TohuBackendException {

    public Tohu406Exception() {
        super("TOHU_DEVICE_NOT_ELEGIBLE", 11);
    }
}
