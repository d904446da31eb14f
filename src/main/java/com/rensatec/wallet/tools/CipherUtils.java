/*
 * Stores string, boolean, integer, long and double values in SharedPreferences as encrypted text.
 * Each value is turned into its string form, encrypted by Crypto and saved as a hex string under
 * the key. Reading reverses that path (hex to bytes, decrypt, then parse with ToolsParser) and
 * falls back to the caller's default whenever a step gives nothing. Deleting and clearing go
 * straight to the editor and don't involve Crypto.
 */
package com.rensatec.wallet.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.rensatec.wallet.crypto.Crypto;

import java.util.Arrays;

public class CipherUtils {
	/**
	 * Returns true as soon as commit has been called without an exception, whatever commit itself
	 * reports.
	 */
	public static boolean deleteCipheredContent(Context context, SharedPreferences sharedPreferences, String key) {
		boolean stored = false;
		try {			
			Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
			stored = true;
		} catch (Exception e) {
			Tools.logThrowable("CipherUtils", e);
		}
		return stored;
	}
	
	public static boolean loadCipheredBoolean(Context context, SharedPreferences sharedPreferences, String key, boolean defaultValue) {
		// Passing null as the default lets ToolsParser see a missing or undecryptable value and
		// return the caller's default instead, so a key that was never stored yields defaultValue.
		String value = loadCipheredValue(context, sharedPreferences, key, null);
		return ToolsParser.parseBoolean(value, defaultValue);
	}
	
	public static int loadCipheredInteger(Context context, SharedPreferences sharedPreferences, String key, int defaultValue) {
		String value = loadCipheredValue(context, sharedPreferences, key, null);
		return ToolsParser.parseInteger(value, defaultValue);
	}
	
	public static long loadCipheredLong(Context context, SharedPreferences sharedPreferences, String key, long defaultValue) {
		String value = loadCipheredValue(context, sharedPreferences, key, null);
		return ToolsParser.parseLong(value, defaultValue);
	}
	
	public static String loadCipheredValue(Context context, SharedPreferences sharedPreferences, String key, String defaultValue) {
		String value = defaultValue;
		String aux = null;
		try {
			// Exceptions from getString are swallowed and the key is treated as absent. These
			// include the one SharedPreferences throws when the key holds a non-string value.
			aux = sharedPreferences.getString(key, null);
		} catch (Exception e) {
		}
		
		if (aux != null) {
			// A null result from the hex decoding leaves the default in place.
			byte[] cipheredValue = Tools.fromHexString(aux);
			if (cipheredValue != null) {
				try {
					value = Crypto.decryptValue(context, cipheredValue);
				} catch (Exception e) {
					// On a decryption failure the default value is what gets returned.
					Tools.logThrowable("CipherUtils", e);
				}
				// Zeroes the ciphertext buffer once decryption has been attempted, whether or not
				// it succeeded.
				Arrays.fill(cipheredValue, (byte) 0);
			}
		}		
		
		return value; 	
	}
	
	public static boolean removeAllCipheredContent(Context context, SharedPreferences sharedPreferences) {
		boolean stored = false;
		try {
			Editor editor = sharedPreferences.edit();
			// clear wipes every key in this SharedPreferences file, including entries not written
			// through this class.
			editor.clear();
			editor.commit();
			stored = true;
		} catch (Exception e) {
			Tools.logThrowable("CipherUtils", e);
		}
		return stored;
	}
	
	public static boolean saveCipheredBoolean(Context context, SharedPreferences sharedPreferences, String key, boolean value) {
		return saveCipheredValue(context, sharedPreferences, key, Boolean.toString(value));
	}
	
	public static boolean saveCipheredDouble(Context context, SharedPreferences sharedPreferences, String key, double value) {
		return saveCipheredValue(context, sharedPreferences, key, Double.toString(value));
	}
	
	public static boolean saveCipheredInteger(Context context, SharedPreferences sharedPreferences, String key, int value) {
		return saveCipheredValue(context, sharedPreferences, key, Integer.toString(value));
	}
	
	public static boolean saveCipheredLong(Context context, SharedPreferences sharedPreferences, String key, long value) {
		return saveCipheredValue(context, sharedPreferences, key, Long.toString(value));
	}
	
	public static boolean saveCipheredValue(Context context, SharedPreferences sharedPreferences, String key, String value) {
		boolean stored = false;
		try {
			Editor editor = sharedPreferences.edit();
			// A null value is encrypted as the empty string, so a later load returns "" rather
			// than the caller's default.
			byte[] cipheredValue = Crypto.encryptValue(context, value != null ? value : ""); 
			value = Tools.toHexString(cipheredValue);
			editor.putString(key, value);
			// Unlike delete and clear, the result here is commit's own success flag.
			stored = editor.commit();
		} catch (Exception e) {
			Tools.logThrowable("CipherUtils", e);
		}
		return stored;
	}
}
