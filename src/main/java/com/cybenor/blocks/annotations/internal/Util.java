/*
 * Reflection helpers for the injectors: an assignability test, and a test that a class's package
 * lies outside "android.", which ends their superclass walks.
 */
package com.cybenor.blocks.annotations.internal;

public class Util {
	public static boolean isFromType(Class<?> varClass, Class<?> expectedClass) {
		return expectedClass.isAssignableFrom(varClass);
	}

	public static boolean isUserManagedClass(Class<?> classObject) {
        String packageName = classObject.getPackage().getName();
        return packageName != null && !packageName.startsWith("android.");
    }
}
