package com.rensatec.tohu.android.core.exceptions;

/**
 * A method was called before the SDK was initialised.
 */
public class InitNeededException extends RuntimeException {

    public InitNeededException() {
        super("TOHU_INIT_NEEDED");
    }
}
