package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

/**
 * COMPUTE CRYPTOGRAPHIC CHECKSUM (80 2A 8E 80 Lc udol-values 00) of a magstripe transaction.
 */
public final class ComputeCcCommandApdu {

    public final byte p1;
    public final byte p2;
    public final byte[] udolData;
    public final DolValues udolValues;

    public ComputeCcCommandApdu(final byte p1, final byte p2, final byte[] udolData, final DolValues udolValues) {
        this.p1 = p1;
        this.p2 = p2;
        this.udolData = udolData;
        this.udolValues = udolValues;
    }

    /**
     * @param udolList the card's UDOL, along which the command data is split
     */
    public static ComputeCcCommandApdu of(final byte[] apdu, final DolRequestList udolList) throws McmLiteInvalidInput {
        final byte[] data = McmLiteUtils.commandData(apdu);
        return new ComputeCcCommandApdu(apdu[2], apdu[3], data, DolValues.of(udolList, data));
    }

    /**
     * Amount, authorised (9F02), or null when the UDOL does not ask for it.
     */
    public byte[] getAuthorizedAmount() {
        return udolValues.getValue(0x9F02);
    }

    /**
     * Transaction currency code (5F2A), or null when the UDOL does not ask for it.
     */
    public byte[] getTransactionCurrencyCode() {
        return udolValues.getValue(0x5F2A);
    }

    public byte[] getUdolData() {
        return udolData;
    }

    public DolValues getUdolValues() {
        return udolValues;
    }

    public boolean isP1P2Valid() {
        return p1 == (byte) 0x8E && p2 == (byte) 0x80;
    }
}
