package com.rensatec.bbvasecuresharing;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import java.security.MessageDigest;

/**
 * The type Min secure sharing.
 */
public class MinSecureSharing {

    public static MinSecureSharing instance;

    public SecureSharingStorage storage;

    public MinSecureSharing(@NonNull Context context, @NonNull String password, @NonNull String fileName) {
        storage = new SecureSharingStorageConceal(context, password, "csrstr", fileName);
    }

    public MinSecureSharing(@NonNull Context context, @NonNull String password) {
        storage = new SecureSharingStorageConceal(context, password, "csrstr", "_mcst005.str");
    }

    public static synchronized MinSecureSharing getInstance(@NonNull Context context) {
        if (null == instance) {
            instance = new MinSecureSharing(context, deviceKey());
        }
        return instance;
    }

    public static synchronized MinSecureSharing newInstance(@NonNull Context context, @NonNull String fileName) {
        instance = new MinSecureSharing(context, deviceKey(), fileName);
        return instance;
    }


    /**
     * This Method returns whether it contains the data of the given key in the securesharing file
     *
     */
    @WorkerThread
    public boolean contains(@NonNull String key) {
        return storage.contains(key);
    }

    /**
     * This Method returns a decrypted value for the key received
     *
     */
    @Nullable
    @WorkerThread
    public String get(@NonNull String key) {
        return get(key, null);
    }

    /**
     * This Method returns a decrypted value for the key received
     *
     */
    @WorkerThread
    public String get(@NonNull String key, String defaultString) {

        return storage.get(key, defaultString, null);
    }

    /**
     * This Method returns true if the process works fine, otherwise it returns false.
     *
     */
    @RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @WorkerThread
    public boolean put(@NonNull String key, String value) {
        return storage.put(key, value, null);

    }
    /**
     * This Method returns true if the process works fine, otherwise it returns false.
     */
    @RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @WorkerThread
    public boolean remove(@NonNull String key){
        return storage.remove(key) ;
    }

    /**
     * Derives a 32 character key from the device's build properties.
     */
    public static String deviceKey() {
        String[] parts = {Build.MODEL, Build.MANUFACTURER, Build.BRAND, Build.HARDWARE, Build.BOARD};
        StringBuilder pair = new StringBuilder();
        for (String part : parts) {
            pair.append(part != null ? part : "");
            pair.append(":");
        }

        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-256");
            md.update(pair.toString().getBytes("UTF-8"));
            final byte[] digestBytes = md.digest();
            String key = Base64.encodeToString(digestBytes, Base64.DEFAULT);
            if (key.length() > 32) {
                return key.substring(0, 32);
            }
            return key;
        } catch (Exception e) {
            e.getMessage();
        }
        return "";
    }
}
