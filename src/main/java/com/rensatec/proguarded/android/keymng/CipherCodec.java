/*
 * Encrypts and decrypts strings with a javax.crypto Cipher chosen by the caller, passing
 * ciphertext as hexadecimal through CryptoUtils.toHex and fromHex. Both directions run the key
 * through padKey and use the one fixed IV. Text from encrypt therefore decrypts only with the same
 * key bytes, algorithm name and transformation. The class also offers a SHA-256 hex digest.
 */
package com.rensatec.proguarded.android.keymng;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherCodec {
	
    public static final byte[] IV = {
    	(byte) 0xae, (byte) 0x97, 0x63, (byte) 0xf3, 0x27, (byte) 0x9e, (byte) 0xae, (byte) 0xf8,
    	0x25, (byte) 0xc1, 0x0d, (byte) 0xc5, (byte) 0xb6, (byte) 0xa0, 0x07, (byte) 0x99
    };

    /**
     * codec names the key algorithm for SecretKeySpec and param the full transformation for
     * Cipher.getInstance. The text is read with the platform default charset, and each checked
     * crypto failure is rethrown as CryptoException2.
     */
    public static String encrypt(String text, byte[] key, String codec, String param) throws CryptoException2 {
    	key = padKey(key);
    	SecretKeySpec secret = new SecretKeySpec(key, codec);
    	byte[] data = text.getBytes();
		IvParameterSpec iv = new IvParameterSpec(IV);
		try {
			Cipher cipher = Cipher.getInstance(param);
			cipher.init(Cipher.ENCRYPT_MODE, secret, iv);
			data = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException2(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException2(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException2(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException2(e);
		} catch (BadPaddingException e) {
			throw new CryptoException2(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException2(e);
		}
		return CryptoUtils.toHex(data);
    }

    /**
     * Reverses encrypt: data must be the hex string that encrypt returned, and the plaintext bytes
     * become a String through the platform default charset.
     */
    public static String decrypt(String data, byte[] key, String codec, String param) throws CryptoException2 {
    	key = padKey(key);
        SecretKeySpec secret = new SecretKeySpec(key, codec);
        IvParameterSpec iv = new IvParameterSpec(IV);
        byte[] dataBytes = CryptoUtils.fromHex(data);
		try {
			Cipher cipher = Cipher.getInstance(param);
			cipher.init(Cipher.DECRYPT_MODE, secret, iv);
			dataBytes = cipher.doFinal(dataBytes);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException2(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException2(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException2(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException2(e);
		} catch (BadPaddingException e) {
			throw new CryptoException2(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException2(e);
		}
    	return new String(dataBytes);
    }
    
    /**
     * Returns the digest of the text's default-charset bytes as 64 uppercase hex characters, or
     * null if any exception is thrown.
     */
    public static String sha256Hex(String text) {
    	try {
	    	MessageDigest md = MessageDigest.getInstance("SHA-256");
	    	md.update(text.getBytes());
	    	byte[] enc = md.digest();
	    	return CryptoUtils.toHex(enc);
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    /**
     * Always returns a new 32-byte array: shorter keys are followed by zeros and bytes past index
     * 31 are dropped, so a 20-byte key gets 12 zero bytes.
     */
    public static byte[] padKey(byte[] key) {
    	byte[] newKey = new byte[32];
    	for (int i = 0; i < newKey.length; i++) {
    		newKey[i] = (i < key.length) ? key[i] : 0;
    	}
    	return newKey;
    }
    
}
