/*
 * Keeps the site catalog and named data strings in a PropertyStore obtained from KeyManager2.
 * initialize must run first, because it creates the store that every load and save uses; until
 * then the element field is null. Each load and save holds both the instance monitor and the
 * static LOCK, so these calls are serialized across all instances. KeyManagerException failures
 * are wrapped in SecureStorageException, with code 401 for initialization, 402 for loads and 403
 * for saves.
 */
package com.rensatec.proguarded.android.keymng;

import java.security.PublicKey;
import java.util.logging.Logger;

/**
 * Storage of catalogs and data in the Secure Element.
 */
public class SecureElementStorage implements SecureStorage
{

    /**
     * Messages are logged under the HttpUpdateFetcher logger name.
     */
    public static final Logger LOG = Logger.getLogger(HttpUpdateFetcher.class.getName());

    public static Object LOCK = new Object();

    public PropertyStore element;

    /**
     * Null until initialize runs.
     */
    public String serverKey;

    public SecureElementStorage()
    {
        serverKey = null;
    }

    /**
     * Loads the site catalog from the Secure Element
     *
     * @throws SecureStorageException
     */
    @Override
    public final synchronized SiteCatalog loadCatalog(PublicKey key)
            throws SecureStorageException
    {
        synchronized (LOCK)
        {
            try
            {
                // The catalog lives under one fixed property name; when it is absent, the method
                // falls through and returns null instead of throwing.
                if (element.hasProperty("__PROTECTED_SITECATALOG__"))
                {
                    // The given public key is handed to SiteCatalog.parse together with the stored
                    // text; a CatalogException from parsing becomes code 402.
                    return SiteCatalog.parse(element.getProperty(
                            "__PROTECTED_SITECATALOG__"), key);
                }

            } catch (KeyManagerException e)
            {
                throw new SecureStorageException(402,
                        "Error loading catalog from secure element", e);
            } catch (CatalogException e)
            {
                throw new SecureStorageException(402,
                        "Error building catalog from stored data", e);
            }
        }
        return null;
    }

    /**
     * Loads secured data from storage
     * 
     * @param id
     * @return String with the secured data
     * @throws SecureStorageException
     */
    @Override
    public final synchronized String loadData(String id) throws SecureStorageException
    {
        synchronized (LOCK)
        {
            try
            {
                // A missing id gives null, so null means no property is stored under that id.
                if (element.hasProperty(id))
                {
                    return element.getProperty(id);
                }
            } catch (KeyManagerException e)
            {
                throw new SecureStorageException(402,
                        "Error loading data from secure element", e);
            }
        }
        return null;

    }

    /**
     * Initialization of the Secure Element
     * 
     * @throws SecureStorageException
     */
    @Override
    public final void initialize(CatalogStore keys, boolean enableUpdates)
            throws SecureStorageException
    {
        try
        {
            DeviceInfo2 info = keys.getDeviceInfo();
            // For example, installation UID "a" and device UID "b" give serverKey "a:b", which is
            // then passed to KeyManager2.getInstance.
            serverKey = info.getInstallationUid() + ":" + info.getDeviceUid();
            LOG.info("Initializing Secure Element...");
            element = KeyManager2.getInstance(keys.getContext(), serverKey,
                    enableUpdates);
        } catch (KeyManagerException e)
        {
            LOG.severe("Error initializing secure element: " + e.getMessage());
            throw new SecureStorageException(401,
                    "Error initializing secure element: " + e.getMessage(), e);
        }
    }

    /**
     * 
     * Saves a site catalog to the Secure Element
     * 
     * @throws SecureStorageException
     */
    @Override
    public final synchronized void saveCatalog(SiteCatalog catalog) throws SecureStorageException
    {
        synchronized (LOCK)
        {
            try
            {
                // A null catalog is rejected with 403 before the store is touched.
                if (catalog == null)
                {
                    throw new SecureStorageException(403,
                            "Error saving catalog to secure element: null catalog");
                }
                final String catalogData = catalog.getCatalogXml();
                // Stored as the catalog's XML text under the same property name that loadCatalog
                // reads.
                element.setProperty("__PROTECTED_SITECATALOG__", catalogData);
            } catch (KeyManagerException e)
            {
                throw new SecureStorageException(403,
                        "Error saving catalog to secure element.", e);
            }
        }
    }

    /**
     * Saves secured data to secured storage
     * 
     * @param id
     * @param data
     * @throws SecureStorageException
     */
    @Override
    public final synchronized void saveData(String id, String data) throws SecureStorageException
    {
        synchronized (LOCK)
        {
            try
            {
                // Only the value is checked for null; the id is passed to the store as given.
                if (data == null)
                {
                    throw new SecureStorageException(403,
                            "Error saving data to secure element: null value");
                }
                element.setProperty(id, data);
            } catch (KeyManagerException e)
            {
                throw new SecureStorageException(403,
                        "Error saving catalog to secure element.", e);
            }
        }
    }
}
