/*
 * Builds device identifiers from the secure Android ID: the plain ID, the ID with a suffix
 * appended, or an uppercase hex SHA-512 digest. The newer methods return null when no usable ID
 * exists and log failures instead of throwing. The deprecated chain tries, in order, the telephony
 * device id, the Android ID, Build.SERIAL, a value saved in shared preferences, and finally a
 * random UUID. It saves that UUID and keeps the saved or generated value in a static field.
 */
package com.rensatec.android.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rensatec.android.deviceid.log.DeviceIdLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class DeviceId {

    /**
     * A nibble from 0 to 15 indexes its uppercase hex character.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Holds the id that getDeviceId2 reads from or writes to preferences, for the life of the
     * process.
     */
    public static String cachedDeviceId = null;

    public static void appendHex(final byte[] value, final int bytei, final int byteCount,
                                  final StringBuilder into) {

        // Clamps the range to the array so an overlong count stops at the end; bytei 0 and
        // byteCount 64 on a 64-byte digest cover every byte.
        final int end = Math.min(bytei + byteCount, value.length);

        for (int i = bytei; i < end; i++) {
            // The byte is sign-extended, but the masks keep both indexes within 0 to 15; byte -1
            // (0xFF) appends FF.
            int b = value[i];

            into.append(HEX_DIGITS[(b & 0xf0) >>> 4]).append(HEX_DIGITS[b & 0xf]);
        }
    }

    @Nullable
    public static String getAndroidId(@Nonnull Context context) {
        String androidId =  Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // One fixed ID value is treated as absent and returned as null.
        if("9774d56d682e549c".equals(androidId)) {
            androidId = null;
        }
        return androidId;
    }

    public static byte[] digest(byte[] value, String algorithm) {
        try
        {
            // A null or empty algorithm name skips hashing and returns null; an unknown algorithm
            // is logged and also returns null.
            if(!TextUtils.isEmpty(algorithm)) {
                final MessageDigest digest = MessageDigest.getInstance(algorithm);

                digest.update(value);
                return digest.digest();
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            DeviceIdLogger.logThrowable("DeviceId", e);
        }

        return null;
    }

    @Nullable
    public static String getAndroidIdPlain(@Nonnull Context context)
    {
        String plain = null;
        try {
            plain = getAndroidId(context);
        } catch (Throwable e) {
            DeviceIdLogger.logThrowable("Error getting plain deviceId", e);
        }
        return plain;
    }

    @Nullable
    public static String getAndroidIdPlain(@Nonnull Context context, String prefix)
    {
        String plain = null;
        try {
            plain = getAndroidId(context);
            // The suffix goes after the ID and only when both are non-empty: ID abc with suffix x
            // gives abcx, and an empty ID is returned unchanged.
            if (plain != null && !plain.isEmpty() && prefix != null && !prefix.isEmpty()) {
                plain = plain + prefix;
            }
        } catch (Throwable e) {
            DeviceIdLogger.logThrowable("Error getting plain deviceId", e);
        }
        return plain;
    }

    @Nullable
    public static String getAndroidIdSHA512(@Nonnull Context context)
    {
        String sha512 = null;
        try {
            // With no ID the result stays null; otherwise getBytes uses the platform default
            // charset before hashing.
            String plain = getAndroidIdPlain(context);
            if (plain != null) {
                byte[] digest = digest(plain.getBytes(), "SHA-512");
                int i = 0;
                int length = digest.length;

                final StringBuilder stringBuilder = new StringBuilder();
                // A SHA-512 digest is 64 bytes, so the result is 128 hex characters.
                appendHex(digest, i, length, stringBuilder);
                sha512 = stringBuilder.toString();
            }
        } catch (Throwable e) {
            DeviceIdLogger.logThrowable("Error getting SHA512 of deviceId", e);
        }
        return sha512;
    }

    @Nullable
    public static String getAndroidIdSHA512(@Nonnull Context context, String prefix)
    {
        String sha512 = null;
        try {
            // Hashes the suffixed ID, so each non-empty suffix gives a different digest for the
            // same device.
            String plain = getAndroidIdPlain(context, prefix);
            if (plain != null) {
                byte[] digest = digest(plain.getBytes(), "SHA-512");
                int i = 0;
                int length = digest.length;

                final StringBuilder stringBuilder = new StringBuilder();
                appendHex(digest, i, length, stringBuilder);
                sha512 = stringBuilder.toString();
            }
        } catch (Throwable e) {
            DeviceIdLogger.logThrowable("Error getting SHA512 of deviceId", e);
        }
        return sha512;
    }

    // deprecated methods

    @Deprecated
    public static String getDeviceId2(Context context) {
        String id = null;

        if (context != null) {
            // Try to get the telephony manager's device id...
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Throws SecurityException without phone-state permission, or fails on a missing
                // service; any throwable is ignored and the next source is tried.
                id = telephonyManager.getDeviceId();
            } catch (Throwable t) {
                // Do nothing...
            }

            // Try to get the secure android id...
            if (id == null) {
                try {
                    id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if("9774d56d682e549c".equals(id)) {
                        id = null;
                    }
                } catch (Throwable t) {
                    // Do nothing...
                }
            }
        }

        if (id == null) {
            // Reached when the earlier sources gave null, and also whenever the context is null.
            id = Build.SERIAL;
        }

        // If it still is null, get the saved generated device id from SharedPreferences...
        if (id == null) {
            // Preferences are read at most until a value is cached; after that, calls reuse
            // cachedDeviceId without reading storage.
            if (cachedDeviceId == null && context != null) {
                try {
                    SharedPreferences sPrefs = context.getSharedPreferences(
                            "com.rensatec.android.core.storage", Context.MODE_PRIVATE);
                    cachedDeviceId = sPrefs.getString("com.rensatec.core.storage.generated_deviceid", null);
                } catch (Throwable t) {
                    DeviceIdLogger.logThrowable("DeviceId", t);
                }
            }
            id = cachedDeviceId;
        }

        // If it still is null, generate a random device id and save it to SharedPreferences...
        if (id == null) {
            // randomUUID never returns null, so only a null context stops caching and saving; then
            // each such call returns a new UUID.
            id = UUID.randomUUID().toString();
            if (id != null && context != null) {
                cachedDeviceId = id;
                try {
                    SharedPreferences sPrefs = context.getSharedPreferences(
                            "com.rensatec.android.core.storage", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPrefs.edit();
                    editor.putString("com.rensatec.core.storage.generated_deviceid", id);
                    // commit writes synchronously and returns false on failure; the id is still
                    // cached, so it stays stable within this process only.
                    if (!editor.commit()) {
                        DeviceIdLogger.logLine("DeviceId", "Persistent storage of generated device id failed!");
                    }
                } catch (Throwable t) {
                    DeviceIdLogger.logThrowable("DeviceId", t);
                }
            }
        }

        return id;
    }

    @Deprecated
    public static String getPlain(Context context)
    {
        String plain = null;
        try {
            plain = getDeviceId2(context);
        } catch (Throwable e) {
            DeviceIdLogger.logThrowable("Error getting plain deviceId", e);
        }
        return plain;
    }

    @Deprecated
    public static String getSHA512(@Nonnull Context context)
    {
        String sha512 = null;
        try {
            // getDeviceId2 always returns a non-null id because its last step generates one.
            String plain = getDeviceId2(context);
            if (plain != null) {
                byte[] digest = digest(plain.getBytes(), "SHA-512");
                int i = 0;
                int length = digest.length;

                final StringBuilder stringBuilder = new StringBuilder();
                appendHex(digest, i, length, stringBuilder);
                sha512 = stringBuilder.toString();
            }
        } catch (Throwable e) {
            DeviceIdLogger.logThrowable("Error getting SHA512 of deviceId", e);
        }
        return sha512;
    }
}
