/*
 * Declares string property lookup, update and presence checks, each of which may throw
 * KeyManagerException.
 */
package com.rensatec.proguarded.android.keymng;

public interface PropertyStore {
	public String getProperty(String propertyName) throws KeyManagerException;
	
	public void setProperty(String propertyName, String value) throws KeyManagerException;
	
	public boolean hasProperty(String propertyName) throws KeyManagerException;
}
