package com.rensatec.tohu.android.core.exceptions;

/**
 * The device has no secure lock screen.
 */
public class DeviceSecurityDisabledException extends TohuSdkException {

    public DeviceSecurityDisabledException() {
        super("TOHU_INSECURE_DEVICE", 15);
    }
}
