package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction;

/**
 * What the cardholder will have to do at the point of interaction after the tap.
 */
public enum ExpectedUserActionOnPoi {
    NONE,
    UNKNOWN,
    ONLINE_PIN,
    SIGNATURE
}
