package com.rensatec.tohu.android.platform.sdk.export.exceptions;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;

/**
 * The device has to be registered before it can log in.
 */
public class RegisterNeededException extends TohuSdkException {

    public RegisterNeededException() {
        super("TOHU_NOT_REGISTERED", 8);
    }
}
