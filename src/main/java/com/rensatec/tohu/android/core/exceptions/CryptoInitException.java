package com.rensatec.tohu.android.core.exceptions;

/**
 * The backend refused the request because the device's keys are not loaded (HTTP 409): a new
 * login loads them.
 */
public class CryptoInitException extends TohuSdkException {

    public CryptoInitException(Exception e) {
        super("TOHU_LOGIN_NEEDED", 0, e);
    }
}
