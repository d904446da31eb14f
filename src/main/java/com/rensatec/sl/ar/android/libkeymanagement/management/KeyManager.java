/*
 * Keeps a set of JSON web keys indexed by the key type in each key's info, and turns wrapped
 * (encrypted) key material into plain key material. Keys enter from a JSON array string or a list,
 * and a later key with the same key type replaces an earlier one. The unwrap helper picks AES or
 * RSA decryption from the transformation name. rewrapKeys applies it to every key that is not
 * excluded, while unwrapAndStore and rewrapAndStore handle one key type each. Updated keys keep
 * their id, type and info, so lookups by key type keep working after unwrapping.
 */
package com.rensatec.sl.ar.android.libkeymanagement.management;

import com.rensatec.proguarded.android.keymng.Base64UrlSafe;
import com.rensatec.proguarded.android.keymng.CryptoUtil;
import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.rensatec.proguarded.android.keymng.JwkException;
import com.rensatec.proguarded.android.keymng.JwkKey;
import com.rensatec.proguarded.android.keymng.SymmetricKey;
import com.rensatec.proguarded.android.keymng.UpdateRequestParams;
import com.rensatec.sl.ar.android.libkeymanagement.exception.CryptoException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;

public final class KeyManager {
    /**
     * Maps key type to key. The list constructors and rewrapKeys replace it whole, and the two
     * store methods change it one entry at a time. It starts empty, so the no-argument constructor
     * gives a manager where every lookup returns null.
     */
    private Map<String, JsonWebKey> keysByType = new HashMap<>();

    public KeyManager() {
    }

    public KeyManager(String jwkKeyList) throws KeyManagementException {
        // Parsing runs before delegation, so malformed JSON surfaces as ERR_GENERAL_JSON_PARSING
        // and no manager is built.
        this(parseKeys(jwkKeyList));
    }

    public KeyManager(List<JsonWebKey> jsonWebKeys) {
        this();
        // The empty map set by this() is discarded in favour of one built from the list; with
        // duplicate key types the last key in the list wins.
        keysByType = toKeyMap(jsonWebKeys);
    }

    /**
     * Unwrap method.
     *
     * @param toUnwrapKey    a key to get the new key
     * @param keyToUnwrap    key to unwrap selected key
     * @param encryptionAlgo encryption algorithm used to unwrap
     * @param iv             initialitation vector
     * @return the unwrapped key.
     * @throws KeyManagementException If there is any error
     */
    private static JsonWebKey unwrapKey(JsonWebKey toUnwrapKey, JwkKey keyToUnwrap, String encryptionAlgo, byte[] iv)
            throws KeyManagementException {

        UpdateRequestParams.requireNonNull(toUnwrapKey, "wrappedKey");
        UpdateRequestParams.requireNonNull(keyToUnwrap, "keyToUnwrap");
        UpdateRequestParams.requireNotEmpty(encryptionAlgo, "transform");

        // The wrapped key's material is base64url text, and decoding it gives the ciphertext bytes
        // to decrypt.
        byte[] encrypted = Base64UrlSafe.decodeUrlToBytes(toUnwrapKey.getKey());

        byte[] decrypted;
        // The branch is chosen by a substring match on the upper-cased transformation, with AES
        // checked first. For example, "aes/cbc/pkcs5padding" becomes "AES/CBC/PKCS5PADDING" and
        // takes this branch, while "RSA/ECB/PKCS1Padding" falls through to the RSA branch.
        if (encryptionAlgo.toUpperCase().contains("AES")) {
            decrypted = CryptoUtil
                    .decrypt(keyToUnwrap.toOctetSequenceKey().toSecretKey("AES"), encrypted,
                            encryptionAlgo, iv);
        } else if (encryptionAlgo.toUpperCase().contains("RSA")) {
            try {
                // For RSA the unwrapping key must yield a private key, and the IV is wrapped in a
                // parameter spec only when one was given.
                decrypted = CryptoUtil
                        .decryptWithKey(encrypted, keyToUnwrap.toRSAPrivateKey(), encryptionAlgo,
                                iv == null ? null : new IvParameterSpec(iv));
            } catch (JwkException ex) {
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAP_KEY.stringValue(),
                        "Error getting the private key", ex);
            } catch (CryptoException ex) {
                throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAP_KEY.stringValue(),
                        "Error decrypting key with RSA alg: " + ex.getMessage(), ex);
            }
        } else {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAP_KEY.stringValue(),
                    "Invalid decrypting transformation [".concat(encryptionAlgo).concat("]"));
        }

        try {
            // The plaintext bytes are re-encoded as base64url and placed in a new key that copies
            // id, type and info from the wrapped one, so only the material changes.
            String strJwkKey = Base64UrlSafe.encodeUrlToString(decrypted);
            return new JsonWebKey(toUnwrapKey.getKeyId(), toUnwrapKey.getKeyType(), strJwkKey, toUnwrapKey.getKeyInfo());
        } catch (JwkException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAP_KEY.stringValue(),
                    "Error generating JWK with unwrapped key", e);
        }
    }

    /*******************************************************************
     * PRIVATE
     *******************************************************************/
    private static Map<String, JsonWebKey> toKeyMap(List<JsonWebKey> keys) {
        Map<String, JsonWebKey> keysMap = new HashMap<>();

        for (JsonWebKey jwk : keys) {
            // Keys are indexed by the type in their key info, not by key id, so a repeated type
            // overwrites the earlier entry.
            keysMap.put(jwk.getKeyInfo().getKeyType(), jwk);
        }

        return keysMap;
    }

    private static List<JsonWebKey> parseKeys(String jwkKeyList) throws KeyManagementException {
        try {
            return new JsonManager().readValue(jwkKeyList, new KeyListTypeReference());
        } catch (JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_PARSING, e);
        }
    }

    /*******************************************************************
     * PUBLIC
     *******************************************************************/
    public JsonWebKey getKey(String keyType) {
        // A null type returns null before the map is touched; an unknown type also returns null.
        if (keyType == null) {
            return null;
        }
        return keysByType.get(keyType);
    }

    public List<JsonWebKey> getAllKeys() {
        // A fresh list is built on each call, so callers may change it without touching the stored
        // map; its order follows the hash map and is not fixed.
        return new ArrayList<>(keysByType.values());
    }

    /**
     * Rewrap process. Unwraps every stored key except those whose key type is in excludedKeys.
     */
    public void rewrapKeys(JwkKey keyToUnwrap, List<String> excludedKeys) throws KeyManagementException {
        UpdateRequestParams.requireNonNull(keyToUnwrap, "keyToUnwrap");
        // The unwrapping key is expected to be a JsonWebKey holding both AES key material and an
        // IV. Both are pulled out once and reused for every key in the loop.
        SymmetricKey aesKey = SymmetricKey.fromKey((JsonWebKey) keyToUnwrap);
        List<JsonWebKey> keyList = getAllKeys();
        JsonWebKey keyToUnwrapPar = aesKey.toKey();
        byte[] iv = aesKey.getIv();

        UpdateRequestParams.requireNonNull(keyList, "keyList");
        UpdateRequestParams.requireNonNull(keyToUnwrapPar, "keyToUnwrap");
        UpdateRequestParams.requireNotEmpty("AES/CBC/PKCS5Padding",
                "transform");

        List<JsonWebKey> newList = new ArrayList<>();
        JsonWebKey newKey;
        for (JsonWebKey key : keyList) {
            // A null exclusion list unwraps every key; excluded key types are copied through
            // unchanged.
            if (excludedKeys == null || !excludedKeys.contains(key.getKeyInfo().getKeyType())) {
                newKey = unwrapKey(key, keyToUnwrapPar, "AES/CBC/PKCS5Padding", iv);
            } else {
                newKey = key;
            }
            newList.add(newKey);
        }

        // The map is replaced only after every key has unwrapped, so an exception part way through
        // leaves the stored keys as they were.
        keysByType = toKeyMap(newList);
    }

    public void unwrapAndStore(String keyType, JwkKey keyToUnwrap, String encryptionAlgo)
            throws KeyManagementException {
        UpdateRequestParams.requireNotEmpty(keyType, "keyType");
        // Only an existing key type can be unwrapped, and checking first means unwrapKey never
        // receives a missing key.
        if (!hasKeyType(keyType)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAP_KEY.stringValue(),
                    "The keyType [".concat(keyType).concat("] does not exists"));
        }

        JsonWebKey jsonWebKey = keysByType.get(keyType);
        // No IV is passed here, unlike rewrapAndStore, which takes it from the symmetric key.
        JsonWebKey unwrappedKey = unwrapKey(jsonWebKey, keyToUnwrap, encryptionAlgo, null);

        keysByType.put(keyType, unwrappedKey);
    }

    public void rewrapAndStore(String keyType, JwkKey keyToUnwrap, String encryptionAlgo)
            throws KeyManagementException {
        UpdateRequestParams.requireNotEmpty(keyType, "keyType");
        UpdateRequestParams.requireNonNull(keyToUnwrap, "keyToUnwrap");
        UpdateRequestParams.requireNotEmpty(encryptionAlgo, "transform");

        if (!hasKeyType(keyType)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_UNWRAP_KEY.stringValue(),
                    "The keyType [".concat(keyType).concat("] does not exists"));
        }

        // As in rewrapKeys, the given key is turned into AES key material plus an IV, but here the
        // caller chooses the transformation.
        SymmetricKey aesKey = SymmetricKey.fromKey((JsonWebKey) keyToUnwrap);
        JsonWebKey jsonWebKey = getKey(keyType);
        JsonWebKey unwrappedKey = unwrapKey(jsonWebKey, aesKey.toKey(), encryptionAlgo, aesKey.getIv());

        // The key is written back under the same type only after unwrapKey succeeds.
        keysByType.put(keyType, unwrappedKey);
    }

    public boolean needsRenewal() {
        boolean needsRenew = false;

        //evaluate each key allow renew date
        for (JsonWebKey key : keysByType.values()) {
            Date allowRenewDate = key.getKeyInfo().getAllowRenewDate();
            // The result becomes true as soon as the current time is past any key's allow-renew
            // date, and an empty manager yields false. For example, a date one second in the past
            // compares as earlier than now and triggers renewal.
            if (new Date().compareTo(allowRenewDate) > 0) {
                needsRenew = true;
                break;
            }
        }

        return needsRenew;
    }

    public boolean hasKeyType(String keyType) {
        // Matching uses the exact key type strings that toKeyMap took from each key's info.
        return keysByType.containsKey(keyType);
    }
}
