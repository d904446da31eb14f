package com.rensatec.wallet.managers;

public abstract class BaseDataManager {


	public abstract boolean hasInternalStorage();
	
	public abstract void loadPreferences();

	public abstract void loadFromXml();

	public abstract void removeLocal();

	public abstract void savePreferences();

	public abstract void save();

	/**
	 * Stores with internal storage read their preferences. Others import from XML once and persist
	 * to preferences. Failures are ignored.
	 */
	public void load() {
		if( this.hasInternalStorage() ) {
			this.loadPreferences();
		}
		else {
			try {
				this.loadFromXml();
				// After first load, we save data to use preferences store.
				this.savePreferences();
			}
			catch(Exception e) {
				// Do nothing
			}
		}		
	}
}
