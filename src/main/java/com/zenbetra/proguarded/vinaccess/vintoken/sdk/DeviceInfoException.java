package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * The device configuration cannot give a device id or its information.
 */
public class DeviceInfoException extends VinTokenException {

    public DeviceInfoException(int rc, String message) {
        super(rc, message);
    }

    public DeviceInfoException(int rc, String message, Throwable cause) {
        super(rc, message, cause);
    }
}
