/*
 * String constants for the card states that the status listener documentation says every reported
 * status value must come from.
 */
package com.rensatec.tohu.mobile.payment.model;

/**
 * Provides static values related to TOHU card status.
 */
public class CardStatus {
    public static final String ENABLED = "ENABLED";
    public static final String NOT_ENABLED = "NOT_ENABLED";
    public static final String SUSPEND = "SUSPEND";
    public static final String NOT_ELIGIBLE = "NOT_ELIGIBLE";
    public static final String TEMPORARILY_DISABLED = "TEMPORARILY_DISABLED";

}
