/*
 * Static helpers for symmetric encryption, SHA-256 hashing and RSA key handling. encryptString and
 * decryptString pad the raw key to 32 bytes with padKey, use the shared EMPTY_IV and exchange
 * ciphertext as hex through UpdateRequestParams. Text encrypted by one therefore decrypts with the
 * other given the same key bytes, algorithm and transformation. encrypt and decrypt take a ready
 * SecretKey and an optional IV and report failures as KeyManagementException with distinct error
 * codes. The string helpers, decryptWithKey and loadPublicKey throw CryptoException instead. No
 * state is shared besides EMPTY_IV.
 */
package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.android.libkeymanagement.exception.CryptoException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    /**
     * Shared 16-byte IV for encryptString and decryptString; both must see the same bytes for a
     * round trip to succeed.
     */
    public static final byte[] EMPTY_IV = new byte[16];

    public static String encryptString(final String plainText, final byte[] keyBytes,
                                       final String algorithm, final String cipherAlgorithm)
            throws CryptoException {
        // padKey makes the key exactly 32 bytes, so callers may pass shorter or longer material. A
        // null keyBytes fails here, before the try, with NullPointerException rather than
        // CryptoException.
        final Key keyspec = new SecretKeySpec(padKey(keyBytes), algorithm);
        // getBytes uses the platform default charset, as does new String in decryptString, so both
        // sides need the same default for non-ASCII text to survive a round trip.
        final byte[] data = plainText.getBytes();
        final AlgorithmParameterSpec iv = new IvParameterSpec(EMPTY_IV);
        byte[] output;
        try {
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            output = cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
        return UpdateRequestParams.toHex(output);
    }

    public static String sha256Hex(final String input) {
        String stringToEncode = null;
        try {
            final MessageDigest messageDigest = MessageDigest
                    .getInstance("SHA-256");
            // A null input throws inside the try and, like any other failure, yields null instead
            // of an exception, so callers must check the result.
            messageDigest.update(input.getBytes());
            stringToEncode = UpdateRequestParams
                    .toHex(messageDigest.digest());

        } catch (Exception exception) {
            return null;
        }
        return stringToEncode;
    }

    public static KeyPair generateRsaKeyPair()
            throws KeyManagementException {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator
                    .getInstance("RSA");

            // Fixed 2048-bit modulus; only a missing RSA provider is translated, as
            // ERR_CRY_MAC_BAD_ALG_RSA.
            keyPairGenerator.initialize(2048);
            return keyPairGenerator.generateKeyPair();
        } catch (final NoSuchAlgorithmException e) {
            throw new KeyManagementException(
                    ErrorCodeEnum.ERR_CRY_MAC_BAD_ALG_RSA, e);
        }
    }

    public static SecretKey toDesKey(final byte[] keybytes)
            throws KeyManagementException {
        SecretKey desKey = null;
        try {
            // DESKeySpec reads the first 8 bytes of keybytes and throws InvalidKeyException if
            // fewer are given; all three checked failures become ERR_CRY_DES_GENERATION.
            final DESKeySpec keySpec = new DESKeySpec(keybytes);
            final SecretKeyFactory factory = SecretKeyFactory
                    .getInstance(UpdateRequestParams.toAsciiString(UpdateRequestParams.fromHex(CryptoConstants.DES_ALGORITHM_HEX)));
            desKey = factory.generateSecret(keySpec);
        } catch (final InvalidKeyException | NoSuchAlgorithmException
                | InvalidKeySpecException e) {
            throw new KeyManagementException(
                    ErrorCodeEnum.ERR_CRY_DES_GENERATION, e);
        }
        return desKey;
    }

    public static byte[] encrypt(final SecretKey secretKey, final byte[] data,
                                 final String cipher, final byte[] iv)
            throws KeyManagementException {
        byte[] encryptedData = null;
        try {
            final Cipher cipherEncrypt = Cipher.getInstance(cipher);
            // With a null iv the cipher is initialised from the key alone, which suits
            // transformations such as ECB that take no IV. decrypt needs the same iv choice to
            // reverse the result.
            if (iv == null) {
                cipherEncrypt.init(Cipher.ENCRYPT_MODE, secretKey);
            } else {
                cipherEncrypt.init(Cipher.ENCRYPT_MODE, secretKey,
                        new IvParameterSpec(iv));
            }
            encryptedData = cipherEncrypt.doFinal(data);
        } catch (Exception e) {
            throw new KeyManagementException(
                    ErrorCodeEnum.ERR_CRY_ENCRYPT, e);
        }
        return encryptedData;
    }

    public static byte[] decryptWithKey(final byte[] data, final Key keyspec,
                                        final String transformation, final AlgorithmParameterSpec iv) throws CryptoException {
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance(transformation);
            // Unlike decrypt, the IV arrives as a ready AlgorithmParameterSpec, and failures
            // surface as CryptoException, the type decryptString declares.
            if (iv != null) {
                cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keyspec);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public static String decryptString(final String hexText, final byte[] keyBytes,
                                       final String algorithm, final String decryptAlgorithm)
            throws CryptoException {
        final Key keySpec = new SecretKeySpec(padKey(keyBytes), algorithm);
        final AlgorithmParameterSpec iv = new IvParameterSpec(EMPTY_IV);
        // The hex text is expected to be what encryptString produced; the decoded bytes are
        // decrypted with the same padded key and EMPTY_IV.
        final byte[] bytes = UpdateRequestParams.fromHex(hexText);
        final byte[] decryptedText = decryptWithKey(bytes, keySpec, decryptAlgorithm, iv);
        return new String(decryptedText);
    }

    public static PublicKey loadPublicKey(final String encodedKey)
            throws CryptoException {
        java.security.PublicKey cert;
        try {
            // The string is Base64-decoded and read as an X.509 SubjectPublicKeyInfo structure,
            // the form PublicKey.getEncoded returns for RSA keys.
            byte[] keyBytes = Base64Standard
                    .decodeToBytes(encodedKey);
            final KeyFactory kf = KeyFactory.getInstance("RSA");
            final X509EncodedKeySpec keysp = new X509EncodedKeySpec(keyBytes);
            cert = kf.generatePublic(keysp);
        } catch (final NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (final InvalidKeySpecException e) {
            throw new CryptoException(e);
        }
        return cert;
    }

    public static byte[] decrypt(final SecretKey secretKey, final byte[] data,
                                 final String cipher, final byte[] iv)
            throws KeyManagementException {
        byte[] decryptedEncryptedData = null;

        try {
            final Cipher cipherDecrypt = Cipher.getInstance(cipher);
            if (iv == null) {
                cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKey);
            } else {
                cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            }
            decryptedEncryptedData = cipherDecrypt.doFinal(data);
        } catch (final Exception e) {
            throw new KeyManagementException(
                    ErrorCodeEnum.ERR_CRY_DECRYPT, e);
        }
        return decryptedEncryptedData;
    }

    // Copies the key into a 32-byte buffer, truncating or zero-padding as needed
    public static byte[] padKey(final byte[] source) {
        final byte[] buffer = new byte[32];
        for (int i = 0; i < 32; i++) {
            // Example: a 16-byte source fills positions 0 to 15 and leaves 16 to 31 zero, while a
            // 40-byte source keeps only its first 32 bytes. A null source throws
            // NullPointerException.
            buffer[i] = i < source.length ? source[i] : 0;
        }
        return buffer;
    }
}
