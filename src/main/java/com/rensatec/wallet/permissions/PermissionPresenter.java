/*
 * Decides, for one permission or a fixed pair, whether to report it as already granted, ask the
 * caller to show a rationale, or have the PermissionAction raise the system request. Every entry
 * point passes the same integer through as both the platform request code and the value handed to
 * PermissionCallbacks, so a caller can tie the eventual grant result back to its action. The
 * two-step flow is: call a requestX method; if showRationale fires, explain to the user and then
 * call the matching AfterRationale method, which asks the system directly. verifyGrantedPermission
 * then reads the grant array the platform returns.
 */
package com.rensatec.wallet.permissions;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.rensatec.wallet.permissions.action.PermissionAction;

import java.util.ArrayList;
import java.util.List;

public class PermissionPresenter {

    public static final String MAT_ALLOW_PERMISSIONS = "Permitir";
    public static final String MAT_DISALLOW_PERMISSIONS = "Denegar";

    public static final int ACTION_READ_CONTACTS = 1;
    public static final int ACTION_SAVE_IMAGE = 2;
    public static final int ACTION_LOCATION = 3;
    public static final int ACTION_SEND_SMS = 4;
    public static final int ACTION_PHONE_STATE = 5;
    public static final int ACTION_INIT_APP = 6;
    public static final int ACTION_WRITE_EXTERNAL_LOGIN = 9;

    public PermissionAction permissionAction;
    public PermissionCallbacks callbacks;

    public PermissionPresenter(PermissionAction permissionAction, PermissionCallbacks callbacks) {
        this.permissionAction = permissionAction;
        this.callbacks = callbacks;
    }

    /**
     * Receives the outcome of the request methods, always with the result code the caller passed
     * in; permissionDenied is not invoked anywhere in this class.
     */
    public interface PermissionCallbacks {
        void showRationale(final int permission);

        void permissionAccepted(final int permission);

        void permissionDenied(final int permission);
    }

    /**
     * Checks in a fixed order. An existing grant wins and calls permissionAccepted at once, with
     * no dialog. Otherwise, if the platform says a rationale is due, showRationale is called and
     * no request is made. Only when neither holds is the system dialog raised, and its result then
     * arrives through whatever receives the platform's permission result for this request code.
     */
    public final void requestPermissionIfNeeded(final int permissionResultCode, final String requestedPermission) {
        if (permissionAction.hasSelfPermission(requestedPermission)) {
            callbacks.permissionAccepted(permissionResultCode);

        } else if (permissionAction.shouldShowRequestPermissionRationale(requestedPermission)) {
            callbacks.showRationale(permissionResultCode);
        } else {
            this.permissionAction.requestPermission(requestedPermission, permissionResultCode);
        }
    }

    public boolean hasSelfPermission(String permission) {
        return permissionAction.hasSelfPermission(permission);
    }

    //LOCATION
    public void requestLocationPermission(final int permissionResultCode) {
        requestPermissionIfNeeded(permissionResultCode, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Skips both the grant check and the rationale check, so calling it from the rationale screen
     * cannot loop back into showRationale.
     */
    public void requestLocationPermissionAfterRationale(int permissionResultCode) {
        this.permissionAction.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, permissionResultCode);
    }

    //READ CONTACTS
    public void requestReadContactsPermission(final int permissionResultCode) {
        requestPermissionIfNeeded(permissionResultCode, Manifest.permission.READ_CONTACTS);
    }

    public void requestReadContactsPermissionAfterRationale(int permissionResultCode) {
        this.permissionAction.requestPermission(Manifest.permission.READ_CONTACTS, permissionResultCode);
    }

    //SAVE IMAGE
    public void requestWriteExternalStoragePermission(final int permissionResultCode) {
        requestPermissionIfNeeded(permissionResultCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestWriteExternalStoragePermissionAfterRationale(int permissionResultCode) {
        this.permissionAction.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionResultCode);
    }

    //SEND SMS
    public void requestSendSMS(final int permissionResultCode) {
        requestPermissionIfNeeded(permissionResultCode, Manifest.permission.SEND_SMS);
    }

    public void requestSendSMSAfterRationale(int permissionResultCode) {
        this.permissionAction.requestPermission(Manifest.permission.SEND_SMS, permissionResultCode);
    }

    //PHONE STATE
    public void requestReadPhoneStatePermission(final int permissionResultCode) {
        requestPermissionIfNeeded(permissionResultCode, Manifest.permission.READ_PHONE_STATE);
    }

    public void requestReadPhoneStatePermissionAfterRationale(int permissionResultCode) {
        this.permissionAction.requestPermission(Manifest.permission.READ_PHONE_STATE, permissionResultCode);
    }

    //INIT APP
    public void requestInitAppPermissionAfterRationale(int permissionResultCode) {
        //Si ya se le ha mostrado, forzamos a pedir todos los permisos
        this.permissionAction.requestPermission(new String[]
                {Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionResultCode);
    }

    /**
     * Requests only the start-up permissions that are still missing: with phone state granted and
     * storage not, the request array holds just WRITE_EXTERNAL_STORAGE. When both are granted,
     * permissionAccepted fires and no dialog appears. Unlike requestPermissionIfNeeded, no
     * rationale check is made here.
     */
    public void requestInitAppPermission(int permissionResultCode) {
        String [] permissionsArray = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> array = new ArrayList();
        boolean alreadyGranted = true;
        for (int i=0; i<permissionsArray.length; i++) {
            String permission = permissionsArray[i];
            if (!permissionAction.hasSelfPermission(permission)) {
                array.add(permission);
                alreadyGranted = false;
            }
        }
        if (alreadyGranted) {
            callbacks.permissionAccepted(permissionResultCode);
        } else {
            // The presized toArray yields a String[] of the missing permissions in the same order
            // as permissionsArray.
            this.permissionAction.requestPermission(array.toArray(new String[array.size()]), permissionResultCode);
        }
    }

    /**
     * Returns true only if every entry equals PERMISSION_GRANTED, stopping at the first other
     * value; for example, {GRANTED, DENIED} gives false. An empty array also returns true, since
     * the loop never runs.
     */
    public boolean verifyGrantedPermission(@NonNull int[] grantResults) {
        boolean granted = true;
        for (int i=0; i<grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

}
