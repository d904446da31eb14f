package com.rensatec.proguarded.android.keymng;

import java.security.PublicKey;
import java.util.logging.Logger;

/**
 * Utiliza la implementación {@link UpdateFetcher} y reemplaza el catalogo vigente del {@link CatalogStore}
 * por el obtenido si se obtuvo alguna actualización.
 * 
 *
 */
public class CatalogUpdateTask implements Runnable {
	public static final Logger LOGGER = Logger.getLogger(CatalogUpdateTask.class.getName());
    
    public CatalogStore store;
	public UpdateFetcher fetcher;
	public DeviceInfo2 pi;

    /**
     * Building the params here reads the store's catalog and device info, so the store must
     * already hold a catalog. The returned params are discarded; run builds them again so each run
     * sends the current revision.
     */
    public CatalogUpdateTask(CatalogStore store, PinningChecker pinningChecker, PublicKey key) {
        this.store = store;
        fetcher = new HttpUpdateFetcher(store, pinningChecker, key);
        this.pi = store.getDeviceInfo();
        buildRequestParams();
    }
    
    /**
     * Values go into a Properties, so a null value from the store or device info throws
     * NullPointerException.
     */
    public final UpdateRequestParams buildRequestParams() {
    	UpdateRequestParams urparams = new UpdateRequestParams();
    	
    	LOGGER.fine("Establishing params for update request."); //$NON-NLS-1$

    	// versión del protocolo
    	urparams.addExtraParam("protocol_version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	// revisión del catalog
    	urparams.addExtraParam("catalog_actualrevision", Long.toString(store.getSettings().getRevision())); //$NON-NLS-1$

    	// fecha de última actualización
    	urparams.addExtraParam("catalog_lastupdate", Long.toString(store.getLastLoadTime())); //$NON-NLS-1$
    	
    	// versión del catálogo
    	urparams.addExtraParam("catalog_version", store.getSettings().getVersion()); //$NON-NLS-1$

    	// versión de configuración
    	urparams.addExtraParam("config_version", store.version); //$NON-NLS-1$

    	// fecha de instalación
    	urparams.addExtraParam("install_date", pi.getInstallationDate());
    	
    	// nombre de plataforma
    	urparams.addExtraParam("platform_name", pi.getPlatform()); //$NON-NLS-1$
    	
    	// versión de plataforma
    	urparams.addExtraParam("platform_version", pi.getOsVersion()); //$NON-NLS-1$
    	
    	// nombre de aplicación
    	urparams.addExtraParam("app_name", pi.getAppName()); //$NON-NLS-1$

    	// versión de aplicación
    	urparams.addExtraParam("app_version", pi.getAppVersion()); //$NON-NLS-1$

    	// paquete de aplicación
    	urparams.addExtraParam("app_package", pi.getPackageName()); //$NON-NLS-1$
    	
    	// modelo de aparato
    	urparams.addExtraParam("phone_model", pi.getDeviceId()); //$NON-NLS-1$

    	return urparams;
    }

    @Override
    public void run() {
        LOGGER.fine("Starting update process..."); //$NON-NLS-1$
       
        try {
        	// Params are rebuilt per run, so catalog_actualrevision reflects any replacement made
        	// by an earlier run.
        	UpdateRequestParams urparams = buildRequestParams();
        	SiteCatalog sc = fetcher.fetch(urparams);

        	if (sc != null) {
        		// Only a strictly higher revision replaces the catalog; an equal or lower one just
        		// marks the store up to date.
        		if (sc.getRevision()>store.getSettings().getRevision()) {
        			LOGGER.info("New site catalog dowloaded. Replacing."); //$NON-NLS-1$

        			store.saveCatalog(sc);
        		} else {
        			LOGGER.fine("Downloaded catalog on the same or older revision. No need to update."); //$NON-NLS-1$
        			store.markUpdated();
        		}

                new StringBuilder("OK. Updated to revision ").append(sc.getRevision()); //$NON-NLS-1$
                new ErrorReporter();
        	} else {
        		// Ha ocurrido un error al acceder al servicio de actualización del catálogo
                LOGGER.severe("Error updating catalog. Null object retrieved."); //$NON-NLS-1$
                // A null catalog is treated like any other failed update.
                new ErrorReporter();
        		store.delayCheck();
        	}
		} catch (SecureException se) {
			// Only SecureException is caught here; any other exception leaves run.
			LOGGER.severe("Error updating catalog: " + se.getCode()); //$NON-NLS-1$
            new ErrorReporter(se);
			store.delayCheck();
		}
    }
}
