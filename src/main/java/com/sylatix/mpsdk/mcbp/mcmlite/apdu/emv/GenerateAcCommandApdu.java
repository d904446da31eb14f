package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

/**
 * GENERATE AC (80 AE P1 00 Lc cdol1-values 00). P1 bits 8-7 are the cryptogram the terminal asks
 * for: 00 AAC, 01 TC, 10 ARQC.
 */
public final class GenerateAcCommandApdu {

    public static final int AAC = 0x00;
    public static final int TC = 0x40;
    public static final int ARQC = 0x80;

    public final byte referenceControlParameter;
    public final byte p2;
    public final byte[] cdolData;
    public final DolValues cdolValues;

    public GenerateAcCommandApdu(final byte referenceControlParameter, final byte p2, final byte[] cdolData,
                                 final DolValues cdolValues) {
        this.referenceControlParameter = referenceControlParameter;
        this.p2 = p2;
        this.cdolData = cdolData;
        this.cdolValues = cdolValues;
    }

    /**
     * @param cdolList the card's CDOL1, along which the command data is split
     */
    public static GenerateAcCommandApdu of(final byte[] apdu, final DolRequestList cdolList) throws McmLiteInvalidInput {
        final byte[] data = McmLiteUtils.commandData(apdu);
        return new GenerateAcCommandApdu(apdu[2], apdu[3], data, DolValues.of(cdolList, data));
    }

    /**
     * Amount, authorised (9F02), 6 bytes BCD.
     */
    public byte[] getAuthorizedAmount() {
        return cdolValues.getValue(0x9F02);
    }

    /**
     * Transaction currency code (5F2A), 2 bytes BCD.
     */
    public byte[] getTransactionCurrencyCode() {
        return cdolValues.getValue(0x5F2A);
    }

    public byte[] getCdolData() {
        return cdolData;
    }

    public DolValues getCdolValues() {
        return cdolValues;
    }

    /**
     * AAC, TC or ARQC.
     */
    public int getRequestedCryptogramType() {
        return referenceControlParameter & 0xC0;
    }

    public boolean isP1P2Valid() {
        return (referenceControlParameter & 0xC0) != 0xC0 && p2 == 0;
    }
}
