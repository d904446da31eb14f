package com.rensatec.proguarded.android.keymng;

/**
 * Interfaz para las implementaciones de obtención de actualizaciones de la librería
 * 
 *
 */
public interface UpdateFetcher {
	/**
	 * Returns the fetched catalog. CatalogUpdateTask treats null as a failed update.
	 */
	public SiteCatalog fetch(UpdateRequestParams urp) throws UpdaterException;
}
