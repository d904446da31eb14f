/*
 * Keeps the library's key list, its storage time, the payment entries and the product data as text
 * properties of the one PropertyStore opened in the constructor. Byte values are stored
 * Base64-encoded under a prefix plus their name. Each prefix's own property holds a JSON list of
 * the names in use, and every lookup, listing and removal consults that list first. Because read
 * turns a missing, null or empty property into null, writing an empty string is how values and the
 * key list are removed. The key getters parse the whole stored key list and re-serialize only the
 * key of the requested type.
 */
package com.rensatec.sl.ar.android.libkeymanagement.repository;

import android.content.Context;

import com.rensatec.proguarded.android.keymng.Base64Codec;
import com.rensatec.proguarded.android.keymng.CatalogException;
import com.rensatec.proguarded.android.keymng.DeviceInfo2;
import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.rensatec.proguarded.android.keymng.KeyManager2;
import com.rensatec.proguarded.android.keymng.KeyManagerException;
import com.rensatec.proguarded.android.keymng.PropertyStore;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.StringListTypeReference;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.RepositoryException;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's own repository: keys, payment entries and product data in the encrypted property
 * store of the device ({@link KeyManager2}, shared with the SSL pinning repository and opened
 * with the same access pin). Names are listed in an index per kind; a removed value is blanked,
 * because the store has no removal.
 */
public final class SecureKeyRepository implements KeyRepository, IStorage {

    /** Key type of the key that unwraps the payment entries. */
    public static final String PAYMENT_KEY_TYPE = "SEC_KEYS_PAYMENT";
    /** Key type of the host MAC key. */
    public static final String HOST_MAC_KEY_TYPE = "HOST_MAC";

    /**
     * KEYS holds the JSON key list and KEYS_TIME its storage time in seconds. ENTRY and DATA each
     * name an index property and also prefix the values it lists, e.g. KMNG_ENTRY# for the index
     * and KMNG_ENTRY#card1 for the entry card1.
     */
    private static final String KEYS = "KMNG_KEYS";
    private static final String KEYS_TIME = "KMNG_KEYS_TIME";
    private static final String ENTRY = "KMNG_ENTRY#";
    private static final String DATA = "KMNG_DATA#";

    private final PropertyStore store;

    public SecureKeyRepository(Context context) throws InitializationException {
        try {
            final DeviceInfo2 info = new DeviceInfo2(context);
            // The store is opened under the installation id and device id joined by a colon; any
            // failure to read them or to open the store becomes an InitializationException with
            // ERR_INIT_GENERAL.
            store = KeyManager2.getInstance(context, info.getInstallationUid() + ":" + info.getDeviceUid(), false);
        } catch (CatalogException | KeyManagerException e) {
            throw new InitializationException(ErrorCodeEnum.ERR_INIT_GENERAL, "Error opening the secure store: " + e.getMessage(), e);
        }
    }

    private String read(String name) throws RepositoryException {
        try {
            // Absent, null and empty all read as null, so a blanked value cannot be told apart
            // from one never written.
            if (!store.hasProperty(name)) {
                return null;
            }
            final String value = store.getProperty(name);
            return value == null || value.isEmpty() ? null : value;
        } catch (KeyManagerException e) {
            throw new RepositoryException("Error reading [" + name + "]", e);
        }
    }

    private void write(String name, String value) throws RepositoryException {
        try {
            store.setProperty(name, value);
        } catch (KeyManagerException e) {
            throw new RepositoryException("Error writing [" + name + "]", e);
        }
    }

    /**
     * The index sits under the bare prefix. With none stored, a new empty ArrayList is returned so
     * callers can add to it; a malformed index makes every operation on that prefix fail with a
     * RepositoryException.
     */
    private List<String> names(String prefix) throws RepositoryException {
        final String index = read(prefix);
        if (index == null) {
            return new ArrayList<>();
        }
        try {
            return new JsonManager().readValue(index, new StringListTypeReference());
        } catch (JsonManagementException e) {
            throw new RepositoryException("Invalid index [" + prefix + "]", e);
        }
    }

    private void put(String prefix, String name, byte[] value) throws RepositoryException {
        final List<String> names = names(prefix);
        // The value is written before the index, so a failure between the two leaves an unlisted
        // value rather than a listed name with no value. Storing a name again overwrites the value
        // and leaves the index unchanged.
        write(prefix + name, Base64Codec.encode(value));
        if (!names.contains(name)) {
            names.add(name);
            writeNames(prefix, names);
        }
    }

    private byte[] get(String prefix, String name) throws RepositoryException {
        // Only listed names are looked up, so null means "not listed", while a listed name whose
        // property reads blank gives an empty array.
        if (!names(prefix).contains(name)) {
            return null;
        }
        final String value = read(prefix + name);
        return value == null ? new byte[0] : Base64Codec.decodeBytes(value);
    }

    private void remove(String prefix, String name) throws RepositoryException {
        final List<String> names = names(prefix);
        // An unlisted name writes nothing; a listed one is blanked and then dropped from the
        // index.
        if (names.remove(name)) {
            write(prefix + name, "");
            writeNames(prefix, names);
        }
    }

    private void writeNames(String prefix, List<String> names) throws RepositoryException {
        try {
            write(prefix, new JsonManager().serialize(names));
        } catch (JsonManagementException e) {
            throw new RepositoryException("Invalid index [" + prefix + "]", e);
        }
    }

    /**
     * Parses the whole stored key list on each call and returns only the matching key as its own
     * JSON, or null when no list is stored or it holds no key of that type.
     */
    private String keyJson(String keyType) throws KeyManagementException {
        final String keys = read(KEYS);
        if (keys == null) {
            return null;
        }
        final JsonWebKey key = new KeyManager(keys).getKey(keyType);
        if (key == null) {
            return null;
        }
        try {
            return new JsonManager().serialize(key);
        } catch (JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_SERIALIZING, e);
        }
    }

    /**
     * Blanks the keys, the payment entries and the product data.
     */
    public void clearAll() throws RepositoryException {
        clearKeys();
        // Each remove reads the index anew into its own list, so the list being iterated here is
        // not changed by the loop.
        for (String name : listEntries()) {
            remove(ENTRY, name);
        }
        for (String name : names(DATA)) {
            remove(DATA, name);
        }
    }

    @Override
    public String findKey(String keyType) throws KeyManagementException {
        return keyJson(keyType);
    }

    @Override
    public String getHostMacKey() throws KeyManagementException {
        final String key = keyJson(HOST_MAC_KEY_TYPE);
        // Unlike findKey, a missing host MAC key is an error, ERR_CRY_DEC_KEY_NOT_EXISTS, rather
        // than null.
        if (key == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_DEC_KEY_NOT_EXISTS);
        }
        return key;
    }

    @Override
    public String getCurrentKeyId() throws KeyManagementException {
        return keyJson(PAYMENT_KEY_TYPE);
    }

    @Override
    public boolean hasKey(String entryName) throws KeyManagementException {
        // Looks in the payment-entry index, not in the key list.
        return names(ENTRY).contains(entryName);
    }

    @Override
    public byte[] getEntry(String entryName) throws KeyManagementException {
        return get(ENTRY, entryName);
    }

    @Override
    public List<String> listEntries() throws RepositoryException {
        return names(ENTRY);
    }

    @Override
    public void storeEntry(String entryName, byte[] entry) throws RepositoryException {
        put(ENTRY, entryName, entry);
    }

    @Override
    public void deleteEntry(String entryName) throws RepositoryException {
        remove(ENTRY, entryName);
    }

    @Override
    public void storeKeys(String keyList) throws RepositoryException {
        write(KEYS, keyList);
        // Whole seconds, truncated: 5999 ms since the epoch gives 5.
        write(KEYS_TIME, Long.toString(System.currentTimeMillis() / 1000));
    }

    @Override
    public String getStoredKeys() throws RepositoryException {
        return read(KEYS);
    }

    @Override
    public long getStoredKeysTime() throws RepositoryException {
        final String time = read(KEYS_TIME);
        // A blank time, after clearKeys or before any store, reads as 0; text that is not a number
        // throws NumberFormatException.
        return time == null ? 0 : Long.parseLong(time);
    }

    @Override
    public void clearKeys() throws RepositoryException {
        // Both are blanked, so getStoredKeys then answers null and getStoredKeysTime 0, while
        // entries and product data stay.
        write(KEYS, "");
        write(KEYS_TIME, "");
    }

    @Override
    public byte[] getData(String name) throws KeyManagementException {
        // Product data use the DATA prefix and index, apart from the payment entries, so the same
        // name may exist in both.
        return get(DATA, name);
    }

    @Override
    public void putData(String name, byte[] data) throws KeyManagementException {
        put(DATA, name, data);
    }

    @Override
    public void removeData(String name) throws KeyManagementException {
        remove(DATA, name);
    }

    @Override
    public List<String> getKeys() throws KeyManagementException {
        return names(DATA);
    }
}
