package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction;

/**
 * Whether the amount is under the terminal's CVM limit.
 */
public enum TransactionRange {
    /**
     * The terminal requires no cardholder verification.
     */
    LOW_VALUE,
    /**
     * The terminal requires a cardholder verification.
     */
    HIGH_VALUE,
    /**
     * The terminal did not tell.
     */
    UNKNOWN
}
