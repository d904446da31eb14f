/*
 * Builds the PermissionAction for a stored Activity; whatever type is passed, ACTIVITY_IMPL or
 * SUPPORT_IMPL included, it returns an ActivityPermissionActionImpl.
 */
package com.rensatec.wallet.permissions.action;

import android.app.Activity;

public class PermissionActionFactory {

    public static final int ACTIVITY_IMPL = 0x01;
    public static final int SUPPORT_IMPL = 0x02;

    public Activity activity;

    public PermissionActionFactory(Activity activity) {
        this.activity = activity;
    }

    public PermissionAction getPermissionAction(int type) {
 
            return new ActivityPermissionActionImpl(activity);

    }
}
