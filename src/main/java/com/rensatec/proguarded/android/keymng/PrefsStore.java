package com.rensatec.proguarded.android.keymng;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * A simple crypted property store using shared preferences
 *
 */

public final class PrefsStore
{
	/**
	 * Marker between the encoded value and its random padding
	 */
	private static final String RND_PAD = "[RNDX]";

	/**
	 * default symetric key to encrypt and store value when master key isn't available
	 */
	public static final byte[] DEFAULT_KEY = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };

	public SharedPreferences prefs;

	public SharedPreferences.Editor editor;

	public Context context;

	/**
	 * Opens the given shared preferences file.
	 */
	public PrefsStore(String prefsFile, Context context)
	{
		this.context = context;

		// create/open the prefs and the Editor
		prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static boolean clearPrefs(String prefsFile, Context context)
	{
		SharedPreferences list = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = list.edit();
		return editor.clear().commit();
	}

	public static String randomPadding(int length)
	{
		Random generator = new Random();
		String padding = "";
		for (int i = 0; i < length; i++)
		{
			int element = 0;
			while (element == 0x0) { element = generator.nextInt(0xFE) + 1; } // 0-253 + 1, wants a non zero value
			char c = (char) element;
			padding += c;
		}
		return padding;
	}

	// splits "encodedSeed;value" into the decoded seed and the value; on failure the seed is null.
	public static String[] splitValue(String b64value)
	{
		String[] value = { null, b64value };
		if (CryptoUtils.isEmpty(b64value)) { return value; }
		if (!b64value.contains(";")) { return value; }

		try
		{
			String keyIv = b64value.substring(0, b64value.indexOf(";"));
			value[0] = Base64Codec.decodeString(keyIv);
			value[1] = b64value.substring(b64value.indexOf(";") + 1, b64value.length());
		}
		catch (NumberFormatException e)
		{
			value[0] = null;
			value[1] = b64value;
		}
		catch (IndexOutOfBoundsException e)
		{
			value[0] = null;
			value[1] = b64value;
		}
		catch (UnsupportedEncodingException e)
		{
			value[0] = null;
			value[1] = b64value;
		}
		return value;
	}

	/**
	 * Returns the property associated with the key. Throws a StoreException if the given key is null or blank.
	 */
	public final synchronized String getDecrypted(String key, byte[] masterKey) throws StoreException
	{
		if (CryptoUtils.isEmpty(key)) { throw new StoreException(2411); }
		try
		{
			String sKey = CipherCodec.sha256Hex(key);
			String crPrp = prefs.getString(sKey, null);

			if (!CryptoUtils.isEmpty(crPrp) && !crPrp.equals(null))
			{
				String encValue = CipherCodec.decrypt(crPrp, (masterKey == null) ? DEFAULT_KEY : masterKey, "AES", "AES/CBC/PKCS5Padding");
				String[] value = splitValue(encValue);

				String plainText = (value[0] != null && value[0].length() != 0) ? CryptoUtils.xor(value[0], value[1]) : value[1];

				if (!CryptoUtils.isEmpty(plainText))
				{
					if (plainText.contains(RND_PAD))
					{
						try
						{
							return Base64Codec.decodeString(plainText.substring(0, plainText.indexOf(RND_PAD)));
						}
						catch (UnsupportedEncodingException e)
						{
							return null;
						}
					}
					else { return plainText; }
				}
				return null;
			}
			else { return null; }
		}
		catch (CryptoException2 ce)
		{
			throw new StoreException(ce);
		}
	}

	/**
	 * Checks if a key is in the {@link PrefsStore}.
	 */
	public final boolean containsKey(String key)
	{
		if ((CryptoUtils.isEmpty(key))) { return false; }
		String sKey = CipherCodec.sha256Hex(key);
		return prefs.contains(sKey);
	}

	/**
	 * Stores a property associated with the key. Throws a StoreException if the given key is null, blank or the value is null.
	 */
	public final synchronized boolean putEncrypted(String key, String value, byte[] masterKey) throws StoreException
	{
		if ((CryptoUtils.isEmpty(key))) { throw new StoreException(2411); }
		if (value == null) { throw new StoreException(2412); }

		try
		{
			String sKey = CipherCodec.sha256Hex(key);

			// additional random padding to avoid known texts; longer values are stored as is.
			if (value.length() < 250)
			{
				value = Base64Codec.encodeString(value) + RND_PAD + randomPadding(250 - value.length() - 1);
			}

			String seed = CryptoUtils.toHex(randomPadding(10).getBytes());

			String enc = CryptoUtils.xor(seed, value);

			if (!CryptoUtils.isEmpty(seed))
			{
				if (enc != null) enc = Base64Codec.encodeString(seed) + ";" + enc;
			}

			enc = CipherCodec.encrypt(enc, (masterKey == null) ? DEFAULT_KEY : masterKey, "AES", "AES/CBC/PKCS5Padding");

			editor.putString(sKey, enc);
			return editor.commit();
		}
		catch (CryptoException2 ce)
		{
			throw new StoreException(ce);
		}
	}

	/**
	 * Stores a property associated with the key. Throws a StoreException if the given key is null or blank.
	 */
	public final boolean putBoolean(String key, boolean binary) throws StoreException
	{
		return this.putEncrypted(key, Boolean.toString(binary), null);
	}

	/**
	 * Stores a property associated with the key. Throws a StoreException if the given key is null or blank.
	 */
	public final synchronized boolean putBytes(String key, byte[] binary) throws StoreException
	{
		String value = Base64Codec.encode(binary);
		return this.putEncrypted(key, value, null);
	}
}
