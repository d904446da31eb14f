/*
 * Caches HTTP entities on disk, encrypted, but only for URLs on an allow-list. Before getEntity or
 * putEntity can hit, setup, addCacheableUrls or addDynamicallyCacheableUrl must fill that list,
 * since the constructor leaves it empty. Entities are serialized by HttpCachedEntity,
 * AES-encrypted with a key derived once per instance, and stored in HttpCacheStorage under the
 * URL. Dynamically added URLs are also written to SharedPreferences as encrypted Base64 values
 * under a count key plus indexed keys, so loadContents can restore them.
 */
package com.cybenor.blocks.xhclient.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.cybenor.blocks.logging.LoggingSupport;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class HttpCache {

	/**
	 * Fixed PBE salt for deriveKey; changing it changes the key, so data already stored would no
	 * longer decrypt and getEntity would return null for it.
	 */
	public static final byte[] salt = "52134o12342134521n8c4124un12412354321c4n1".getBytes();

	public LoggingSupport logger;
	public Vector<String> cacheableUrls;
	public Vector<String> dynamicUrls;
	public Context context;
	/**
	 * Derived lazily on the first encrypt or decrypt and reused after that.
	 */
	public byte[] key = null;

	// In-disk storage implementation
	public HttpCacheStorage storage; 

	
	/**
	 * Construct the cache implementation. 
	 * 
	 * @param context
	 * @param logger
	 */
	public HttpCache(Context context, LoggingSupport logger){
		this.context = context;
		this.logger = logger;

		cacheableUrls = new Vector<String>();
		dynamicUrls = new Vector<String>();

		// 4194304 bytes is 4 MiB, the size limit for the "HttpCache" folder under the app's files
		// directory.
		storage =new HttpCacheStorage(context, "HttpCache", 4194304, logger);
	}

	/**
	 * Adds the URL to both lists, then rewrites the whole persisted dynamic list, not just the new
	 * entry.
	 */
	public void addDynamicallyCacheableUrl(String url){
		if(url != null && !dynamicUrls.contains(url)){
			dynamicUrls.add(url);
		}
		if(url != null && !cacheableUrls.contains(url)){
			cacheableUrls.add(url);
		}

		// Persist the whole list of dynamic URLs.
		SharedPreferences prefs = context.getSharedPreferences("com.cybenor.blocks.xhclient.io.storage", 
				Context.MODE_PRIVATE);
		final String valueToSave = "HttpCache-v1-DynamicURLs-";
		final String sizeKey = valueToSave+"SIZE";
		final int dynamicUrlCount = dynamicUrls.size();
		
		// The count is written first because loadContents reads exactly this many indexed keys;
		// with two URLs the keys are "...-SIZE"="2", "...-0" and "...-1".
		saveCipheredValue(context, prefs, sizeKey, String.valueOf(dynamicUrlCount));
		if(dynamicUrlCount > 0){
			String reference = null;
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < dynamicUrlCount; i++){
				reference = dynamicUrls.elementAt(i);
				if(reference != null){
					logger.logLine("HttpCache", "Storing dynamic URL reference: "+reference);
					sb.setLength(0);
					saveCipheredValue(context, prefs, sb.append(valueToSave).append(i).toString(), reference);
				}
			}
		}
	}

	/**
	 * Returns null if the URL is not allowed, nothing is stored, decryption or deserialization
	 * fails, or the rebuilt entity is invalid; failures are logged, not thrown.
	 */
	public synchronized HttpCachedEntity getEntity(String url) {
		HttpCachedEntity cachedEntity = null;
		if(this.isCacheable(url)){	
			try{
				byte[] encrypted = null;
				byte[] cached = null;
				try{
					encrypted = storage.getContent(url);
					cached = encrypted != null ? decrypt(encrypted) : null;
				}catch(Throwable t){
					logger.logThrowable("HttpCache", t);
				}
				if(cached != null){
					cachedEntity = HttpCachedEntity.deserialize(cached);
				}

				// deserialize goes through the HttpCachedEntity constructor, which recomputes
				// validity by hashing the content and comparing it to the eTag when an algorithm
				// was stored.
				if(cachedEntity != null){
					// Verify that contents can be used
					if(!cachedEntity.isValid()) cachedEntity = null;
				}
			}catch(Throwable t){
				logger.logThrowable("HttpCache", t);
			}
		}
		return cachedEntity;
	}

	/**
	 * A null entity means removal; an invalid one is logged and skipped, leaving any older stored
	 * copy in place.
	 */
	public synchronized void putEntity(String url, HttpCachedEntity cachedEntity){
		if(this.isCacheable(url)){

			if(cachedEntity != null){
				if(cachedEntity.isValid()){

					logger.logLine("HttpCache", "Storing entity: "+url+" ["+cachedEntity.getETag()+", "+cachedEntity.getContentType()+"]");

					byte[] deflated = cachedEntity.serialize();
					try{
						// If serialization fails, an empty array is encrypted instead; on read,
						// deserialize sees no available bytes and returns null, so the entry acts
						// as a miss.
						byte[] encrypted = encrypt(deflated != null ? deflated : new byte[0]);
						storage.putContent(url, encrypted);
					}catch(Throwable t){
						logger.logThrowable("HttpCache", t);
					}
				}else{
					logger.logLine("HttpCache", "Entity is not valid so it will NOT be stored: "+url+" ["+cachedEntity.getETag()+", "+cachedEntity.getContentType()+"]");
				}
			}else{
				logger.logLine("HttpCache", "Removing entity: "+url);
				try{
					storage.removeContent(url);
				}catch(Throwable t){
					logger.logThrowable("HttpCache", t);
				}
			}
		}
	}

	/**
	 * Load the contents from the persistence store.
	 * 
	 * @param urls to be added
	 */	
	public final void loadContents(String[] urls){
		logger.logLine("HttpCache", "Loading contents from persistence...");

		SharedPreferences prefs = context.getSharedPreferences("com.cybenor.blocks.xhclient.io.storage",
				Context.MODE_PRIVATE);

		// Dynamic URLs are rebuilt only from preferences, so in-memory additions not yet persisted
		// are dropped.
		dynamicUrls.clear();

		String valueToLoad = "HttpCache-v1-DynamicURLs-";
		final String sizeKey = valueToLoad+"SIZE";
		String reference = null;
		int dynamicUrlCount = 0;

		reference = loadCipheredValue(context, prefs, sizeKey);
		if(reference != null){
			try {
				// A malformed count stays 0, which skips loading every indexed URL.
				dynamicUrlCount = Integer.parseInt(reference);
			} catch (NumberFormatException e) {
				logger.logThrowable("HttpCache", e);
			}
		}

		if(dynamicUrlCount > 0){			
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < dynamicUrlCount; i++){
				sb.setLength(0);
				sb.append(valueToLoad).append(i);
				// A missing or undecryptable index yields null and is skipped without stopping the
				// loop.
				reference = loadCipheredValue(context, prefs, sb.toString());
				if(reference != null){
					logger.logLine("HttpCache", "Loading dynamic URL reference: "+reference);
					if(!dynamicUrls.contains(reference)){
						dynamicUrls.add(reference);
					}
				}
			}
		}

		// The allow-list is rebuilt from scratch: static URLs first, then the restored dynamic
		// ones, with duplicates dropped.
		cacheableUrls.clear();

		addCacheableUrls(urls);

		String[] dUrls = new String[dynamicUrls.size()];
		dynamicUrls.copyInto(dUrls);
		addCacheableUrls(dUrls);
	}

	public boolean isCacheable(String url) {
		// Exact, case-sensitive string match.
		return url != null && cacheableUrls.contains(url);
	}

	/**
	 * Initalize the contents of the cache adding statically cacheable urls, 
	 * and by loading from persistent storage, the dynamically cacheable urls.
	 * @param urlsToCacheContents static list of URLs that the cache will allow to be cached
	 */
	public synchronized void setup(String[] urlsToCacheContents){
		loadContents(urlsToCacheContents);
	}

	/**
	 * Must use the same transformation string and key as encrypt, or doFinal will fail or return
	 * wrong bytes.
	 */
	public final byte[] decrypt(byte[] ciphered) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		if(key == null) key = deriveKey();
		SecretKeySpec aesKey = new SecretKeySpec(key, "AES"); 
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, aesKey);
		return cipher.doFinal(ciphered);
	}

	/**
	 * A null array or null elements are ignored; existing entries are not duplicated.
	 */
	public final void addCacheableUrls(String[] urls){
		if(urls != null && urls.length > 0){
			for(String url: urls){
				if(url != null && !cacheableUrls.contains(url)){
					cacheableUrls.add(url);
				}
			}
		}
	}

	public final byte[] encrypt(byte[] plain) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		if(key == null) key = deriveKey();
		SecretKeySpec aesKey = new SecretKeySpec(key, "AES"); 
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey);
		return cipher.doFinal(plain);
	}
	
	/**
	 * Uses the first identifier obtainable from the telephony device id, ANDROID_ID, then the
	 * ro.serialno system property. Each lookup's exceptions are swallowed so the next can run.
	 */
	public final byte[] deriveKey() throws NoSuchAlgorithmException, InvalidKeySpecException{
		String imei = null;
		try{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = manager.getDeviceId();
		}catch(Throwable t){}

		if(imei == null){
			try{
				imei = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			}catch(Throwable t){}
		}

		if(imei == null){
			try{
				// Try to infer a unique identifier by searching on
				// the system properties. We use reflection API to 
				// call the method.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				// The static method ignores its receiver; a missing property returns "unknown",
				// not null, so the later fallback literal is reached only if reflection throws.
				imei = (String)get.invoke(c, "ro.serialno", "unknown");
			}catch(Throwable t){
				// Silent
			}
		}

		if(imei == null) imei = "41242473453596237604537450235762345293468";

		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
		// 10 iterations and a 128-bit key length; the same identifier and salt always give the
		// same key.
		KeySpec spec = new PBEKeySpec(imei.toCharArray(), salt, 10, 128);

		return factory.generateSecret(spec).getEncoded();
	}
	
	public String decryptValue(Context ctx, byte[] encrypted) 
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, 
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		byte[] decrypted = decrypt(encrypted);
		// Trimmed to match encryptValue, which trims before encrypting.
		return new String(decrypted, "UTF-8").trim();
	}
	
	
	public byte[] encryptValue(Context ctx, String plain) 
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, 
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// Surrounding whitespace is lost, so " a " round-trips as "a"; a null plain would throw
		// here.
		byte[] valuesToEncrypt = plain.trim().getBytes("UTF-8");	
		return encrypt(valuesToEncrypt);
	}
	
	public String getETag(String url){
		HttpCachedEntity cachedEntity = getEntity(url);
		// Goes through getEntity, so uncached, disallowed or invalid URLs give null.
		return cachedEntity != null ? cachedEntity.getETag() : null;
	}
	
	/**
	 * Returns null when the key is absent or decoding or decryption fails; errors are logged.
	 */
	public String loadCipheredValue(Context ctx, SharedPreferences prefs, String id){
		String plain = null;
		String skey = id;
		String encoded = prefs.getString(skey, null);
		if(encoded != null){
			byte[] rawValues = Base64.decode(encoded, Base64.DEFAULT);
			if(rawValues != null) {
				try {
					plain = decryptValue(ctx, rawValues);
				} catch (Throwable t) {
					logger.logThrowable("HttpCache", t);
				}
			}
		}
		return plain;
	}
	
	public boolean saveCipheredValue(Context ctx, SharedPreferences prefs, String id, String value){
		boolean saved = false;
		try {
			// Null is stored as an empty string, so it reads back as "" rather than null.
			if(value == null) value = "";
			byte[] ciphered = encryptValue(ctx, value);
			String encoded = Base64.encodeToString(ciphered, Base64.DEFAULT);
			String skey = id;
			Editor editor = prefs.edit();
			editor.putString(skey, encoded);
			// commit writes synchronously and reports success; any exception makes the method
			// return false.
			saved = editor.commit();
		} catch (Throwable t) {
			logger.logThrowable("HttpCache", t);
		}
		return saved;
	}
}
