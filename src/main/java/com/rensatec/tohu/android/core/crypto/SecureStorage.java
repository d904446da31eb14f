/*
 * Offers byte-array get, put, remove and key listing over the library's storage interface. It
 * fetches that interface lazily from the given PlatformCryptography and caches it. Each method
 * first makes sure the key manager and storage handle exist, and reports any
 * KeyManagementException as a CryptoException. getInstance builds a new PlatformCryptography every
 * time, so instances created that way share none of its cached state.
 */
package com.rensatec.tohu.android.core.crypto;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.repository.IStorage;
import com.rensatec.tohu.android.core.exceptions.CryptoException;

import java.util.List;

public class SecureStorage {

    private PlatformCryptography platformCryptography;
    private IStorage iStorage;

    public SecureStorage(PlatformCryptography platformCryptography) {
        this.platformCryptography = platformCryptography;
    }

    public static SecureStorage getInstance(Context ctx, String didString, String keyConfigValues) {
        return new SecureStorage(PlatformCryptography.getInstance(ctx, didString, keyConfigValues));
    }

    /**
     * initializeKeyManagerIfNeeded must come first, because getLibKeyManagement returns null
     * before it. iStorage is assigned only when both steps succeed, so a failed attempt is retried
     * on the next call.
     */
    private void initializeSecureStorageIfNeeded() throws KeyManagementException, CryptoException {
        if(iStorage ==null){
            platformCryptography.initializeKeyManagerIfNeeded();
            iStorage = platformCryptography.getLibKeyManagement().getStorage();
        }
    }

    /**
     * The same setup-then-delegate pattern serves every public method here, and CryptoExceptions
     * thrown during setup pass through unwrapped.
     */
    public byte[] getEntry(String keyString) throws CryptoException {
        try {
            initializeSecureStorageIfNeeded();
            return iStorage.getData(keyString);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public List<String> listEntryKeys() throws CryptoException {
        try {
            initializeSecureStorageIfNeeded();
            return  iStorage.getKeys();

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public void putEntry(String keyString, byte[] data) throws CryptoException {
        try {
            initializeSecureStorageIfNeeded();
            iStorage.putData(keyString, data);
        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public void removeEntry(String keyString) throws CryptoException {
        try {
            initializeSecureStorageIfNeeded();
            iStorage.removeData(keyString);
        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

}
