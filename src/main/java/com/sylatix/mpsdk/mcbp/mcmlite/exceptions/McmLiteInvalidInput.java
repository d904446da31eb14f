package com.sylatix.mpsdk.mcbp.mcmlite.exceptions;

/**
 * Input refused by the kernel: a missing listener or profile, or a malformed command.
 */
public class McmLiteInvalidInput extends Exception {

    public McmLiteInvalidInput(final String message) {
        super(message);
    }
}
