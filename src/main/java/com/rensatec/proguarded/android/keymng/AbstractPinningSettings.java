/*
 * Holds pinning settings (the site catalog, the connect and read timeouts, and an optional cache
 * flag), which loadSettings fills from a CatalogStore and then releases the store.
 */
package com.rensatec.proguarded.android.keymng;

public abstract class AbstractPinningSettings implements PinningChecker {
	public SiteCatalog siteCatalog;
	public int connectTimeout = 10000;
	public int readTimeout = 10000;
	public Boolean useCaches = null;
	
	public final void loadSettings(CatalogStore catalog) {
		this.siteCatalog = catalog.getSettings();
		this.connectTimeout = catalog.getIntProperty("com.rensatec.sl.ar.sslpinning.pinning.conntimeout", this.connectTimeout);
		this.readTimeout = catalog.getIntProperty("com.rensatec.sl.ar.sslpinning.pinning.readtimeout", this.readTimeout);
		Boolean newUseCaches = null;
		String value = catalog.getProperty("com.rensatec.sl.ar.sslpinning.pinning.usecaches");
		// new Boolean(String) is true only for "true" in any letter case, so "yes" gives false; an
		// absent property keeps the earlier useCaches, which starts as null.
		if (value != null) newUseCaches = new Boolean(value);
		this.useCaches = newUseCaches != null?newUseCaches:this.useCaches;

		// The store is released once everything has been read, so the caller should not use it
		// after this method returns.
		catalog.release();
	}
}
