package com.rensatec.sl.ar.android.libkeymanagement.repository;

import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.rensatec.proguarded.android.keymng.JwkKey;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManager;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;

import java.util.List;

/**
 * The key set of the library in a {@link KeyRepository}: stores it as a JSON list with its time,
 * and hands out the keys a renew needs. The last set read is kept, so the keys it gives stay
 * available after {@link #clear()}.
 */
public final class KeyStorage {

    private final KeyRepository repository;

    private KeyManager lastKeys;

    public KeyStorage(KeyRepository repository) {
        this.repository = repository;
    }

    public void store(List<JsonWebKey> keys) throws KeyManagementException {
        try {
            repository.storeKeys(new JsonManager().serialize(keys));
        } catch (JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_SERIALIZING, e);
        }
        lastKeys = new KeyManager(keys);
    }

    /**
     * True when a key set holding a renew key is stored.
     */
    public boolean isAvailable() throws KeyManagementException {
        final String label = repository.getStoredKeys();
        return label != null && new KeyManager(label).hasKeyType("SEC_CHANNEL_RENEW_KEYS");
    }

    /**
     * The renew key of the stored set: it protects the renew and confirm requests, and its
     * expiration is the expiration of the set.
     */
    public JsonWebKey getJsonWebKey() throws KeyManagementException {
        final String label = repository.getStoredKeys();
        if (label == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_NO_RENEW_KEY_FOUND);
        }
        lastKeys = new KeyManager(label);
        final JsonWebKey key = lastKeys.getKey("SEC_CHANNEL_RENEW_KEYS");
        if (key == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_NO_RENEW_KEY_FOUND);
        }
        return key;
    }

    /**
     * The unwrapping key (SEC_KEYS) of the set last read: it unwraps the next set's SEC_KEYS.
     */
    public JwkKey getJwkKey() throws KeyManagementException {
        final JsonWebKey key = lastKeys == null ? null : lastKeys.getKey("SEC_KEYS");
        if (key == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAPPING_KEY_NOT_FOUND);
        }
        return key;
    }

    /**
     * Seconds since the epoch of the last store.
     */
    public long getTimestamp() throws KeyManagementException {
        return repository.getStoredKeysTime();
    }

    /**
     * The stored key set as a JSON list of JWKs.
     */
    public String getStoredLabel() throws KeyManagementException {
        return repository.getStoredKeys();
    }

    public void clear() throws KeyManagementException {
        repository.clearKeys();
    }
}
