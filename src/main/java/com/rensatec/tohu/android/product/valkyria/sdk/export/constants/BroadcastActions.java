package com.rensatec.tohu.android.product.valkyria.sdk.export.constants;

/**
 * Available broadcast actions that the application's side can listen to.
 */
public class BroadcastActions {

    /**
     * Action to receive results
     */
    public static final String TOHU_ACTION_RESPONSE = "TOHU_RESPONSE";

    /**
     * Action broadcasted when the card status is updated
     */
    public static final String TOHU_CARD_STATUS_UPDATED_ACTION = "TOHU_CARD_STATUS_UPDATED";

    /**
     * Action broadcasted for payment notifications
     */
    public static final String TOHU_PAYMENT_ACTION = "TOHU_PAYMENT";

    /**
     * Action broadcasted for system notifications
     */
    public static final String TOHU_SYSTEM_NOTIFICATIONS = "TOHU_SYSTEM_NOTIFICATIONS";
}
