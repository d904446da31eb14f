/*
 * Supplies the SDK on Android with device details and a store. load must run before the other
 * methods, since it sets the context and repository they read. getRepository and getInfoStorage
 * return the same object, so tokens and private info share one store. isOnline reads the
 * connectivity service of the loaded context.
 */
package com.zenbetra.vinaccess.vintoken.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.AbstractRepository;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Base64Codec;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.CipherUtil;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoProvider;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SdkUtil;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Token;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.Map;
import java.util.Properties;

/**
 * The SDK on Android: the Context comes first in the factory's objects, a shared Repository
 * second. Without a shared one, tokens and their private info are kept in the application's
 * SharedPreferences. The device id is the SHA-512 (upper-case hex) of ANDROID_ID.
 */
public class AndroidConfig extends DeviceInfoProvider {

    /** getVersion: the kind of device id, SHA-512 of ANDROID_ID. */
    private static final int DEVICE_ID_TYPE = 1;
    /**
     * Name of the SharedPreferences file used when no shared Repository is given; it is opened in
     * MODE_PRIVATE.
     */
    private static final String PREFERENCES = "com.zenbetra.vinaccess.vintoken.repository";

    private Context context;
    private Repository repository;

    @Override
    public void load(Properties properties, Object... objects) {
        // A null Properties is skipped; otherwise its entries are added to those already held, and
        // a later load adds without clearing.
        if (properties != null) {
            putAll(properties);
        }
        // Set only when the first object is a Context, null otherwise. getDeviceUniqueId then
        // fails with 1001, and isOnline needs it set.
        context = objects != null && objects.length > 0 && objects[0] instanceof Context ? (Context) objects[0] : null;
        // A given Repository wins over preferences. When neither applies, the field keeps its
        // earlier value, which is null before any load.
        if (objects != null && objects.length > 1 && objects[1] instanceof Repository) {
            repository = (Repository) objects[1];
        } else if (context != null) {
            repository = new PreferencesRepository(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        }
    }

    @Override
    public Repository getRepository() {
        return repository;
    }

    @Override
    public Repository getInfoStorage() {
        return repository;
    }

    @Override
    public String getDeviceUniqueId() throws DeviceInfoException {
        String androidId = context != null
                ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        // An empty ANDROID_ID is treated like a missing one, so no id is ever derived from an
        // empty string.
        if (androidId == null || androidId.isEmpty()) {
            throw new DeviceInfoException(1001, "The device has no ANDROID_ID");
        }
        return Base64Codec.encode(CipherUtil.digest(androidId, "SHA-512"), true);
    }

    @Override
    public String getDeviceInfo() {
        // The manufacturer, the model and the Android release joined by single spaces, with no
        // trimming.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceType() {
        return SdkUtil.DEVICE_TYPE_MOVIL;
    }

    @Override
    public int getVersion() {
        return DEVICE_ID_TYPE;
    }

    /** True when the device has a connected network. */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /** Entries in SharedPreferences; the tokens under one key, serialized. */
    private static class PreferencesRepository extends AbstractRepository {

        /**
         * Every token lives under this one key, so each token operation reads or writes the whole
         * list.
         */
        private static final String TOKENS_KEY = "tokens";

        private final SharedPreferences preferences;

        PreferencesRepository(SharedPreferences preferences) {
            this.preferences = preferences;
            // The id is built from the class name, so every instance of this class gets its id
            // from the same name, whatever file it writes.
            initRepoId(PreferencesRepository.class.getName());
        }

        @Override
        public String getTokensKey() {
            return TOKENS_KEY;
        }

        @Override
        public String load(String key) {
            return preferences.getString(key, null);
        }

        @Override
        public void store(String key, String value) throws RepositoryException2 {
            // commit writes synchronously and reports failure. A false result becomes
            // RepositoryException2 2001 instead of being lost.
            if (!preferences.edit().putString(key, value).commit()) {
                throw new RepositoryException2(2001, "Could not store [" + key + "]");
            }
        }

        @Override
        public boolean contains(String key) {
            return preferences.contains(key);
        }

        @Override
        public void remove(String key) throws RepositoryException2 {
            if (!preferences.edit().remove(key).commit()) {
                throw new RepositoryException2(2001, "Could not remove [" + key + "]");
            }
        }

        @Override
        public Token getToken(String serial) throws RepositoryException2 {
            // Loads and deserializes the whole list for each lookup; an absent serial gives null.
            return loadAll().get(serial);
        }

        @Override
        public void addToken(Token token) throws RepositoryException2 {
            // Adding works as an update, because a put by serial replaces any token with the same
            // serial, as TokenStore requires.
            updateToken(token);
        }

        @Override
        public void updateToken(Token token) throws RepositoryException2 {
            // Read, change, write: the full map is loaded, one entry is set by serial, and the
            // whole map is stored back under the tokens key.
            Map<String, Token> tokens = loadAll();
            tokens.put(token.getSerial(), token);
            storeAll(tokens);
        }
    }
}
