package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The terminal's answer to a data object list: each requested tag with the bytes the terminal
 * sent for it.
 */
public final class DolValues {

    public final Map<Integer, byte[]> values;

    public DolValues(final Map<Integer, byte[]> values) {
        this.values = values;
    }

    /**
     * Splits the data along the list. With no list or no data there are no values; a value the
     * data is too short for is left out.
     */
    public static DolValues of(final DolRequestList list, final byte[] data) {
        final Map<Integer, byte[]> values = new HashMap<>();
        if (list != null && data != null) {
            int offset = 0;
            for (DolRequestList.DolItem item : list.getItems()) {
                if (offset + item.length > data.length) {
                    break;
                }
                // The first occurrence of a tag wins.
                values.putIfAbsent(item.tag, Arrays.copyOfRange(data, offset, offset + item.length));
                offset += item.length;
            }
        }
        return new DolValues(values);
    }

    /**
     * The value the terminal sent for the tag, or null when it was not asked for.
     */
    public byte[] getValue(final int tag) {
        return values.get(tag);
    }

    /**
     * The value for the tag, or zeros of the given length when it was not asked for.
     */
    public byte[] getValueOrZeros(final int tag, final int length) {
        final byte[] value = values.get(tag);
        return value != null && value.length == length ? value : new byte[length];
    }
}
