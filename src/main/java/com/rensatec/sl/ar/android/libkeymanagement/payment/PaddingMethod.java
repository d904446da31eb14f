package com.rensatec.sl.ar.android.libkeymanagement.payment;

/**
 * Padding of cryptogram data: ISO 9797-1 method 2 (0x80 then zeros), method 1 (zeros), or none.
 */
public enum PaddingMethod {
    EIGHTY_AND_ZEROS,
    ZEROS,
    NO_PADDING
}
