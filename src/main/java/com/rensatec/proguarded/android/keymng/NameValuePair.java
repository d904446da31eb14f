/*
 * Mutable pair of strings. The no-argument constructor sets both to empty strings, while the other
 * constructor keeps whatever values it is given, including null.
 */
package com.rensatec.proguarded.android.keymng;

public final class NameValuePair {

	public String name;
	public String value;

	public NameValuePair() {
		this.name = "";
		this.value = "";
	}

	public NameValuePair(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return this.value;
	}
}
