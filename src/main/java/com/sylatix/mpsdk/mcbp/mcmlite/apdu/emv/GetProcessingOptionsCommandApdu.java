/*
 * Parses a GET PROCESSING OPTIONS command whose data must be one 83 template, with a one-byte
 * length or 81 followed by one length byte, that runs exactly to the end of the data. The
 * template's value becomes the PDOL data, and P1 and P2 are taken from bytes 2 and 3 of the APDU
 * for isP1P2Valid to check.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.util.Arrays;

/**
 * GET PROCESSING OPTIONS (80 A8 00 00 Lc 83 L pdol-values 00).
 */
public final class GetProcessingOptionsCommandApdu {

    public final byte p1;
    public final byte p2;
    public final byte[] pdolData;

    public GetProcessingOptionsCommandApdu(final byte p1, final byte p2, final byte[] pdolData) {
        this.p1 = p1;
        this.p2 = p2;
        this.pdolData = pdolData;
    }

    /**
     * @throws McmLiteInvalidInput when the data is not a command template (83) filling the
     *                             command
     */
    public static GetProcessingOptionsCommandApdu of(final byte[] apdu) throws McmLiteInvalidInput {
        final byte[] data = McmLiteUtils.commandData(apdu);
        if (data.length < 2 || data[0] != (byte) 0x83) {
            throw new McmLiteInvalidInput("GET PROCESSING OPTIONS without command template");
        }
        int length = data[1] & 0xFF;
        int offset = 2;
        // With data 83 81 05 followed by five bytes, the length is 5 and the offset is 3. A lone
        // 83 81 keeps the length at 0x81, so the check that follows fails.
        if (length == 0x81 && data.length > 2) {
            length = data[2] & 0xFF;
            offset = 3;
        }
        // With data 83 02 AA BB, 2 + 2 = 4 matches the data length. Trailing or missing bytes
        // throw instead of being cut off or padded.
        if (offset + length != data.length) {
            throw new McmLiteInvalidInput("Wrong command template length");
        }
        return new GetProcessingOptionsCommandApdu(apdu[2], apdu[3], Arrays.copyOfRange(data, offset, data.length));
    }

    public byte[] getPdolData() {
        return pdolData;
    }

    public boolean isP1P2Valid() {
        return p1 == 0 && p2 == 0;
    }
}
