package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction;

/**
 * Whether the terminal is in the card issuer's country.
 */
public enum ConditionOfUse {
    DOMESTIC,
    INTERNATIONAL,
    UNKNOWN
}
