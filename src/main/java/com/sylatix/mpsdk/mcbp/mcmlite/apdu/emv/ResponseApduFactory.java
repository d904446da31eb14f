package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

/**
 * Response APDUs: data followed by the status word.
 */
public final class ResponseApduFactory {

    private ResponseApduFactory() {
    }

    /**
     * The data followed by 90 00.
     */
    public static byte[] success(final byte[] data) {
        return McmLiteUtils.concat(data, new byte[]{(byte) 0x90, 0x00});
    }

    /**
     * 69 85: the command is not allowed in the current state.
     */
    public static byte[] conditionsOfUseNotSatisfied() {
        return statusWord(0x6985);
    }

    /**
     * 67 00: the command data has the wrong length.
     */
    public static byte[] wrongLength() {
        return statusWord(0x6700);
    }

    /**
     * 6A 82: no application with the selected name.
     */
    public static byte[] fileNotFound() {
        return statusWord(0x6A82);
    }

    /**
     * 6A 83: no such record.
     */
    public static byte[] recordNotFound() {
        return statusWord(0x6A83);
    }

    /**
     * 6A 86: wrong P1 or P2.
     */
    public static byte[] incorrectP1P2() {
        return statusWord(0x6A86);
    }

    /**
     * 6D 00: the instruction is not supported.
     */
    public static byte[] insNotSupported() {
        return statusWord(0x6D00);
    }

    /**
     * 6E 00: the class byte is not supported.
     */
    public static byte[] claNotSupported() {
        return statusWord(0x6E00);
    }

    private static byte[] statusWord(final int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
