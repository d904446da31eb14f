/*
 * Encrypts, decrypts and computes MACs with managed keys chosen by name. The raw methods work on
 * bare bytes, while encrypt returns a JWE with its key's coordinate and metadata; generateHostMac
 * takes no key name.
 */
package com.rensatec.sl.ar.android.libkeymanagement.crypto;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

/**
 * Cryptography with the managed keys, chosen by key type.
 */
public interface ICrypto {

    byte[] decrypt(String jwe, String keyName) throws KeyManagementException;

    byte[] decryptRaw(byte[] encryptedData, String keyName) throws KeyManagementException;

    EncryptedData encrypt(byte[] data, String keyName) throws KeyManagementException;

    byte[] encryptRaw(byte[] data, String keyName) throws KeyManagementException;

    MacData generateHostMac(byte[] data) throws KeyManagementException;
}
