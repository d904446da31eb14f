/*
 * Holds the two action names used for SDK broadcasts: responses and system notifications.
 */
package com.rensatec.tohu.android.platform.sdk.export.constants;

public class BroadcastActions {

    public static final String TOHU_ACTION_RESPONSE = "TOHU_RESPONSE";

    public static final String TOHU_SYSTEM_NOTIFICATIONS = "TOHU_SYSTEM_NOTIFICATIONS";

}
