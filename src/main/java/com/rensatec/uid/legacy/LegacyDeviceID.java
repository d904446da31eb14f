package com.rensatec.uid.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.rensatec.uid.EncryptUtils;

import java.util.UUID;

/**
 * Class used to resolve some IMEI to keep track some exclusive devices id.
 */
@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LegacyDeviceID {

    /**
     * Resolves a device identifier: the IMEI, else the Android ID, else a persisted random identifier.
     *
     * @param context {@link Context} Activity context.
     * @return A {@link DeviceIdData} with the plain identifier, or null if the context is null.
     */
    @SuppressLint("HardwareIds")
    @Nullable
    public static DeviceIdData resolveDeviceIdData(Context context) {
        // Each source below is tried in turn, and any exception falls through to the next one.
        if (context == null) {
            return null;
        }
        DeviceIdData idData = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This may throw without phone-state permission. The exception is caught and the
            // Android ID is tried instead.
            String imei = telephonyManager.getDeviceId();
            if (imei != null) {
                idData = new DeviceIdData(DeviceIdData.DEVICE_ID_TYPE.IMEI_ID, imei);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (idData == null) {
            try {
                @SuppressLint("HardwareIds")
                String deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Any non-null value other than this constant is accepted.
                if (deviceId != null && !"9774d56d682e549c".equals(deviceId)) {
                    idData = new DeviceIdData(DeviceIdData.DEVICE_ID_TYPE.ANDROID_ID, deviceId);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        if (idData == null) {
            // Last resort: a random id kept in shared preferences, so later calls return the same
            // one.
            String myId = null;
            // Try to get the value from preferences.
            try {
                // Uses the same file and key as the write below. Changing either loses ids
                // generated earlier.
                SharedPreferences preferences = context.getSharedPreferences("com.rensatec.wallet.tools.storage", Context.MODE_PRIVATE);
                myId = preferences.getString("com.rensatec.wallet.tools.generated_deviceid", null);
            } catch (Exception e) {
                e.getMessage();
            }
            // If not in preferences, generate the id and try to persist it.
            if (myId == null) {
                UUID uuid = UUID.randomUUID();
                myId = uuid.toString();
                if (myId != null) {
                    try {
                        SharedPreferences preferences = context.getSharedPreferences("com.rensatec.wallet.tools.storage", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("com.rensatec.wallet.tools.generated_deviceid", myId);
                        // commit writes synchronously. If it fails, the id is still returned, but
                        // a different one is made on the next call.
                        editor.commit();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
            idData = new DeviceIdData(DeviceIdData.DEVICE_ID_TYPE.RANDOM_ID, myId);
        }
        return idData;
    }

    /**
     * Get digested (through SHA-512) IMEI from a device.
     *
     * @param context {@link Context} Activity context.
     * @return A {@link DeviceIdData} with the information resolved.
     */
    public static DeviceIdData getDeviceIdSHA512(Context context) {
        // Any exception, including one from hashing, yields null. The type of the plain id is kept
        // next to its SHA-512 hex digest.
        DeviceIdData data = null;
        try {
            DeviceIdData plainTextData = resolveDeviceIdData(context);
            if (plainTextData != null) {
                byte[] encryptedBytes = EncryptUtils.encrypt(EncryptUtils.SHA_512, plainTextData.getId());
                String digestedId = EncryptUtils.toHexString(encryptedBytes);
                data = new DeviceIdData(plainTextData.getType(), digestedId);
            }
        } catch (Exception e) {
            // No action
        }
        return data;
    }
}
