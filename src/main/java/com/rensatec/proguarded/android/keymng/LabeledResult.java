/*
 * Result pairing a Status with a string label; code, message and success come from the Status.
 */
package com.rensatec.proguarded.android.keymng;

public final class LabeledResult extends ResultBase {

	public String label;

	public LabeledResult(final Status status, final String label) {
		this.status = status;
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}
}
