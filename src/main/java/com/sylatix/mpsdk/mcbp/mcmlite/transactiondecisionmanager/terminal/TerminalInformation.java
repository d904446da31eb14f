package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.terminal;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolValues;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.input.TerminalCapabilities;

/**
 * What the terminal told the card about itself in the data object lists: country (9F1A),
 * capabilities (9F33), type (9F35) and mobile support indicator (9F7E). Each is null when the
 * terminal was not asked for it.
 */
public final class TerminalInformation {

    public static final int TERMINAL_COUNTRY_CODE = 0x9F1A;
    public static final int TERMINAL_CAPABILITIES = 0x9F33;
    public static final int TERMINAL_TYPE = 0x9F35;
    public static final int MOBILE_SUPPORT_INDICATOR = 0x9F7E;

    public final byte[] countryCode;
    public final TerminalCapabilities capabilities;
    public final byte[] terminalType;
    public final byte[] mobileSupportIndicator;

    public TerminalInformation(final byte[] countryCode, final TerminalCapabilities capabilities,
                               final byte[] terminalType, final byte[] mobileSupportIndicator) {
        this.countryCode = countryCode;
        this.capabilities = capabilities;
        this.terminalType = terminalType;
        this.mobileSupportIndicator = mobileSupportIndicator;
    }

    /**
     * Reads the terminal data from the given values; the first list that holds a tag wins.
     */
    public static TerminalInformation of(final DolValues... values) {
        return new TerminalInformation(find(TERMINAL_COUNTRY_CODE, values),
                TerminalCapabilities.of(find(TERMINAL_CAPABILITIES, values)),
                find(TERMINAL_TYPE, values),
                find(MOBILE_SUPPORT_INDICATOR, values));
    }

    private static byte[] find(final int tag, final DolValues[] values) {
        for (DolValues dolValues : values) {
            final byte[] value = dolValues.getValue(tag);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public byte[] getCountryCode() {
        return countryCode;
    }

    public TerminalCapabilities getCapabilities() {
        return capabilities;
    }

    public byte[] getTerminalType() {
        return terminalType;
    }

    /**
     * True when the terminal's mobile support indicator says it leaves the cardholder
     * verification to the device (bit 1).
     */
    public boolean isCdCvmSupported() {
        return mobileSupportIndicator != null && mobileSupportIndicator.length > 0 && (mobileSupportIndicator[0] & 0x01) != 0;
    }
}
