package com.rensatec.tohu.android.core.exceptions;

/**
 * The external storage permission, which the device id needs, is not granted.
 */
public class WritePermissionsNeededException extends TohuSdkException {

    public WritePermissionsNeededException() {
        super("TOHU_WRITE_PERMISSION_NEEDED", 6);
    }
}
