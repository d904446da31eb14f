package com.rensatec.sl.ar.android.libkeymanagement.repository;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;

import java.util.List;

/**
 * Encrypted key/value storage for the products that use the library.
 */
public interface IStorage {

    /** The stored value, or null. */
    byte[] getData(String name) throws KeyManagementException;

    void putData(String name, byte[] data) throws KeyManagementException;

    void removeData(String name) throws KeyManagementException;

    List<String> getKeys() throws KeyManagementException;
}
