package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;
import com.rensatec.sl.ar.keymng.common.key.KeyInfo;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Defines a symmetric key with its IV.
 */
public final class SymmetricKey {

    public static final byte[] ZERO_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public SymmetricKey() {

    }

    /**
     * Create a Symmetric Key using a raw key and IV
     *
     * @param rawKey The raw key. No validation is performed.
     * @param iv     The initialization vector used in some algorithms.
     */
    public SymmetricKey(final byte[] rawKey, final byte[] iv) {
        this.rawKey = rawKey;
        this.iv = iv;
        this.keyId = "";
        this.keyType = "";
        this.keyInfo = null;
    }

    /**
     * Create a Symmetric key from a {@link JsonWebKey}. A 16-byte key uses a zero IV; a 32-byte
     * key holds the raw key followed by the IV.
     *
     * @param key The key payload with all the content about symmetric key and init IV.
     * @return A symmetric key with the configuration and parameters requested.
     * @throws KeyManagementException Thrown if the initialization parameters are invalid or a error
     *                                occur extracting all the information.
     */
    public static SymmetricKey fromKey(JsonWebKey key) throws KeyManagementException {
        UpdateRequestParams.requireNonNull(key, "jwk");
        final byte[] allKey = Base64UrlSafe.decodeUrlToBytes(key.getKey());

        UpdateRequestParams.requireNonNull(allKey, "rawKey");

        final byte[] rawKey = new byte[16];
        byte[] iv = new byte[16];
        int keySize = 16;

        if (allKey.length == 16) {
            iv = SymmetricKey.ZERO_IV;
            keySize = allKey.length;
        } else if (allKey.length == 32) {
            System.arraycopy(allKey, keySize, iv, 0, iv.length);
        } else {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_GETTING_IV_KEY.stringValue(), "Invalid key size length [" + allKey.length + "]");
        }
        System.arraycopy(allKey, 0, rawKey, 0, keySize);

        SymmetricKey symKey = new SymmetricKey(rawKey, iv);
        symKey.keyId = key.getKeyId();
        symKey.keyType = key.getKeyType();
        symKey.keyInfo = key.getKeyInfo();
        return symKey;
    }

    /**
     * Obtain a secret key defined by this object.
     *
     * @return A SecretKey equivalent to this object.
     */
    public final SecretKey toSecretKey() {
        return new SecretKeySpec(rawKey, 0, rawKey.length, "AES");
    }

    /**
     * Exports this key as a JsonWebKey object, with its key id, type and info.
     * <p>
     * The IV is not included.
     *
     * @return The JWK object equivalent to this symmetric key
     * @throws KeyManagementException Thrown if the JWK object cannot be created.
     */
    public final JsonWebKey toKey() throws KeyManagementException {
        try {
            return new JsonWebKey(keyId, keyType, Base64UrlSafe.encodeUrlToString(rawKey), keyInfo);
        } catch (final JwkException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_MNGT_GETTING_IV_KEY, e);
        }
    }

    public final byte[] getIv() {
        return iv;
    }

    public byte[] rawKey;
    public byte[] iv;
    public String keyId;
    public String keyType;
    public KeyInfo keyInfo;
}
