package com.sylatix.mpsdk.mcbp.mcmlite.exceptions.state;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteUncheckedException;

/**
 * The operation is not allowed in the kernel's current state.
 */
public class InvalidState extends McmLiteUncheckedException {

    public InvalidState(final String message) {
        super(message);
    }
}
