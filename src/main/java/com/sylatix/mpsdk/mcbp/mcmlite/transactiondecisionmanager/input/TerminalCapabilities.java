package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.input;

/**
 * Every check reads byte index 1 without a length check, so capabilities needs at least two bytes
 * or it throws ArrayIndexOutOfBoundsException.
 */
public final class TerminalCapabilities {

    /**
     * The Cvm capability byte.
     */
    public static final int CVM_CAPABILITY_BYTE = 1;

    /**
     * The Capabilities.
     */
    public final byte[] capabilities;

    /**
     * Terminal capabilities instance.
     *
     * @param capabilities the capabilities
     */
    public TerminalCapabilities(byte[] capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Get capabilities as object.
     *
     * @param capabilities the capabilities
     * @return the terminal capabilities
     */
    public static TerminalCapabilities of(byte[] capabilities) {
        // Null stays null rather than becoming a wrapper around null.
        return capabilities == null ? null : new TerminalCapabilities(capabilities);
    }

    /**
     * Is cvm other than no cvm supported boolean.
     *
     * @return the boolean
     */
    public final boolean isCvmOtherThanNoCvmSupported() {
        return (capabilities[CVM_CAPABILITY_BYTE] & 0xF0) != 0;
    }

    /**
     * Is no cvm only supported boolean.
     *
     * @return the boolean
     */
    public final boolean isNoCvmOnlySupported() {
        return capabilities[CVM_CAPABILITY_BYTE] == 0x08;
    }

    /**
     * Is no cvm supported boolean.
     *
     * @return the boolean
     */
    public final boolean isNoCvmSupported() {
        // Only the low nibble is tested. For example, 0x68 gives true here but false for
        // isNoCvmOnlySupported.
        return (capabilities[CVM_CAPABILITY_BYTE] & 0x0F) == 0x08;
    }

    /**
     * Is online pin and signature boolean.
     *
     * @return the boolean
     */
    public final boolean isOnlinePinAndSignature() {
        return (capabilities[CVM_CAPABILITY_BYTE] & 0x60) == 0x60;
    }

    /**
     * Is online pin only boolean.
     *
     * @return the boolean
     */
    public final boolean isOnlinePinOnly() {
        // The 0xF8 mask also keeps bit 0x08. For example, 0x48 gives false, because no-CVM support
        // is set alongside online PIN.
        return (capabilities[CVM_CAPABILITY_BYTE] & 0xF8) == 0x40;
    }

    /**
     * Is signature only boolean.
     *
     * @return the boolean
     */
    public final boolean isSignatureOnly() {
        return (capabilities[CVM_CAPABILITY_BYTE] & 0xF8) == 0x20;
    }

    /**
     * Whether any CVM is supported by the terminal.
     *
     * @return the boolean
     */
    public final boolean isSupportedByTheTerminal() {
        return capabilities[CVM_CAPABILITY_BYTE] != 0x00;
    }

}
