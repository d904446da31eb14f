package com.rensatec.proguarded.android.keymng;

import java.security.PublicKey;

/**
 * Repository of the site catalog and of the catalog data (revision, last update).
 */
public interface SecureStorage {

    void initialize(CatalogStore keys, boolean enableUpdates) throws SecureStorageException;

    SiteCatalog loadCatalog(PublicKey key) throws SecureStorageException;

    void saveCatalog(SiteCatalog catalog) throws SecureStorageException;

    String loadData(String id) throws SecureStorageException;

    void saveData(String id, String data) throws SecureStorageException;
}
