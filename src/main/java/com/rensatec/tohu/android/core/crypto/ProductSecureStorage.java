/*
 * Scopes secure-storage entries to one product by prefixing each name with the product id and a
 * '#'. The global methods read and write keys without a prefix. The instance remembers the
 * prefixed keys it has written, so clearAllEntries can remove them while leaving global entries
 * and those written by other instances in place.
 */
package com.rensatec.tohu.android.core.crypto;

import android.content.Context;

import com.rensatec.tohu.android.core.exceptions.CryptoException;

import java.util.HashSet;
import java.util.Set;

public class ProductSecureStorage {

    public static final String PRODUCT_SEPARATOR = "#";
    public static final String JWT_STORAGE_KEY = "jwt";
    private String productId;
    private SecureStorage secureStorage;
    /**
     * Holds only keys written by putEntry on this instance and kept in memory, so a new instance
     * starts with an empty set.
     */
    private Set<String> keyIds;

    public ProductSecureStorage(String productId, SecureStorage secureStorage) {
        this.productId = productId;
        this.keyIds = new HashSet<>();
        this.secureStorage = secureStorage;
    }

    /**
     * For product p1 and name jwt the stored key is p1#jwt.
     */
    private String generatedProductKeyId(String keyIdName) {
        return productId + PRODUCT_SEPARATOR + keyIdName;
    }

    public  static ProductSecureStorage getInstance(String productId, Context context, String didString, String keyConfigValues) {
        return new ProductSecureStorage(productId, SecureStorage.getInstance(context, didString, keyConfigValues));
    }

    /**
     * If a removal throws, the loop stops and keyIds is not cleared, so a later call retries all
     * remembered keys.
     */
    public void clearAllEntries() throws CryptoException {
        for (String keyId : keyIds) {
            secureStorage.removeEntry(keyId);
        }
        keyIds.clear();
    }

    public byte[] getEntry(String keyIdName) throws CryptoException {
        return secureStorage.getEntry(generatedProductKeyId(keyIdName));
    }

    public byte[] getGlobalEntry(String keyId) throws CryptoException {
        return secureStorage.getEntry(keyId);
    }

    /**
     * The key is recorded only after the write succeeds, and the set keeps one record however
     * often the same name is put.
     */
    public void putEntry(String keyIdName, byte[] data) throws CryptoException {
        final String keyId = generatedProductKeyId(keyIdName);
        secureStorage.putEntry(keyId, data);
        if(!keyIds.contains(keyId)) {
            keyIds.add(keyId);
        }

    }

    public void putGlobalEntry(String keyId, byte[] data) throws CryptoException {
        secureStorage.putEntry(keyId, data);
    }

    /**
     * removeEntry forgets the key only after the storage removal succeeds.
     */
    public void removeEntry(String keyIdName) throws CryptoException {
        final String keyId = generatedProductKeyId(keyIdName);
        secureStorage.removeEntry(keyId);
        keyIds.remove(keyId);
    }

}
