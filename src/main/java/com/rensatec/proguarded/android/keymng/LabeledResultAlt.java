/*
 * Result pairing a Status with a string label; code, message and success come from the Status.
 */
package com.rensatec.proguarded.android.keymng;

public final class LabeledResultAlt extends ResultBase {

	public String label;

	public LabeledResultAlt(final Status status, final String label) {
		this.status = status;
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}
}
