/*
 * Carries out permission checks and requests against one Activity, which the platform then calls
 * back with the grant results for the given request code.
 */
package com.rensatec.wallet.permissions.action;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.rensatec.wallet.tools.ToolsDevice;

public class ActivityPermissionActionImpl implements PermissionAction {

    public Activity activity;

    public ActivityPermissionActionImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(23)
    public boolean hasSelfPermission(String permission) {
        // Below the level ToolsDevice.hasMarshmallow tests for, every permission is reported as
        // granted, so the presenter's requestPermissionIfNeeded never reaches a request there.
        if (ToolsDevice.hasMarshmallow()) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @Override
    @TargetApi(23)
    public void requestPermission(String permission, int requestCode) {
        // Wraps the single permission in a one-element array so both overloads use the same
        // platform call.
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    @TargetApi(23)
    public void requestPermission(String[] permission, int requestCode) {
        activity.requestPermissions(permission, requestCode);
    }


    @Override
    @TargetApi(23)
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
