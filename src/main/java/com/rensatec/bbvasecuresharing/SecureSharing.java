package com.rensatec.bbvasecuresharing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

/**
 * The type Secure sharing.
 */
public class SecureSharing {

    public static SecureSharing instance;

    public SecureSharingStorage storage;

    public SecureSharing(@NonNull Context context, @NonNull String password) {
        storage = new SecureSharingStorageConceal(context, password, "csrstr", "_cst005.str");
    }

    public static synchronized SecureSharing getInstance(@NonNull Context context, @NonNull String password) {
        if (null == instance) {
            instance = new SecureSharing(context, password);
        }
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
        return get(key, null, null);
    }

    /**
     * This Method returns a decrypted value for the key received
     *
     */
    @WorkerThread
    public String get(@NonNull String key, String defaultString) {
        return get(key, defaultString, null);
    }

    /**
     * This Method returns a decrypted value for the key received
     *
     */
    @WorkerThread
    public String get(@NonNull String key, String defaultString, String salt) {
        return storage.get(key, defaultString, salt);
    }

    /**
     * This Method returns true if the process works fine, otherwise it returns false.
     *
     */
    @RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @WorkerThread
    public boolean put(@NonNull String key, String value) {
        return put(key, value, null);
    }

    /**
     * This Method returns true if the process works fine, otherwise it returns false.
     */
    @RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @WorkerThread
    public boolean put(@NonNull String key, String value, String salt) {
        return storage.put(key, value, salt);

    }
    /**
     * This Method returns true if the process works fine, otherwise it returns false.
     */
    @RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @WorkerThread
    public boolean remove(@NonNull String key){
        return storage.remove(key) ;
    }

    public void setSecureSharingStorage(SecureSharingStorage storage) {
        this.storage = storage;
    }
}
