package com.rensatec.sl.ar.android.libkeymanagement.payment;

/**
 * How a stored payment entry is cut down to its key.
 */
public enum UnpaddingMethod {
    REMOVE_FIRST_BYTE,
    EIGHTY_AND_ZEROS,
    NO_UNPADDING
}
