package com.rensatec.proguarded.android.keymng;

import android.content.Context;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Singleton {@link PropertyStore} keeping encrypted properties in shared preferences.
 *
 * A random 32 byte master seed is stored encrypted under "_KEY_KSU", either with an RSA pair of the
 * Android key store or with an AES key derived by PBKDF2WithHmacSHA1 from the access pin and the
 * android id. The seed protects the key store that holds the master key "_KEY_MK", which encrypts
 * the stored properties.
 */

public final class KeyManager2 implements PropertyStore
{
	/** IV of zeros for AES/CBC */
	public final static byte[] zeroIv = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };

	/** reserved keys */
	public static final String[] RESERVED_KEYS = { "_KEY_KSU", "_USE_AK" };

	// master seed, stored encrypted with the Android key store pair or with a PBKDF2 derived key
	public byte[] masterSeed;

	public byte[] masterKey;

	public Context context;

	public CryptoUtils keyStore;

	public static KeyManager2 instance = null;

	public PrefsStore prefs;

	public boolean useAndroidKeyStore = false;

	public KeyManager2(Context context, String accessPin) throws KeyManagerException
    {
		this.context = context;
		String prefsFile = "PREFS_" + this.context.getPackageName();
		prefs = new PrefsStore(prefsFile, this.context);

		try
		{
			String ksuB64 = null;
			byte[] ksu = null;

			// read the stored key store choice
			String opt = prefs.getDecrypted("_USE_AK", null);
			if (CryptoUtils.isEmpty(opt)) { } // no stored choice: keep PBKDF
			else if (opt.equalsIgnoreCase("true"))
			{
				useAndroidKeyStore = true;
			}
			else if (opt.equalsIgnoreCase("false"))
			{
				// the seed was encrypted with PBKDF2.
			}

			ksuB64 = prefs.getDecrypted("_KEY_KSU", null);

			if (!CryptoUtils.isEmpty(ksuB64))
			{
				ksu = Base64Codec.decodeBytes(ksuB64);
				if (ksu.length == 0) { throw new StoreException(2415); }
			}

			if (ksu == null)
			{
				// no stored seed: clean up and create a fresh one.
				deleteSeedFile(context);
				clearPreferences(context);

				masterSeed = new byte[32];
				new SecureRandom().nextBytes(masterSeed);
				CryptoUtils.toHex(masterSeed);

				byte[] encryptedSeed = encryptSeed(masterSeed, accessPin);

				CryptoUtils.toHex(encryptedSeed);

				prefs.putBytes("_KEY_KSU", encryptedSeed);

			}
			else
			{
				CryptoUtils.toHex(ksu);

				masterSeed = decryptSeed(ksu, accessPin);

				CryptoUtils.toHex(masterSeed);
			}

			// store the key store choice if it isn't stored yet; a stored value is not overridden here.

			if (!prefs.containsKey("_USE_AK"))
			{
				try
				{
					prefs.putBoolean("_USE_AK", useAndroidKeyStore);
				}
				catch (StoreException e)
				{
					throw new KeyManagerException(2401, e);
				}
			}
		}
		catch (StoreException e)
		{
			throw new KeyManagerException(2106, e);
		}

		try
		{
			char[] mk = masterKeyChars();
			keyStore = new CryptoUtils(this.context, mk);

			if (keyStore.hasAlias("_KEY_MK"))
			{
				java.security.Key mkRef = keyStore.getSecretKey2("_KEY_MK", mk);
				masterKey = mkRef.getEncoded();
			}
			else
			{
				masterKey = new byte[32];
				SecureRandom sr = new SecureRandom();
				sr.nextBytes(masterKey);
				keyStore.storeSecretKey("_KEY_MK", masterKey, "AES", mk);
			}
		}
		catch (KeyStoreException e)
		{
			throw new KeyManagerException(2301, e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new KeyManagerException(2301, e);
		}
		catch (CertificateException e)
		{
			throw new KeyManagerException(2301, e);
		}
		catch (UnrecoverableEntryException e)
		{
			throw new KeyManagerException(2107, e);
		}
		catch (IOException e)
		{
			throw new KeyManagerException(2301, e);
		}
    }

	public final byte[] decryptSeed(byte[] ksu, String password) throws KeyManagerException
	{
		// decrypt the seed using the AndroidKeyStore, if asked to
		if (useAndroidKeyStore)
		{
			// retrieve the private key of the pair from the Android key store
			try
			{
	            // decrypt using RSA
	            final String KEY_ALGO = "RSA";
	            final String TRANS_ALGO = KEY_ALGO + "/ECB/PKCS1Padding";

	    		KeyStore.PrivateKeyEntry keyEntry;
	    		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
	    		ks.load(null);
	    		keyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry("_KEY_AKPAIR", null);
	    		if (keyEntry==null) { throw new KeyManagerException(2102); }

	    		PrivateKey keyRef = keyEntry.getPrivateKey();
	    		if (keyRef==null) { throw new KeyManagerException(2102); }

	            Cipher cipher = Cipher.getInstance(TRANS_ALGO);
	            cipher.init(Cipher.DECRYPT_MODE, keyRef);
	            byte[] ksuData = cipher.doFinal(ksu);
	            return ksuData;
			}
			catch (NoSuchPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidKeyException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (BadPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (IllegalBlockSizeException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (KeyStoreException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (CertificateException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (UnrecoverableEntryException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (IOException e)
			{
				throw new KeyManagerException(2104, e);
			}
		}
		else
		{
			// decrypt with PBKDF and AES
			try
			{
				SecretKey derivedKey = deriveKey(password);

	            IvParameterSpec iv = new IvParameterSpec(zeroIv);

	            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

	            cipher.init(Cipher.DECRYPT_MODE, derivedKey, iv);
				byte[] ksuData = cipher.doFinal(ksu);

				return ksuData;
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidKeySpecException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidKeyException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (NoSuchPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (IllegalBlockSizeException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (BadPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidAlgorithmParameterException e)
			{
				throw new KeyManagerException(2104, e);
			}
		}
	}

	public final char[] masterKeyChars() throws KeyManagerException
	{
		if (masterSeed != null)
		{
			char[] mk = new char[masterSeed.length];
			for (int i = 0; i < masterSeed.length; i++)
				mk[i] = (char) masterSeed[i];
			return mk;
		}
		else { throw new KeyManagerException(2106); }
	}

	public final byte[] encryptSeed(byte[] masterSeed, String password) throws KeyManagerException
	{
		// if the Android key store pair can't be created, fall back on the PBKDF password case
		// and store that choice.
		if (useAndroidKeyStore)
		{
			// PKC encryption using Android Key Store pair.
			try
			{
				BigInteger serialNumber = BigInteger.valueOf(Math.abs(new SecureRandom().nextInt()));
	            // Date range of validity for the generated pair.
	            Date start = new Date(System.currentTimeMillis() - 2592000000L); // now -30 days.
	            Date end = new Date(System.currentTimeMillis() + 3153600000000L); // about 100 years from now.
	            X500Principal x500 = new X500Principal(String.format("CN=%s, OU=%s", "_KEY_AKPAIR", context.getPackageName()));

	            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias("_KEY_AKPAIR").setSubject(x500)
	            				.setSerialNumber(serialNumber).setStartDate(start).setEndDate(end).build();

	            // generate the key pair
	            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				kpg.initialize(spec);
				KeyPair kp = kpg.generateKeyPair();

				// and the public key
				PublicKey keyRef = kp.getPublic();

	            // encrypt
	            final String KEY_ALGO = "RSA";
	            final String TRANS_ALGO = KEY_ALGO + "/ECB/PKCS1Padding";

	            Cipher cipher = Cipher.getInstance(TRANS_ALGO);
	            cipher.init(Cipher.ENCRYPT_MODE, keyRef);
	            return cipher.doFinal(masterSeed);
			}
			catch (NoSuchPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidKeyException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (BadPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (IllegalBlockSizeException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (Exception e)
			{
				useAndroidKeyStore = false;
				try
				{
					prefs.putBoolean("_USE_AK", false);
				}
				catch (StoreException e1)
				{
					throw new KeyManagerException(2401, e1);
				}
			}
		}

		if (useAndroidKeyStore) { throw new KeyManagerException(2106); }
		else
		{
			// PBKDF derived key with AES/CBC, using the device id and the provided password
			try
			{
				SecretKey derivedKey = deriveKey(password);

	            IvParameterSpec iv = new IvParameterSpec(zeroIv);

	            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
	            cipher.init(Cipher.ENCRYPT_MODE, derivedKey, iv);

	            byte[] encrypted = cipher.doFinal(masterSeed);

				return encrypted;
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidKeySpecException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidKeyException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (NoSuchPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (IllegalBlockSizeException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (BadPaddingException e)
			{
				throw new KeyManagerException(2104, e);
			}
			catch (InvalidAlgorithmParameterException e)
			{
				throw new KeyManagerException(2104, e);
			}
		}
	}

	public final SecretKey deriveKey(String password) throws KeyManagerException, NoSuchAlgorithmException, InvalidKeySpecException
	{
		SecretKey derivedKey;
		if (password != null && password.length() != 0)
		{
            char[] pwd = password.toCharArray();
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] salt = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes();
            // 8 byte salt repeating the android id bytes
            byte[] fixedSalt = new byte[8];
            for (int i = 0; i < fixedSalt.length; i++)
                fixedSalt[i] = salt[i % salt.length];

            PBEKeySpec spec = new PBEKeySpec(pwd, fixedSalt, 4096, 256);
            derivedKey = new SecretKeySpec(f.generateSecret(spec).getEncoded(), "AES");

            CryptoUtils.toHex(derivedKey.getEncoded());
		}
		else { throw new KeyManagerException(2106); }
		return derivedKey;
	}

	/**
	 * Returns an instance of this {@link KeyManager2} to work with crypto services and
	 * crypto stores. This is a singleton class.
	 */
	public static synchronized PropertyStore getInstance(Context context, String accessPin, boolean reset) throws KeyManagerException
    {
		if (reset) reset(context);

		if (instance == null)
        {
			instance = new KeyManager2(context, accessPin);
        }
        return instance;
    }

	/**
	 * Resets the {@link KeyManager2}: deletes the seed file and the preferences and wipes the current instance.
	 */
	public synchronized static void reset(Context context)
	{
		deleteSeedFile(context);
		clearPreferences(context);

		if (instance != null)
		{
			// clear the referenced context in the old instance.
			instance.context = null;
			if (instance.masterSeed != null) Arrays.fill(instance.masterSeed, (byte) 0x0);
			if (instance.masterKey != null) Arrays.fill(instance.masterKey, (byte) 0x0);

			instance.masterSeed = null;
			instance.masterKey = null;
			instance.prefs = null;
			instance.keyStore = null;

			// clear the instance
			instance = null;
		}
	}

	// returns true if not found or deleted ok.
    public static boolean deleteSeedFile(Context context)
    {
		String storePath = context.getDir("SElement", Context.MODE_PRIVATE) + File.separator + "SElement.bin";
		File ksuFile = new File(storePath);
		if (ksuFile.exists()) { return ksuFile.delete(); }
		return true;
	}

    // clears all values of the preferences file.
	public static boolean clearPreferences(Context context)
	{
		String prefsFile = "PREFS_" + context.getPackageName();
		return PrefsStore.clearPrefs(prefsFile, context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override public final String getProperty(final String key) throws KeyManagerException
	{
		boolean isReserved = false;
		if (key != null)
		{
			for (String reserved : RESERVED_KEYS)
			{
				if (reserved != null && key.equals(reserved)) { isReserved = true; break; }
			}
		}
		if (isReserved) { throw new KeyManagerException(2108); }

		try
		{
			String value = prefs.getDecrypted(key, masterKey);
			if (value == null) { throw new KeyManagerException(2404); }
			return value;
		}
		catch (StoreException e)
		{
			throw new KeyManagerException(2403, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
    @Override public final void setProperty(String key, String value) throws KeyManagerException
    {
    	try
		{
    		prefs.putEncrypted(key, value, masterKey);
		}
		catch (StoreException e)
		{
			throw new KeyManagerException(2402, e);
		}
    }

	/**
	 * {@inheritDoc}
	 */
	@Override public final boolean hasProperty(final String key) throws KeyManagerException
	{
		return prefs.containsKey(key);
	}
}
