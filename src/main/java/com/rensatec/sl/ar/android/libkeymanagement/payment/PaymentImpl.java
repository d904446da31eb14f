package com.rensatec.sl.ar.android.libkeymanagement.payment;

import com.rensatec.proguarded.android.keymng.CryptoUtil;
import com.rensatec.proguarded.android.keymng.EncodedConstants;
import com.rensatec.proguarded.android.keymng.SymmetricKey;
import com.rensatec.proguarded.android.keymng.UpdateRequestParams;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.RepositoryException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ValidationException;
import com.rensatec.sl.ar.android.libkeymanagement.repository.KeyRepository;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implementation of {@link IPayment}
 *
 */
public final class PaymentImpl implements IPayment {

    /**
     * Repository to use.
     */
    private KeyRepository repository;

    /**
     * Constructor method.
     *
     * @param repo implementation of {@link KeyRepository}
     */
    public PaymentImpl(final KeyRepository repo) {
        // The repository is held as passed in. All entry reads, writes and deletes go through it.
        this.repository = repo;
    }

    /**
     * Method to calculate padding for ISO9797, pad method 2.
     *
     * @param data        data to pad
     * @param blockCount number of 8-byte blocks of the padded data
     * @return passed data with padding
     */
    private static byte[] padEightyAndZeros(final byte[] data, final int blockCount) {
        // A blockCount of 0 or less returns data unchanged. blockCount * 8 must be at least
        // data.length, or the copy throws. Example: 5 bytes and blockCount 1 give data, 0x80,
        // 0x00, 0x00.
        if (blockCount <= 0) {
            return data;
        }
        final byte[] result = new byte[blockCount << 3];
        int i;
        System.arraycopy(data, 0, result, 0, data.length);
        for (i = data.length; i < result.length; i++) {
            if (i == data.length) {
                result[i] = (byte) 0x80;
            } else {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * Method to add padding to the data.
     *
     * @param data        data to pad
     * @param p           pad method to apply
     * @param blockCount number of 8-byte blocks of the padded data
     * @return passed data with padding
     * @throws KeyManagementException on invalid Padding method
     */
    private static byte[] padData(final byte[] data, final PaddingMethod p, final int blockCount) throws KeyManagementException {
        final byte[] res;
        // NO_PADDING returns the same array, so its length has to be a multiple of 8 already for
        // the MAC loop.
        switch (p) {
            case EIGHTY_AND_ZEROS:
                res = padEightyAndZeros(data, blockCount);
                break;
            case ZEROS:
                res = padZeros(data, blockCount);
                break;
            case NO_PADDING:
                res = data;
                break;
            default:
                throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_PADDING_METHOD.stringValue(),
                        "Invalid padding method [" + p.name() + "]");
        }
        return res;
    }

    /**
     * Method to calculate an ISO9797-1 MAC, algorithm 3.
     *
     * @param data  data to calculate MAC
     * @param key   binary key
     * @param pad   pad method to apply on data if neccessary
     * @return         byte array with MAC
     * @throws KeyManagementException on invalid key length, bad padding method or cipher errors
     */
    private static byte[] retailMac(final byte[] data, byte[] key, final PaddingMethod pad)
            throws KeyManagementException {

        // Key must be 16 bytes length
        if (key.length != 16) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_LENGTH_KEY_TYPE);
        }
        if (key.length != 16) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_LENGTH_KEY_TYPE);
        }
        // Divide key into 2 8-byte DES keys for ANSI mac
        final byte[][] temp = new byte[2][0];
        // ka is bytes 0-7 and kb is bytes 8-15 of the 16-byte key.
        temp[0] = Arrays.copyOfRange(key, 0, key.length / 2);
        temp[1] = Arrays.copyOfRange(key, key.length / 2, key.length);

        final byte[] ka = temp[0];
        final byte[] kb = temp[1];

        // ANSI X9.19-1986 or ISO 9797-1986 Algorithm 3 diagram
        int i, j, numBlocks;
        byte[] paddedData, blockBuffer, singleDesBuffer, tripleDesBuffer;

        // Calculate number of blocks, always round up
        numBlocks = (int) Math.ceil((double) data.length / 8);

        // Pad data
        paddedData = PaymentImpl.padData(data, pad, numBlocks);

        // Create A DES Key
        final SecretKeySpec ka_des = new SecretKeySpec(ka, "DES");

        // Create B DES Key
        final SecretKeySpec kb_des = new SecretKeySpec(kb, "DES");

        // Use javax.crypto.Cipher to operate DES
        final Cipher desCipher;
        try {
            // ECB with no padding is used because the chaining is done by hand below. Every call
            // gets exactly one 8-byte block.
            desCipher = Cipher.getInstance("DES/ECB/NoPadding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_BAD_ALG, e);
        }

        // First DES operation is different from others because needs no xor.
        blockBuffer = new byte[8];
        // Empty data gives 0 blocks, padding leaves it empty, and this copy throws. For example,
        // 13 bytes give ceil(13/8) = 2 blocks of 16 padded bytes.
        System.arraycopy(paddedData, 0, blockBuffer, 0, 8);
        try {
            desCipher.init(Cipher.ENCRYPT_MODE, ka_des);
            singleDesBuffer = desCipher.doFinal(blockBuffer);
        } catch (final InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_FIRST_LOOP, e);
        }

        // Each further block is XORed with the previous result and encrypted with ka, which is CBC
        // with a zero starting value.
        for (i = 1; i < numBlocks; i++) {
            System.arraycopy(paddedData, i << 3, blockBuffer, 0, 8);

            // Xor data with previous result
            for (j = 0; j < 8; j++) {
                blockBuffer[j] = (byte) (singleDesBuffer[j] ^ blockBuffer[j]);
            }

            try {
                desCipher.init(Cipher.ENCRYPT_MODE, ka_des);
                singleDesBuffer = desCipher.doFinal(blockBuffer);
            } catch (final InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
                throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_XOR, e);
            }
        }

        try {
            // Only the last chained block gets the extra decrypt with kb and encrypt with ka, so
            // the MAC is always 8 bytes.
            desCipher.init(Cipher.DECRYPT_MODE, kb_des);
            tripleDesBuffer = desCipher.doFinal(singleDesBuffer);
        } catch (final InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_DECIPHER_B, e);
        }

        try {
            desCipher.init(Cipher.ENCRYPT_MODE, ka_des);
            return desCipher.doFinal(tripleDesBuffer);
        } catch (final InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_MAC_CIPHER_A, e);
        }
    }

    /**
     * Method to calculate padding for ISO9797 pad method 1,.
     *
     * @param data           data to pad
     * @param paddedSize number of 8-byte blocks of the padded data
     * @return filled with padding
     */
    private static byte[] padZeros(final byte[] data, final int paddedSize) {
        // paddedSize counts 8-byte blocks, not bytes. For example, 10 bytes and paddedSize 2 give
        // 16 bytes, the last 6 of them zero.
        if (paddedSize <= 0) {
            return data;
        }
        final byte[] res = new byte[(paddedSize << 3)];
        Arrays.fill(res, (byte) 0);
        System.arraycopy(data, 0, res, 0, data.length);
        return res;
    }

    /**
     * Generation of the cryptogram. Padding is applied to the data
     *
     * @param rawData    byte array containing the data
     * @param key        identifier of the unwrapping key
     * @param paddingMethod padding method that will be applied
     * @param unpaddingMethod unpadding method applied to the stored key
     * @param alg        symmetric algorithm to use
     * @return byte array with the cryptogram
     * @throws KeyManagementException if invalid padding is detected or a key for the given index does not exist
     */
    @Override
    public byte[] createCryptogram(final byte[] rawData, final String key, final PaddingMethod paddingMethod,
                                   final UnpaddingMethod unpaddingMethod, final PaymentAlgorithm alg)
            throws KeyManagementException {

        // Get unwrapping key
        if (!this.repository.hasKey(key)) {
            // The key is checked before the entry is read, so a missing index fails with its own
            // code instead of a null entry.
            throw new KeyManagementException(ErrorCodeEnum.ERR_PAY_NOT_EXISTS_KEY);
        }

        final byte[] arrUnpaddedBinary, arr16BinKey;

        arr16BinKey = this.repository.getEntry(key);

        switch (unpaddingMethod) {
            // Drops the leading byte, e.g. a 17-byte entry becomes 16 bytes. A null or empty entry
            // passes through unchanged.
            case REMOVE_FIRST_BYTE:
                if (arr16BinKey != null && arr16BinKey.length > 0) {
                    arrUnpaddedBinary = new byte[arr16BinKey.length - 1];
                    System.arraycopy(arr16BinKey, 1, arrUnpaddedBinary, 0, arrUnpaddedBinary.length);
                } else {
                    arrUnpaddedBinary = arr16BinKey;
                }
                break;
            case EIGHTY_AND_ZEROS:
                int i;
                int posi = -1;
                // Scans from the end, skipping zeros, and cuts at the first 0x80. Any other
                // non-zero byte stops the scan and the entry stays whole. Example: 16 key bytes,
                // 0x80 and 7 zeros give 16 bytes. A null or empty entry starts the loop at -1 and
                // is never read.
                for (i = ((arr16BinKey == null || arr16BinKey.length == 0) ? -1 : arr16BinKey.length - 1); i >= 0; i--) {
                    // all 0xFF or others are not valids
                    if (arr16BinKey[i] == (byte) 0x80) {
                        posi = i;
                        break;
                    } else if (arr16BinKey[i] != 0) {
                        break;
                    }
                }
                if (posi != -1) {
                    arrUnpaddedBinary = new byte[posi];
                    System.arraycopy(arr16BinKey, 0, arrUnpaddedBinary, 0, posi);
                } else {
                    arrUnpaddedBinary = arr16BinKey;
                }
                break;
            case NO_UNPADDING:
                arrUnpaddedBinary = arr16BinKey;
                break;
            default:
                throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_UNPADDING_METHOD.stringValue(), "Invalid unppadding method [" + unpaddingMethod.name() + "]");
        }

        if (alg == PaymentAlgorithm.ARQC) { // Payment Algorithm

            // retailMac accepts only a 16-byte key after unpadding.
            return retailMac(rawData, arrUnpaddedBinary, paddingMethod);

        } else if (alg == PaymentAlgorithm.DCVC3) {
            // In DCVC3 the data must be a single 8-byte block
            if (rawData.length != 8) {
                // With exactly 8 bytes there is one block and both padding methods return the same
                // 8 bytes.
                throw new KeyManagementException(ErrorCodeEnum.ERR_CRY_LENGHT_DATA);
            }
            final int numBlocks = (int) Math.ceil((double) rawData.length / 8);

            final byte[] data = padData(rawData, paddingMethod, numBlocks);

            final byte[] pKey1, pKey2, pKey3;
            pKey1 = new byte[8];
            pKey2 = new byte[8];
            pKey3 = new byte[8];
            // The first 8 key bytes are always K1, so a key shorter than 8 bytes throws here. 8
            // bytes give K1,K1,K1, 16 bytes give K1,K2,K1, and 24 bytes give K1,K2,K3.
            System.arraycopy(arrUnpaddedBinary, 0, pKey1, 0, 8);
            switch (arrUnpaddedBinary.length) {
                case 8:
                    System.arraycopy(arrUnpaddedBinary, 0, pKey2, 0, 8);
                    System.arraycopy(arrUnpaddedBinary, 0, pKey3, 0, 8);
                    break;
                case 24:
                    System.arraycopy(arrUnpaddedBinary, 8, pKey2, 0, 8);
                    System.arraycopy(arrUnpaddedBinary, 16, pKey3, 0, 8);
                    break;
                case 16:
                    System.arraycopy(arrUnpaddedBinary, 8, pKey2, 0, 8);
                    System.arraycopy(arrUnpaddedBinary, 0, pKey3, 0, 8);
                    break;
            }

            final SecretKey ka, kb, kc;
            ka = CryptoUtil.toDesKey(pKey1);
            kb = CryptoUtil.toDesKey(pKey2);
            kc = CryptoUtil.toDesKey(pKey3);

            // Encrypt - decrypt - encrypt
            final String desStr = UpdateRequestParams.toAsciiString(UpdateRequestParams.fromHex(EncodedConstants.CIPHER_TRANSFORMATION));
            byte[] output;

            // All three steps use the same transformation string and a null IV.
            output = CryptoUtil.encrypt(ka, data, desStr, null);
            output = CryptoUtil.decrypt(kb, output, desStr, null);
            output = CryptoUtil.encrypt(kc, output, desStr, null);
            return output;

        } else {
            throw new KeyManagementException(ErrorCodeEnum.ERR_PAY_UNSUPPORTTED_ALGORITHM);
        }
    }

    /**
     * Method to create an {@link PaymentAlgorithm#ARQC ARQC} cryptogram
     *
     * @param rawData  data to calculate the cryptogram
     * @param key identifier of the index to use
     * @return byte array with the cryptogram
     * @throws KeyManagementException if invalid padding is detected or a key for the given index does not exist
     */
    @Override
    public byte[] createMCCryptogram(byte[] rawData, String key) throws KeyManagementException {
        // The Mastercard variant applies 0x80-and-zeros padding both to the data and to the stored
        // key.
        return createCryptogram(rawData, key, PaddingMethod.EIGHTY_AND_ZEROS, UnpaddingMethod.EIGHTY_AND_ZEROS, PaymentAlgorithm.ARQC);
    }

    /**
     * Method to create a Visa {@link PaymentAlgorithm#ARQC ARQC} cryptogram
     *
     * @param rawData  data to calculate the cryptogram
     * @param key identifier of the index to use
     * @return byte array with the cryptogram
     * @throws KeyManagementException if invalid padding is detected or a key for the given index does not exist
     */
    @Override
    public byte[] createVCryptogram(byte[] rawData, String key) throws KeyManagementException {
        // The Visa variant zero-pads the data and drops the first byte of the stored key.
        return createCryptogram(rawData, key, PaddingMethod.ZEROS, UnpaddingMethod.REMOVE_FIRST_BYTE, PaymentAlgorithm.ARQC);
    }

    /**
     * Method that lists all the identifiers of the stored entries
     *
     * @return a list of {@link String} objects that correspond to the identifiers of the payment entries stored
     *
     * @throws RepositoryException on error listing the payment entries.
     */
    @Override
    public List<String> getPaymentEntries() throws RepositoryException {
        return this.repository.listEntries();
    }

    /**
     * Method that allows to store a value as a payment entry by its id,
     * the value is unwrapped by the currentKey.
     *
     * @param key     key identifier
     * @param pyEntry wrapped key to be unwrapped and stored
     * @throws KeyManagementException on error scanning parameters or accessing the keys
     */
    @Override
    public void putPaymentEntry(String key, byte[] pyEntry) throws KeyManagementException {
        // Arguments are checked before the repository is touched.
        UpdateRequestParams.requireNotEmpty(key, "key");
        UpdateRequestParams.requireNonNull(pyEntry, "wrappedKey");

        final String currentKeyId = this.repository.getCurrentKeyId();

        // The value is parsed as a JWK below, so it must hold the key itself, not only an
        // identifier.
        if (currentKeyId == null) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_PAY_NOT_EXISTS_KEY);
        }

        final SymmetricKey unwrappingKey = SymmetricKey.fromKey(UpdateRequestParams.parseJwk(currentKeyId));

        // The entry is decrypted with the AES key and IV of that JWK, and only the decrypted bytes
        // are stored.
        final byte[] pyEntryContent = CryptoUtil.decrypt(unwrappingKey.toSecretKey(), pyEntry, "AES/CBC/PKCS5Padding", unwrappingKey.getIv());

        try {
            this.repository.storeEntry(key, pyEntryContent);
        } catch (RepositoryException e) {
            // A repository failure is rethrown under the payment error code, keeping the cause.
            throw new KeyManagementException(ErrorCodeEnum.ERR_PAY_PUTTING_DATA, e);
        }
    }

    /**
     * Method remove entry.
     *
     * @param key the identifier of the key to delete
     *
     * @throws KeyManagementException on error removing the entry.
     */
    @Override
    public void removePaymentEntry(String key) throws KeyManagementException {
        // An empty key is rejected before the repository is touched.
        UpdateRequestParams.requireNotEmpty(key, "key");

        try {
            this.repository.deleteEntry(key);
        } catch (RepositoryException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_PAY_REMOVING_DATA, e);
        }
    }
}
