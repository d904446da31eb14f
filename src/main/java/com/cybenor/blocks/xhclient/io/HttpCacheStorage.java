package com.cybenor.blocks.xhclient.io;

import android.content.Context;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;
import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.Tools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Disk store on DiskLruCache with one value per entry. Callers' ids are hashed by getInnerKey
 * before use.
 */
public class HttpCacheStorage {

	public DiskLruCache diskCache;
	public LoggingSupport logger;
	
	/**
	 * Creates and initializes cache storage.
	 * 
	 * @param context Android context
	 * @param cacheFolderName folder into the cache will create the files
	 * @param cacheSize maximum cache size in bytes
	 * @param logger
	 */
	public HttpCacheStorage(Context context, String cacheFolderName, int cacheSize, LoggingSupport logger){
		this.logger = logger;
		try {
			File cacheFolder = null ;
			// If context or folder name is null, or opening fails, diskCache stays null. Later
			// calls then fail inside their try blocks and are logged, so reads give null or false
			// and writes do nothing.
			if (cacheFolderName != null && context != null) {
				File fileFolder = context.getFilesDir();
				String folderPath = fileFolder != null ? fileFolder.getPath() : null;
				folderPath = folderPath != null ? new StringBuilder(folderPath).append(File.separator).append(cacheFolderName).toString() : null;
				cacheFolder = folderPath != null ? new File(folderPath) : null;
			}
			if (cacheFolder != null) {
				// App version 1 and one value per entry. Opening with a different version makes
				// DiskLruCache discard existing entries.
				diskCache = DiskLruCache.open(cacheFolder, 1, 1, cacheSize);
			}
		} catch (IOException e) {
			logger.logThrowable("HttpCacheStorage", e);
		}
	}
	
	/**
	 * Obtain the data associated with the specified identifier.
	 * 
	 * @param id
	 * @return The data or null if data cannot be obtained.
	 */
	public byte[] getContent(String id){
		byte[] data = null;
		Snapshot snapshot = null;
		try {
			// Raw URLs are hashed because DiskLruCache accepts only short keys of lowercase
			// letters, digits, "_" and "-".
			id = getInnerKey(id);
			snapshot = diskCache.get(id);
			if (snapshot != null) {
				InputStream in = snapshot.getInputStream(0);
				if (in != null) {
					ByteArrayOutputStream out = null;
					try  {
						out = new ByteArrayOutputStream();
						int nRead;
						byte[] read = new byte[1024];
						while((nRead = in.read(read)) != -1){
							out.write(read, 0, nRead);
						} 
						data = out.toByteArray();
					} catch (Throwable t) {
						// Just log the exception
						logger.logThrowable("HttpCacheStorage", t);
					} finally {
						if(out != null){
							try {
								out.close();
							} catch (Exception e) {
								logger.logThrowable("HttpCacheStorage", e);
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			// Just log exception
			logger.logThrowable("HttpCacheStorage", t);
		} finally {
			if (snapshot != null) {
				// The snapshot is closed on every path so the entry's stream is released.
				snapshot.close();
			}
		}
		return data;
	}

	/**
	 * Stores the content associated with the specified identifier.
	 * 
	 * @param id
	 * @param data
	 */
	public void putContent(String id, byte[] data){
		Editor editor = null;
		try {
			id = getInnerKey(id);
			editor = diskCache.edit(id);
			// edit returns null while another edit of the same key is open; the write is then
			// skipped.
			if (editor == null) return;
					
			BufferedOutputStream out = null;
			try {
				out = new BufferedOutputStream(editor.newOutputStream(0), 1024);
				out.write(data);
				out.flush();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception ex) {
						logger.logThrowable("HttpCacheStorage", ex);
					}
				}
			}
			
			// On any failure the editor is aborted below, so a partly written value is never
			// committed.
			diskCache.flush();
			editor.commit();
			logger.logLine("HttpCacheStorage", "Successfully added to cache");
		} catch (Throwable ex) {
			logger.logThrowable("HttpCacheStorage", ex);
			if (editor != null) {
				try {
					editor.abort();
				} catch (IOException e) {
					logger.logThrowable("HttpCacheStorage", e);
				}
			}
		}
	}
	
	/**
	 * Deletes the whole cache.
	 */
	public void clearContents(){
		try{
			File cacheFolder = diskCache.getDirectory();
			long maxSize = diskCache.getMaxSize();
			diskCache.delete();
			diskCache = DiskLruCache.open(cacheFolder, 1, 1, maxSize);
		} catch (Throwable t) {
			logger.logThrowable("HttpCacheStorage", t);
		}
	}
	
	/**
	 * Reduce the provided identifier to a unique string using the SHA-256 algorithm.
	 * 
	 * @param key the original identifier
	 * @return the string representation of the digest
	 */
	public String getInnerKey(String key) {
		String cacheKey = null;
		if(!TextUtils.isEmpty(key)){
			// SHA-256 gives exactly 32 bytes, so the truncation does not trigger and keys are 64
			// hex characters.
			final byte MAX_LENGTH = 32;
			byte[] digest = Tools.getDigestSHA256(key.getBytes());
			if(digest != null && digest.length > 0){
				if(digest.length > MAX_LENGTH){
					byte[] truncatedDigest = new byte[MAX_LENGTH];
					System.arraycopy(digest, 0, truncatedDigest, 0, MAX_LENGTH);
					digest = truncatedDigest;
				}
				cacheKey = Tools.toHexString(digest);
				cacheKey = !TextUtils.isEmpty(cacheKey) ? cacheKey.toLowerCase(Locale.getDefault()) : null;
			}
		}
		// A null or empty id gives an empty key, which DiskLruCache rejects; the exception is
		// logged by the caller.
		return cacheKey != null ? cacheKey : "";
	}	
	
	/**
	 * Check whether the cache contains content for the specified identifier
	 * @param id
	 * @return true if the cache contains content for the specified identifier
	 */
	public boolean hasContent(String id){
		boolean hasContent = false;
		Snapshot snapshot = null;
		try {
			id = getInnerKey(id);
			snapshot = diskCache.get(id);
			hasContent = snapshot != null;
		} catch (Throwable t) {
			// Just log exception
			logger.logThrowable("HttpCacheStorage", t);
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return hasContent;
	}
	
	/**
	 * Removes the content from the cache associated to the 
	 * key.
	 * 
	 * @param id
	 */
	public void removeContent(String id){
		try{
			id = getInnerKey(id);
			diskCache.remove(id);
		} catch (Throwable t) {
			// Just log exception
			logger.logThrowable("HttpCacheStorage", t);
		}
	}
}
