/*
 * Delegates the whole null-or-empty test to CryptoUtils.isEmpty unchanged.
 */
package com.rensatec.proguarded.android.keymng;

public final class TextUtil {

	public static boolean isNullOrEmpty(final String s) {
		return CryptoUtils.isEmpty(s);
	}
}
