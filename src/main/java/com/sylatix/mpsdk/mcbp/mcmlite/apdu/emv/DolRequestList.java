package com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv;

import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteUncheckedException;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A data object list (PDOL, CDOL, UDOL): the tags and lengths of the terminal data the card asks
 * for, in the order the terminal must send their values.
 */
public final class DolRequestList {

    /**
     * One requested data object.
     */
    public static final class DolItem {

        public final int tag;
        public final int length;

        public DolItem(final int tag, final int length) {
            this.tag = tag;
            this.length = length;
        }
    }

    public final List<DolItem> items;

    public DolRequestList(final List<DolItem> items) {
        this.items = Collections.unmodifiableList(items);
    }

    /**
     * Parses a data object list (tag, one-byte length, ...). Null gives an empty list.
     */
    public static DolRequestList of(final byte[] dol) {
        final List<DolItem> items = new ArrayList<>();
        if (dol != null) {
            int offset = 0;
            try {
                while (offset < dol.length) {
                    final int tag = McmLiteUtils.readTag(dol, offset);
                    offset += McmLiteUtils.tagSize(tag);
                    items.add(new DolItem(tag, dol[offset++] & 0xFF));
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new McmLiteUncheckedException("Malformed data object list");
            }
        }
        return new DolRequestList(items);
    }

    public List<DolItem> getItems() {
        return items;
    }

    /**
     * The number of bytes of terminal data this list asks for.
     */
    public int getDataLength() {
        int length = 0;
        for (DolItem item : items) {
            length += item.length;
        }
        return length;
    }
}
