package com.rensatec.tohu.android.product.valkyria.sdk.export.constants;

/**
 * Constants related to the payment statuses.<br>
 * Valid statuses:<br>
 * {@link #ENABLED} <br>
 * {@link #NOT_ENABLED} <br>
 * {@link #SUSPENDED} <br>
 * {@link #TEMP_DISABLED} <br>
 * {@link #NOT_ELIGIBLE}
 */
public class PaymentStatus {

    /**
     * The card is enabled to pay with it
     */
    public static final String ENABLED = "ENABLED";

    /**
     * The card is not enabled to pay with it
     */
    public static final String NOT_ENABLED = "NOT_ENABLED";

    /**
     * The card is suspended
     */
    public static final String SUSPENDED = "SUSPENDED";

    /**
     * Card is temporarily disabled for making payments
     */
    public static final String TEMP_DISABLED = "TEMPORARILY_DISABLED";

    /**
     * The card is not eligible for payments
     */
    public static final String NOT_ELIGIBLE = "NOT_ELIGIBLE";
}
