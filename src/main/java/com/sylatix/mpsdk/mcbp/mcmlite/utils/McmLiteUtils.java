package com.sylatix.mpsdk.mcbp.mcmlite.utils;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteUncheckedException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Byte helpers of the kernel: BCD, hex, wiping, and reading and writing BER-TLV data objects.
 */
public final class McmLiteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private McmLiteUtils() {
    }

    /**
     * Encodes a non-negative number as packed BCD, right aligned in len bytes: 1234 in 6 bytes
     * gives 00 00 00 00 12 34. A number with more digits than fit is refused.
     */
    public static byte[] longToBcd(long value, final int len) {
        if (value < 0) {
            throw new McmLiteUncheckedException("Negative value cannot be BCD encoded");
        }
        final byte[] bcd = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            final int low = (int) (value % 10);
            value /= 10;
            final int high = (int) (value % 10);
            value /= 10;
            bcd[i] = (byte) ((high << 4) | low);
        }
        if (value != 0) {
            throw new McmLiteUncheckedException("Value does not fit in " + len + " BCD bytes");
        }
        return bcd;
    }

    /**
     * Overwrites the array with zeros. Null is ignored.
     */
    public static void clearByteArray(final byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    /**
     * A copy of the array, or null for null.
     */
    public static byte[] copyValue(final byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] byteArrayFromHexString(final String hex) {
        if (hex.length() % 2 != 0) {
            throw new McmLiteUncheckedException("Odd length hex string");
        }
        final byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            final int high = Character.digit(hex.charAt(2 * i), 16);
            final int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new McmLiteUncheckedException("Invalid hex string");
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    public static String byteArrayToHexString(final byte[] data) {
        final StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * The arrays joined in order. Null parts are skipped.
     */
    public static byte[] concat(final byte[]... parts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * Reads the BER-TLV tag at offset, one to three bytes, as a number (9F 38 gives 0x9F38).
     */
    public static int readTag(final byte[] data, int offset) {
        int tag = data[offset] & 0xFF;
        if ((tag & 0x1F) == 0x1F) {
            int next;
            do {
                next = data[++offset] & 0xFF;
                tag = (tag << 8) | next;
            } while ((next & 0x80) != 0);
        }
        return tag;
    }

    /**
     * Number of bytes of a tag read by readTag.
     */
    public static int tagSize(final int tag) {
        return tag > 0xFFFF ? 3 : tag > 0xFF ? 2 : 1;
    }

    /**
     * Finds a data object in BER-TLV data, looking inside constructed objects too.
     *
     * @return the offset and the length of its value, or null when the tag is absent or the data
     * is not well formed
     */
    public static int[] findTlv(final byte[] data, final int tag) {
        return data == null ? null : findTlv(data, 0, data.length, tag);
    }

    public static int[] findTlv(final byte[] data, int offset, final int end, final int tag) {
        try {
            while (offset < end) {
                // 00 and FF may pad between data objects.
                if (data[offset] == 0x00 || data[offset] == (byte) 0xFF) {
                    offset++;
                    continue;
                }
                final int currentTag = readTag(data, offset);
                final boolean constructed = (data[offset] & 0x20) != 0;
                offset += tagSize(currentTag);
                int length = data[offset++] & 0xFF;
                if ((length & 0x80) != 0) {
                    final int count = length & 0x7F;
                    length = 0;
                    for (int i = 0; i < count; i++) {
                        length = (length << 8) | (data[offset++] & 0xFF);
                    }
                }
                if (offset + length > end) {
                    return null;
                }
                if (currentTag == tag) {
                    return new int[]{offset, length};
                }
                if (constructed) {
                    final int[] inner = findTlv(data, offset, offset + length, tag);
                    if (inner != null) {
                        return inner;
                    }
                }
                offset += length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return null;
    }

    /**
     * The value of the first data object with this tag, or null.
     */
    public static byte[] findTlvValue(final byte[] data, final int tag) {
        final int[] found = findTlv(data, tag);
        return found == null ? null : Arrays.copyOfRange(data, found[0], found[0] + found[1]);
    }

    /**
     * Encodes one data object: tag, length and value.
     */
    public static byte[] tlv(final int tag, final byte[] value) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = tagSize(tag) - 1; i >= 0; i--) {
            out.write(tag >> (8 * i));
        }
        if (value.length >= 0x100) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length >= 0x80) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    /**
     * The data field of a short command APDU (CLA INS P1 P2 [Lc data] [Le]); empty when it has
     * none.
     *
     * @throws McmLiteInvalidInput when Lc does not match the length of the command
     */
    public static byte[] commandData(final byte[] apdu) throws McmLiteInvalidInput {
        if (apdu == null || apdu.length < 4) {
            throw new McmLiteInvalidInput("Command APDU too short");
        }
        if (apdu.length <= 5) {
            return new byte[0];
        }
        final int lc = apdu[4] & 0xFF;
        if (lc == 0 || (apdu.length != 5 + lc && apdu.length != 6 + lc)) {
            throw new McmLiteInvalidInput("Wrong command APDU length");
        }
        return Arrays.copyOfRange(apdu, 5, 5 + lc);
    }
}
