/*
 * Reports device facts for the rest of the app: permission state, a device identifier, name, OS
 * name and version, lock and security state, host-card-emulation support and screen state. Callers
 * get an instance from getInstance, which stores the given Context and looks up the
 * KeyguardManager once. The lock and security queries reuse that KeyguardManager, and the screen
 * query looks up PowerManager on each call. Several methods branch on Build.VERSION.SDK_INT so
 * that older API levels call the older framework method.
 */
package com.rensatec.tohu.android.core.utils;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.rensatec.tohu.android.core.exceptions.WritePermissionsNeededException;
import com.rensatec.uid.AndroidUID;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;

/**
 * Fetched once at construction and reused by isDeviceLocked and isDeviceSecure.
 */
@SuppressWarnings("unused")
public class DeviceInfo {
    private Context context;
    private KeyguardManager keyguardManager;

    private DeviceInfo(Context context) {
        this.context = context;
        initializeKeyguardManager(context);
    }

    private void initializeKeyguardManager(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Normalises a dotted version into exactly three integer parts, padding missing parts with
     * "0". For example, "10" becomes "10.0.0" and "7.1.2" stays "7.1.2".
     */
    private String formatOsVersion(String osVersion) {
        String formattedOsVersion;
        String[] osVersionPrettyArray = {"0", "0", "0"};

        if (osVersion != null) {
            // The dot is escaped because split takes a regular expression.
            String[] osVersionArray = osVersion.split("\\.");

            for (int i = 0; i < osVersionArray.length; i++) {
                try {
                    osVersionPrettyArray[i] = String.valueOf(Integer.parseInt(osVersionArray[i]));
                } catch (NumberFormatException e) {
                    // Fallback for parts with trailing text: the NumberFormat parse reads only the
                    // leading digits. For example, "4.4W" yields "4.4.0". If there are no leading
                    // digits, the slot keeps its "0".
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    ParsePosition pos = new ParsePosition(0);
                    Number number = numberFormat.parse(osVersionArray[i], pos);

                    if (number != null) {
                        int num = number.intValue();

                        osVersionPrettyArray[i] = String.valueOf(num);
                    }
                }
            }
        }

        formattedOsVersion = String.format("%s.%s.%s", osVersionPrettyArray[0], osVersionPrettyArray[1], osVersionPrettyArray[2]);

        return formattedOsVersion;
    }

    /**
     * Each call builds a new instance, so no state is shared between callers.
     */
    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * Throws rather than returning a flag, so callers must handle WritePermissionsNeededException.
     */
    public void checkWriteExternalPermission() throws WritePermissionsNeededException {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new WritePermissionsNeededException();
        }
    }

    public Long getCurrentTimeInMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Any RuntimeException from init is swallowed, so the method still proceeds. An identifier is
     * returned only when WRITE_EXTERNAL_STORAGE is granted; otherwise the result is null.
     */
    public String getDeviceCode() {
        AndroidUID androidUid = AndroidUID.getInstance();

        try {
            androidUid.init((Application) context.getApplicationContext());
        } catch (RuntimeException ex) {
            // init failures are ignored
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return androidUid.getUID(true);
        }
        return null;
    }

    public String getDeviceName() {
        return Build.BRAND.concat(" ").concat(Build.MODEL);
    }

    public String getDeviceType() {
        return "PHONE";
    }

    public String getOsName() {
        return "ANDROID";
    }

    public String getOsVersion() {
        return formatOsVersion(Build.VERSION.RELEASE);
    }

    /**
     * API 22 and above ask isDeviceLocked. Older levels fall back to isKeyguardLocked.
     */
    public boolean isDeviceLocked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return keyguardManager.isDeviceLocked();
        }
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * API 23 and above ask isDeviceSecure. Older levels fall back to isKeyguardSecure.
     */
    public boolean isDeviceSecure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return keyguardManager.isDeviceSecure();
        }
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Tests for the host card emulation feature specifically, not just the presence of NFC
     * hardware.
     */
    public boolean isNfcCapable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // API 20 and below use isScreenOn; newer levels use isInteractive.
        return Build.VERSION.SDK_INT <= 20 ? powerManager.isScreenOn() : powerManager.isInteractive();
    }
}
