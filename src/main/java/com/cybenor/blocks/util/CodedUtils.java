/*
 * Keeps byte and string values in memory only in AES-encrypted form, and turns bytes into Base64
 * text. Each CodedBytes takes its own 128-bit key from one shared, lazily built KeyGenerator,
 * encrypts in setValue and decrypts on each getValueBytes call. CodedString adds Translator's
 * per-character shift: setValueStr shifts, encodes, then encrypts, and getValueStr undoes these
 * steps in reverse order.
 */
package com.cybenor.blocks.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Codification utilities. 
 **/
public class CodedUtils {
	public static class Translator {
		public static final String obfuscationKey = "Zx" + (Math.log(2.0) / 3.0);

		public static String obfuscate(String str) {
			if (str == null) {
				return null;
			}
			char[] result = new char[str.length()];
			for (int i = 0; i < str.length(); i++) {
				int charP = str.charAt(i);
				charP = charP + obfuscationKey.charAt(i % obfuscationKey.length());
				result[i] = (char) charP;
			}
			return new String(result);
		}

		public static String unobfuscate(String str) {
			if (str == null) {
				return null;
			}
			char[] result = new char[str.length()];
			for (int i = 0; i < str.length(); i++) {
				int charP = str.charAt(i);
				charP = charP - obfuscationKey.charAt(i % obfuscationKey.length());
				result[i] = (char) charP;
			}
			return new String(result);
		}
	}

	/**
	 * Returns null when the string is null or the charset is unknown, since encode maps a null
	 * array to null.
	 */
	public static final String encodeStr(String str, String charset) {
		byte[] bytes = null;
		if (str != null) {
			try {
				bytes = str.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
			}
		}
		String value = encode(bytes);
		if (bytes != null) {
			// Zeroes the temporary plain bytes once they are encoded.
			Arrays.fill(bytes, (byte) 0);
		}
		System.gc();
		return value;
	}

	/**
	 * Secure classes
	 **/
	public static KeyGenerator keyGenerator;
	/**
	 * Builds the generator once; synchronized so concurrent first callers share one instance.
	 * Returns null if AES is unavailable.
	 */
	public static synchronized KeyGenerator getKeyGenerator() {
		if (keyGenerator == null) {
			try {
				keyGenerator = KeyGenerator.getInstance("AES");
				keyGenerator.init(128, new SecureRandom());
			} catch (NoSuchAlgorithmException e) {
					// do nothing
			}
		}
		return keyGenerator;
	}

	public static final String encode(byte[] value) {
		String result = null;
		if (value != null) {
			result = Base64.encodeToString(value, 0);
		}
		return result;
	}

	public static class CodedBytes {
		/**
		 * Key of this instance alone; value is ciphertext under it, so the two must stay together.
		 */
		public byte[] key;
		public byte[] value;

		public CodedBytes() {
			synchronized (CodedUtils.class) {
				// Same monitor as the synchronized getKeyGenerator, so use of the shared generator
				// is serialized.
				key = getKeyGenerator().generateKey().getEncoded();
			}
		}

		public CodedBytes(byte[] value) {
			this();
			setValue(value);
		}

		public byte[] getValueBytes() {
			byte[] key = this.key;
			byte[] value = this.value;
			byte[] result = null;
			if (value != null) {
				try {
					SecretKeySpec key2 = new SecretKeySpec(key, "AES");
					Cipher cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.DECRYPT_MODE, key2);
					result = cipher.doFinal(value);
				} catch (Exception e) {
					// do nothing
				}
			}
			return result;
		}

		/**
		 * Stores only the encrypted copy; null input or any cipher failure leaves value null,
		 * which isNotNull reports.
		 */
		public void setValue(byte[] value) {
			byte[] key = this.key;

			byte[] result = null;
			if (value != null) {
				try {
					SecretKeySpec key2 = new SecretKeySpec(key, "AES");
					Cipher cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.ENCRYPT_MODE, key2);
					result = cipher.doFinal(value);
				} catch (Exception e) {
					// do nothing
				}
			}
			this.value = result;
		}

		public boolean isNotNull() {
			return this.value != null;
		}

		public void reset() {
			this.value = null;
		}
	}

	public static class CodedString extends CodedBytes {

		/**
		 * Set by setValueStr and read by the no-argument getValueStr; null until then.
		 */
		public String charset;

		/**
		 * does not set the string value -- use setValueStr() or
		 * setValue() to do so
		 **/
		public CodedString() {

		}

		public CodedString(String value, String charset) {
			this();
			setValueStr(value, charset);
		}

		public String getValueStr() {
			return getValueStr(charset);
		}

		public String getValueStr(String charset) {
			byte[] value = getValueBytes();
			String valueStr = null;
			if (value != null) {
				try {
					valueStr = new String(value, charset);
				} catch (UnsupportedEncodingException e) {
					// do nothing
				}
			}
			return Translator.unobfuscate(valueStr);
		}

		public void setValueStr(String value, String charset) {
			// obfuscate the text before storing it
			value = Translator.obfuscate(value);

			byte[] bytes = null;
			if (value != null) {
				try {
					bytes = value.getBytes(charset);
				} catch (UnsupportedEncodingException e) {
					// do nothing
				}
			}
			setValue(bytes);
			// Recorded even when encoding failed and value ended up null.
			this.charset = charset;

		}
	}





}
