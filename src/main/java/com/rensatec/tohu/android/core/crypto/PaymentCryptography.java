/*
 * Wraps the payment storage of the key-management library. It fetches that storage lazily from the
 * shared PlatformCryptography on the first call and reuses it afterwards. Each public method first
 * makes sure the key manager and payment handle exist, then lists, stores or removes entries or
 * builds a cryptogram for a named entry. Any KeyManagementException becomes a CryptoException,
 * while CryptoExceptions thrown during setup pass through unchanged.
 */
package com.rensatec.tohu.android.core.crypto;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.payment.IPayment;
import com.rensatec.tohu.android.core.exceptions.CryptoException;

import java.util.List;

public class PaymentCryptography {

    private IPayment iPayment;
    private PlatformCryptography platformCryptography;

    private String urlPayment;

    public PaymentCryptography(PlatformCryptography platformCryptography) {
        this.platformCryptography = platformCryptography;
        this.urlPayment = "http://payments.example";
    }

    public static PaymentCryptography getInstance(Context ctx, String didString, String keyConfigValues) {
        return new PaymentCryptography(PlatformCryptography.getInstance(ctx, didString, keyConfigValues));
    }

    /**
     * Order matters: initializeKeyManagerIfNeeded must run first, because getLibKeyManagement
     * returns null before it. iPayment is cached only after both steps succeed, so a failure
     * leaves it null and the next call retries.
     */
    private void initializePaymentStorageIfNeeded() throws KeyManagementException, CryptoException {
        if(iPayment ==null){
            platformCryptography.initializeKeyManagerIfNeeded();
            iPayment = platformCryptography.getLibKeyManagement().getPayment();
        }
    }

    /**
     * Removes each name in the list from getPaymentEntries through removeEntry, one at a time. An
     * empty list removes nothing, and the first failing removal stops the loop.
     */
    public void clearAllEntries() throws CryptoException {
        try {
            initializePaymentStorageIfNeeded();
            for (String key : iPayment.getPaymentEntries()) {
                removeEntry(key);
            }

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * The two cryptogram methods differ only in the library call they make. data and entryName are
     * passed through unchanged, and the resulting bytes are returned as they come.
     */
    public byte[] createMasterCardCryptogram(byte[] data, String entryName) throws CryptoException{
        try {
            initializePaymentStorageIfNeeded();
            return iPayment.createMCCryptogram(data, entryName);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] createVisaCryptogram(byte[] data, String entryName)  throws CryptoException{
        try {
            initializePaymentStorageIfNeeded();
            return iPayment.createVCryptogram(data, entryName);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public List<String> listPaymentStorageKeys() throws CryptoException {
        try {
            initializePaymentStorageIfNeeded();
            return  iPayment.getPaymentEntries();

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }

    }

    /**
     * Stores data under keyString in the payment storage.
     */
    public void putEntry(String keyString, byte[] data) throws CryptoException {
        try {
            initializePaymentStorageIfNeeded();
            iPayment.putPaymentEntry(keyString, data);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }

    public void removeEntry(String keyString) throws CryptoException {
        try {
            initializePaymentStorageIfNeeded();
            iPayment.removePaymentEntry(keyString);

        } catch (KeyManagementException e) {
            throw new CryptoException(e);
        }
    }
}
