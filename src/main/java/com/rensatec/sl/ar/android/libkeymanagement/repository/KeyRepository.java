package com.rensatec.sl.ar.android.libkeymanagement.repository;

import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.RepositoryException;

import java.util.List;

/**
 * Where the library keeps its keys (a JSON list of JWKs, as stored by {@link KeyStorage}) and the
 * payment entries. An app may give its own; LibKeyManagement uses {@link SecureKeyRepository}
 * when it gives none.
 */
public interface KeyRepository {

    /** JSON of the stored key of this type, or null. */
    String findKey(String keyType) throws KeyManagementException;

    /** JSON of the key of the host MAC. */
    String getHostMacKey() throws KeyManagementException;

    /** JSON of the key that unwraps new payment entries, or null. */
    String getCurrentKeyId() throws KeyManagementException;

    boolean hasKey(String entryName) throws KeyManagementException;

    byte[] getEntry(String entryName) throws KeyManagementException;

    List<String> listEntries() throws RepositoryException;

    void storeEntry(String entryName, byte[] entry) throws RepositoryException;

    void deleteEntry(String entryName) throws RepositoryException;

    /** Replaces the key list and stamps it with the current time. */
    void storeKeys(String keyList) throws RepositoryException;

    /** The key list, or null when none is stored. */
    String getStoredKeys() throws RepositoryException;

    /** Seconds since the epoch of the last storeKeys. */
    long getStoredKeysTime() throws RepositoryException;

    void clearKeys() throws RepositoryException;
}
