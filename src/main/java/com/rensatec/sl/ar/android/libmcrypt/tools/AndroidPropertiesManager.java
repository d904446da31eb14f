/*
 * Loads a Properties object from an app asset whose name is returned by the helper's put, then
 * answers PropertiesManager lookups and updates from that in-memory copy.
 */
package com.rensatec.sl.ar.android.libmcrypt.tools;

import android.content.Context;

import com.rensatec.sl.ar.core.libmcrypt.tools.PropertiesManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AndroidPropertiesManager implements PropertiesManager {

	private Properties properties;

	public AndroidPropertiesManager(final Context context) throws Throwable {
		properties = new Properties();
		try {
			// Any IOException from opening or loading becomes InvalidPropertiesManagerException
			// with code 210.
			final InputStream inputStream = context.getAssets().open(AndroidPropertiesManager$AndroidPropertiesManager.put(""));
			properties.load(inputStream);
		} catch (final IOException exception) {
			throw new InvalidPropertiesManagerException(210, AndroidPropertiesManager$AndroidPropertiesManager.put(""));
		}
	}

	@Override
	public Properties getProperties() throws IllegalAccessException {
		return properties;
	}

	@Override
	public String getProperty(final String key) throws IllegalAccessException {
		return properties.getProperty(key);
	}

	@Override
	public void put(String name, String value) throws IllegalAccessException {
		// Only the in-memory copy changes; the asset is never rewritten.
		properties.put(name, value);
	}

}
