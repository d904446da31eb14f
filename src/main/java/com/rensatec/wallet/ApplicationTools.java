/*
 * Static helpers that get the running WalletApplication through its static getInstance. They copy
 * text to the system clipboard, read the version name and check whether Google Play services can
 * be used.
 */
package com.rensatec.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class ApplicationTools {

    /**
     * Returns true only when both the application instance and the clipboard service are present.
     * Otherwise nothing is copied and false is returned.
     */
    public static boolean copyTextToClipBoard(String stringToPaste) {
        // Get application reference
        WalletApplication application = WalletApplication.getInstance();

        if (application != null) {
            ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                // The same text is used as the clip's label and as its content.
                ClipData clip = ClipData.newPlainText(stringToPaste, stringToPaste);
                clipboard.setPrimaryClip(clip);

                return true;
            }
        }

        return false;
    }

    public static String getApplicationVersionName() {
        WalletApplication application = WalletApplication.getInstance();
        // There is no null check here, unlike copyTextToClipBoard, so the application instance
        // must exist before this is called or a NullPointerException follows.
        return application.getApplicationVersionName();
    }

    public static boolean isGooglePlayServicesAvailable() {
        int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(WalletApplication.getInstance());

        // Any result code other than SUCCESS, such as a missing or outdated install, counts as
        // unavailable.
        return (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS);
    }
}
