package com.rensatec.sl.ar.android.libkeymanagement.payment;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.RepositoryException;

import java.util.List;

/**
 * Interface that defines the Payment operations
 *
 */
public interface IPayment {

    /**
     * Method to create a Master Card Cryptogram
     *
     * @param value data to calculate the MAC
     * @param key   key identifier (index of the key to use) where key is unwrapped.
     * @return      calculated MAC in the form of a byte array.
     * @throws KeyManagementException on error creating the cryptogram
     */
    byte[] createMCCryptogram(byte[] value, String key) throws KeyManagementException;

    /**
     * Method to create a Visa Cryptogram
     *
     * @param value data to calculate the MAC
     * @param key   key identifier to calculate the MAC
     * @return calculated MAC in the form of a byte array.
     * @throws KeyManagementException on error creating the cryptogram
     */
    byte[] createVCryptogram(byte[] value, String key) throws KeyManagementException;

    /**
     * Method to create a new payment entry. pyEntry is decrypted with the current key and saved.
     *
     * @param key key identifier
     * @param pyEntry wrapped key to be unwrapped and stored
     * @throws KeyManagementException on error unwrapping and storing the key
     */
    void putPaymentEntry(String key, byte[] pyEntry) throws KeyManagementException;

    /**
     * Method to retrieve a list of identifiers of the stored entries
     *
     * @return returns the list of identifiers
     * @throws RepositoryException on error obtaining entries
     */
    List<String> getPaymentEntries() throws RepositoryException;

    /**
     * Method to remove a payment entry.
     *
     * @param key the identifier of the key to delete
     * @throws KeyManagementException on error removing the key
     */
    void removePaymentEntry(String key) throws KeyManagementException;

    /**
     * Generic form behind the MC and Visa methods. The padding is applied to data and the
     * unpadding to the stored entry found under index before alg runs. A missing index, an
     * unsupported algorithm, or a key or data length the algorithm does not accept ends in
     * KeyManagementException.
     */
    byte[] createCryptogram(byte[] data, String index, PaddingMethod padding, UnpaddingMethod upadding, PaymentAlgorithm alg) throws KeyManagementException;
}
