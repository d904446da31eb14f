package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * An enrolment or synchronisation step failed: bad parameters (3112), a mode without such an operation (3003, 3114), or a device-info error it wraps.
 */
public class DeviceInfoWrapperException extends VinTokenException {

    public DeviceInfoWrapperException(int rc) {
        super(rc, "Operation not supported");
    }

    public DeviceInfoWrapperException(int rc, String message) {
        super(rc, message);
    }

    public DeviceInfoWrapperException(int rc, int extRc, String message) {
        super(rc, extRc, message);
    }

    public DeviceInfoWrapperException(Exception cause) {
        super(cause);
    }
}
