package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

/**
 * READ RECORD (00 B2 record-number P2 00), P2 = SFI << 3 | 4.
 */
public final class ReadRecordCommandApdu {

    public final byte recordNumber;
    public final byte p2;

    public ReadRecordCommandApdu(final byte recordNumber, final byte p2) {
        this.recordNumber = recordNumber;
        this.p2 = p2;
    }

    public static ReadRecordCommandApdu of(final byte[] apdu) throws McmLiteInvalidInput {
        if (McmLiteUtils.commandData(apdu).length != 0) {
            throw new McmLiteInvalidInput("READ RECORD carries no data");
        }
        return new ReadRecordCommandApdu(apdu[2], apdu[3]);
    }

    public byte getRecordNumber() {
        return recordNumber;
    }

    public byte getSfi() {
        return (byte) ((p2 & 0xFF) >> 3);
    }

    /**
     * True when P2 reads one record of an SFI, the only form the card serves.
     */
    public boolean isSfiRecordReference() {
        return (p2 & 0x07) == 0x04 && recordNumber != 0;
    }
}
