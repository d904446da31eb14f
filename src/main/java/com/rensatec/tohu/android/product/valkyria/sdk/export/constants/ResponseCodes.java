package com.rensatec.tohu.android.product.valkyria.sdk.export.constants;

/**
 * Holds all the codes which are returned as result of the execution of an action.
 */
public class ResponseCodes {

    /**
     * Result OK
     */
    public static final String TOHU_ACTION_RESULT_OK = "OK";

    /**
     * Card not found.
     */
    public static final String TOHU_CARD_NOT_FOUND = "TOHU_CARD_NOT_FOUND";

    /**
     * The device has been detected as a rooted device.
     */
    public static final String TOHU_DETECTED_ROOTED_DEVICE = "TOHU_DETECTED_ROOTED_DEVICE";

    /**
     * Enabling of the payment for the given card is needed.
     */
    public static final String TOHU_ENABLE_CARD_NEEDED = "TOHU_ENABLE_CARD_NEEDED";

    /**
     * Initialization is needed.
     */
    public static final String TOHU_INIT_NEEDED = "TOHU_INIT_NEEDED";

    /**
     * Logged user needed.
     */
    public static final String TOHU_LOGIN_NEEDED = "TOHU_LOGIN_NEEDED";

    /**
     * Payment aborted
     */
    public static final String TOHU_PAYMENT_ABORT = "TOHU_PAYMENT_ABORT";

    /**
     * Payment is not enabled.
     */
    public static final String TOHU_PAYMENT_NOT_ENABLED = "TOHU_PAYMENT_NOT_ENABLED";

    /**
     * Payment is not active in the device.
     */
    public static final String TOHU_PAYMENT_NOT_ACTIVE_IN_DEVICE = "TOHU_PAYMENT_NOT_ACTIVE";

    /**
     * Method couldn't be executed if not in SCREEN_ON status.
     */
    public static final String TOHU_PAYMENT_NOT_SCREEN_ON = "TOHU_PAYMENT_NOT_SCREEN_ON";

    /**
     * A payment has begun.
     */
    public static final String TOHU_PAYMENT_STARTED = "TOHU_PAYMENT_STARTED";

    /**
     * Set favorite action needed.
     */
    public static final String TOHU_SET_FAVORITE_NEEDED = "TOHU_SET_FAVORITE_NEEDED";

    /**
     * Status of the card updated
     */
    public static final String TOHU_STATUS_UPDATED = "TOHU_STATUS_UPDATED";

    /**
     * Temporary unavailable.
     */
    public static final String TOHU_TEMPORARILY_UNAVAILABLE = "TOHU_TEMPORARILY_UNAVAILABLE";

    /**
     * It is required to unlock the device.
     */
    public static final String TOHU_UNLOCK_DEVICE_REQUIRED = "TOHU_UNLOCK_DEVICE_REQUIRED";

    /**
     * An additional authentication is needed
     */
    public static final String TOHU_USER_AUTHENTICATION_REQUIRED = "TOHU_USER_AUTHENTICATION_REQUIRED";

    /**
     * Empty constructor
     */
    private ResponseCodes() {
    }
}
