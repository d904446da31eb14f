/*
 * Reports an offline device with code TOHU_NETWORK_NOT_PRESENT and number 1.
 */
package com.rensatec.tohu.android.core.exceptions;

/**
 * The device is offline.
 */
public class NetworkNotPresentException extends TohuSdkException {

    public NetworkNotPresentException() {
        super("TOHU_NETWORK_NOT_PRESENT", 1);
    }
}
