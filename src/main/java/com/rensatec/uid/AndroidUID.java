package com.rensatec.uid;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.rensatec.uid.legacy.DeviceIdData;
import com.rensatec.uid.legacy.LegacyDeviceID;
import com.rensatec.uid.store.UIDStore;
import com.rensatec.uid.store.impl.AccountStore;
import com.rensatec.uid.store.impl.FileStore;
import com.rensatec.uid.store.impl.MemoryStore;
import com.rensatec.uid.store.impl.SharedPreferencesStore;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Class intended to obtain the UID of the device and provide utilities to persist it
 */
public final class AndroidUID {

    /**
     * Initialized flag
     */
    public boolean initialized;

    /**
     * This class contains only the created instance, by using a static private member that is only initialized when is
     * accessed for the first time, we take advantage of class loading, where memory is zeroed, to achieve a thread
     * safe singleton that is lazy initialized.
     */
    public static class InstanceHolder {

        /**
         * Instance of {@link AndroidUID}
         */
        public static final AndroidUID INSTANCE = new AndroidUID();
    }

    /**
     * Context reference
     */
    public WeakReference<Context> contextRef;

    /**
     * Store where is going to be saved the UID.
     */
    public UIDStore store;

    /**
     * Lock object used to synchronize the generation of a new UID
     */
    public final Object lock = new Object();

    /**
     * Default constructor
     */
    public AndroidUID() {
    }

    /**
     * Return singleton instance.
     *
     * @return Instance of this class
     */
    public static AndroidUID getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Obtains a persistent identifier
     *
     * @param isHashed Whether only the first 32 characters of the identifier are returned
     * @return Persistent identifier or null
     */
    @Nullable
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public String getUID(boolean isHashed){
        String uuid = null;
        // init must run first, because it sets contextRef and store, which are dereferenced below.
        if(!initialized)throw new RuntimeException("AndroidUID init method must be called before using this method");
        final Context context = contextRef.get();
        // Returns null when the weakly held context has been collected.
        if(context == null)return uuid;

        // A missing permission throws instead of returning null.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result != PackageManager.PERMISSION_GRANTED){
            throw new SecurityException("WRITE_EXTERNAL_STORAGE permission is not granted");
        }
        // Try to get UID
        uuid = store.getUID();
        // A new value is made only when no store in the chain holds one. Reads hit the memory
        // caches before any persistent store.
        if(uuid == null){
            synchronized (lock) {
                // Another thread may have saved a UID while this one waited for the lock.
                uuid = store.getUID();
                if(uuid == null) try {
                    // A random UUID plus the current time, hashed with SHA-512: 64 bytes, so 128
                    // hex characters.
                    final  byte[] encUID = EncryptUtils.encrypt(EncryptUtils.SHA_512, UUID.randomUUID().toString() + System.currentTimeMillis());
                    uuid = EncryptUtils.toHexString(encUID);
                } catch (Exception e) {
                    // If hashing throws, uuid stays null and that null is saved to every store.
                    e.getMessage();
                }
                // Save new UID
                if(uuid == null || !uuid.equals(store.getUID())) store.saveUID(uuid);
            }
        }

        // Keeps the first 32 of the 128 hex characters.
        if(uuid != null && isHashed){

           // substring uuid
            uuid = uuid.substring(0, 32);
        }

        // Return UID
        return uuid;
    }

    /**
     * Method used to obtain the Legacy DeviceID structure
     *
     * @return Legacy device identifier digested with SHA-512, or null
     */
    @Nullable
    @Deprecated
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public DeviceIdData getLegacyUID() {
        DeviceIdData legacyDeviceIdData = null;
        final Context context = contextRef.get();
        if(context == null)return legacyDeviceIdData;

        // Try to get legacy UID
        legacyDeviceIdData = LegacyDeviceID.getDeviceIdSHA512(context);

        return legacyDeviceIdData;
    }

    /**
     * This method must be called before {@link AndroidUID#getUID(boolean isHashed)}
     *
     * @param context Android context instance.
     * @param account Input account, could be null, in that case use a default shared preferences instance
     */
    public void init(@NonNull final Application context, @Nullable final Account account) {
        // A second call throws, so the store chain is built only once per instance.
        if(initialized) {
            throw new RuntimeException("AndroidUID is already initialized");
        }
        contextRef = new WeakReference<Context>(context);
        // The hashed model and manufacturer become the key every store uses, so the same device
        // finds the same entries on each start.
        String id = Build.MODEL + Build.MANUFACTURER;
        try {
            // SHA-256 gives 64 hex characters. If hashing throws, the raw concatenation is used as
            // the key.
            byte[] encryptedBytes = EncryptUtils.encrypt(EncryptUtils.SHA_256, id);
            id = EncryptUtils.toHexString(encryptedBytes);
        } catch (Exception e) {
            e.getMessage();
        }

        // Init stores
        final SharedPreferencesStore sharedPreferencesStore = new SharedPreferencesStore(null, context, id);
        // File store first, with shared preferences as the last fallback.
        final FileStore fileStore = new FileStore(sharedPreferencesStore, context, id);
        UIDStore cacheStore;

        // If the account store cannot be built, the chain starts at the file store instead.
        try {
            final AccountStore accountStore = new AccountStore(fileStore, context, id, account);
            cacheStore = new MemoryStore(accountStore);
        }catch (Exception e){
            cacheStore = new MemoryStore(fileStore);
        }

        // An outer memory layer over the inner one. Reads stop at the first non-null value, while
        // saves reach every layer.
        store = new MemoryStore(cacheStore);

        // Set init flag
        initialized = true;
    }

    /**
     * This method must be called before {@link AndroidUID#getUID(boolean isHashed)}
     *
     * @param context Android context instance.
     */
    public void init(@NonNull final Application context) {
        init(context, null);
    }
}
