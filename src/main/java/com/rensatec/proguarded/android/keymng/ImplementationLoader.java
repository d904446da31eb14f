/*
 * Creates objects from class names by reflection, taking the name from a Properties entry or from
 * a default class, and formats arrays for messages.
 */
package com.rensatec.proguarded.android.keymng;

import java.util.Properties;
import java.util.logging.Logger;

public class ImplementationLoader {
	public static final Logger LOGGER = Logger.getLogger(ImplementationLoader.class.getName());

    public static Object newInstanceFromProperties(Properties props, String name, Class baseClass) throws CatalogException {
        // Check if parameters are in the property class
        String className;
        // A null props or a missing key falls back to the canonical name of baseClass.
        if (props != null && props.containsKey(name)) {
        	className = props.getProperty(name);
        } else {
        	LOGGER.finer("Implementation class not found in params for class: " + name);
        	className = baseClass.getCanonicalName();
        }
        return newInstance2(className);
    }

    public static Object newInstance2(String className) throws CatalogException {
        try {
            Class clazz = Class.forName(className);
            // The class needs an accessible no-argument constructor. Any failure, including a
            // class that is not found, becomes CatalogException code 101.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new CatalogException(101,
                    "Could not initialize object of class [" + className + "]: " + e.getMessage(), e);
        }
    }

    public static String arrayToString(final Object[] array) {
        if (array == null) {
            return null;
        }
        // Null returns null. Elements are joined with a comma and space inside braces, giving {1,
        // 2} for two elements and {} for none.
        final StringBuilder out = new StringBuilder("{");
        boolean first = true;
        for (final Object o : array) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append(o);
        }
        out.append("}");
        return out.toString();
    }
}
