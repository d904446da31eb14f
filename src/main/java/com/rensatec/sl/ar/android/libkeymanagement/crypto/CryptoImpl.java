package com.rensatec.sl.ar.android.libkeymanagement.crypto;

import com.rensatec.proguarded.android.keymng.CryptoUtil;
import com.rensatec.proguarded.android.keymng.JweService;
import com.rensatec.proguarded.android.keymng.LabeledResult;
import com.rensatec.proguarded.android.keymng.LabeledResultAlt;
import com.rensatec.proguarded.android.keymng.NameValuePair;
import com.rensatec.proguarded.android.keymng.SymmetricKey;
import com.rensatec.proguarded.android.keymng.UpdateRequestParams;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.OriginConfig;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.repository.KeyRepository;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;
import com.nimbusds.jose.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoImpl implements ICrypto {
    private ConfigurationLoader securityConfig;
    private KeyRepository keyRepository;

    private Map<String, String> metadata;

    /**
     * Class that implements the ICrypto interface.
     *
     * @param metadata - metadata object that is added to EncryptedData object.
     * @param securityConfig - configuration loader.
     * @param keyRepository - keyRepository to know the keys to decipher.
     */
    public CryptoImpl(Map<String, String> metadata, ConfigurationLoader securityConfig, KeyRepository keyRepository) {
        this.metadata = metadata;
        this.securityConfig = securityConfig;
        this.keyRepository = keyRepository;
    }

    /**
     * Method that converts bytes to Hexadecimal.
     *
     * @param bToHex The bytes to convert.
     * @return The converted bytes, or null if the input bytes were null.
     */
    private static String toHex(byte[] bToHex) {
        if (bToHex == null) {
            return null;
        }

        char[] hexChars = new char[bToHex.length << 1];
        for (int j = 0; j < bToHex.length; j++) {
            for (int i = 0; i < 2; i++) {
                int val = (bToHex[j] >> (4 - (4 * i))) & 0x0F;
                hexChars[(j << 1) + i] = (char) ((val < 10 ? 48 : 55) + val);
            }
        }
        return new String(hexChars);
    }

    /**
     * Method that indicates if the key type is not a special key.
     *
     * @param keyType the key type.
     * @return true if the key type does not belong to the list of special keys, otherwise, false.
     */
    private static boolean isNonSpecialKeyType(String keyType) {
        List<String> list = new ArrayList<>();
        list.add("SEC_CHANNEL_RENEW_KEYS");
        list.add("APP_STORAGE");
        list.add("SEC_KEYS_PAYMENT");
        list.add("APP_STORAGE_CELLS");
        return !list.contains(keyType);
    }

    @Override
    public byte[] decrypt(String enc, String keyName) throws KeyManagementException {

        UpdateRequestParams.requireNonNull(enc, "data");
        UpdateRequestParams.requireNotEmpty(keyName, "keyType");

        // We validate that the key type is not a special key.
        if (!isNonSpecialKeyType(keyName)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_DEC_INVALID_KEY);
        }

        String strKey = keyRepository.findKey(keyName);
        // We validate that the key alias exists.
        if (strKey == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_DEC_KEY_NOT_EXISTS);
        }

        //Retrieve the key that decrypts the message.
        JsonWebKey jsonKey = UpdateRequestParams.parseJwk(strKey);

        LabeledResult result = JweService.decryptJwe(enc, jsonKey);

        if (result.isSuccess()) {
            return result.getLabel().getBytes();
        } else {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_DECRYPT.stringValue(),
                    result.getMessage() +
                            " [JWEModuleError: " + result
                            .getCode() + "]");
        }
    }

    @Override
    public byte[] decryptRaw(byte[] encryptedData, String keyName) throws KeyManagementException {
        UpdateRequestParams.requireNonNull(encryptedData, "data");
        UpdateRequestParams.requireNotEmpty(keyName, "keyType");

        // We validate that the key type is not a special key.
        if (!isNonSpecialKeyType(keyName)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_DEC_INVALID_KEY);
        }

        String strKey = keyRepository.findKey(keyName);
        // We validate that the key alias exists.
        if (strKey == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_DEC_KEY_NOT_EXISTS);
        }

        // get the key (and iv) from the stored JWK
        final SymmetricKey symmetricKey = SymmetricKey.fromKey(UpdateRequestParams.parseJwk(strKey));

        // decrypt using the stored key
        return CryptoUtil
                .decrypt(symmetricKey.toSecretKey(), encryptedData, "AES/CBC/PKCS5Padding",
                        symmetricKey.getIv());
    }

    @Override
    public EncryptedData encrypt(byte[] data, String keyName) throws KeyManagementException {
        UpdateRequestParams.requireNonNull(data, "data");
        UpdateRequestParams.requireNotEmpty(keyName, "keyType");

        if (!isNonSpecialKeyType(keyName)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_ENC_INVALID_KEY);
        }

        String message = new String(data);

        OriginConfig origin = securityConfig.getOriginConfig();
        NameValuePair algorithms = new NameValuePair(origin.getJweAlg(), origin.getJweEnc());
        //Retrieve the key that encrypts the message.
        String strKey = keyRepository.findKey(keyName);
        if (strKey == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_ENC_KEY_NOT_EXISTS);
        }
        JsonWebKey jsonKey = UpdateRequestParams.parseJwk(strKey);

        LabeledResultAlt encryptionResult = JweService.encryptInfo(message, jsonKey, algorithms);

        if (encryptionResult.isSuccess()) {
            String coord = jsonKey.getKeyInfo().getDerivationComplement();
            return new EncryptedData(metadata, coord, encryptionResult.getLabel());
        } else {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_ENCRYPT.stringValue(),
                    encryptionResult.getMessage() +
                            " [JWEModuleError: " + encryptionResult.getCode() + "]");
        }
    }

    @Override
    public byte[] encryptRaw(byte[] data, String keyName) throws KeyManagementException {
        UpdateRequestParams.requireNonNull(data, "data");
        UpdateRequestParams.requireNotEmpty(keyName, "keyType");

        // We validate that the key type is not a special key.
        if (!isNonSpecialKeyType(keyName)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_ENC_INVALID_KEY);
        }

        String strKey = keyRepository.findKey(keyName);
        if (strKey == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_ENC_KEY_NOT_EXISTS);
        }
        //Retrieve the key that encrypts the message.
        final SymmetricKey symmetricKey = SymmetricKey.fromKey(UpdateRequestParams.parseJwk(strKey));

        // encrypt using the stored key
        return CryptoUtil.encrypt(symmetricKey.toSecretKey(), data, "AES/CBC/PKCS5Padding",
                symmetricKey.getIv());
    }

    @Override
    public MacData generateHostMac(byte[] data) throws KeyManagementException {
        UpdateRequestParams.requireNonNull(data, "data");
        // Retrieve the key and coord to generate mac

        String strHostKey = keyRepository.getHostMacKey();
        JsonWebKey jsonKey = UpdateRequestParams.parseJwk(strHostKey);
        byte[] key = new Base64(jsonKey.getKey()).decode();
        if (key.length != 16) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_LENGTH_KEY_TYPE);
        }

        // The secret key is retrieved and it is divided into two seeds.
        byte key1[] = Arrays.copyOfRange(key, 0, key.length / 2);
        byte key2[] = Arrays.copyOfRange(key, key.length / 2, key.length);

        byte[] coordByte = jsonKey.getKeyInfo().getDerivationComplement().getBytes();
        final byte[] loopData = new byte[data.length + coordByte.length];

        // The message and coord are added into loopdata.
        System.arraycopy(data, 0, loopData, 0, data.length);
        System.arraycopy(coordByte, 0, loopData, data.length, coordByte.length);

        // Number of 8-byte blocks needed to hold the data.
        int len = (int) Math.ceil((double) loopData.length / 8);

        // The length is a multiple of 8, zero padded.
        byte[] loopData8 = new byte[len << 3];
        System.arraycopy(loopData, 0, loopData8, 0, loopData.length);

        // Each seeds is initialized to handle it into the "DES" version.
        SecretKey secretKeyIN = new SecretKeySpec(key1, "DES");
        SecretKey secretKeyOUT = new SecretKeySpec(key2, "DES");

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DES/ECB/NoPadding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_BAD_ALG, ex);
        }

        // Main functional block
        // length should be multiple of 8
        byte[] block = new byte[8];
        // The first block is stored in block.
        System.arraycopy(loopData8, 0, block, 0, 8);

        byte[] buf;
        try {
            // Cifra con la primera clave
            cipher.init(Cipher.ENCRYPT_MODE, secretKeyIN);
            buf = cipher.doFinal(block);
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_FIRST_LOOP, ex);
        }

        for (int i = 1; i < len; i++) {
            // The next data block is stored into block.
            System.arraycopy(loopData8, i << 3, block, 0, 8);

            // XOR of the output before and the input
            for (int j = 0; j < 8; j++) {
                block[j] = (byte) (buf[j] ^ block[j]);
            }

            // The new buf encryption with the first key.
            try {
                cipher.init(Cipher.ENCRYPT_MODE, secretKeyIN);
                buf = cipher.doFinal(block);
            } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
                throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_XOR, ex);
            }
        }

        // The buf decryption with the second key.
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeyOUT);
            buf = cipher.doFinal(buf);
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_DECIPHER_B, ex);
        }

        try {
            // The buf encryption with the first key.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeyIN);
            buf = cipher.doFinal(buf);
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_CIPHER_A, ex);
        }

        // Hex conversion
        String mac = toHex(buf);
        String coord = jsonKey.getKeyInfo().getDerivationComplement();
        return new MacData(metadata, coord, mac);
    }
}
