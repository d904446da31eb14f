/*
 * Delegates code, message and success to status, which subclass constructors must set; otherwise
 * each method throws NullPointerException.
 */
package com.rensatec.proguarded.android.keymng;

public abstract class ResultBase implements Result {

	public Status status;

	@Override
	public final int getCode() {
		return this.status.getCode();
	}

	@Override
	public final String getMessage() {
		return this.status.getMessage();
	}
	
	public final boolean isSuccess() {
		return this.status.isSuccess();
	}

	@Override
	public String toString() {
		// Example: code 5 with message x gives 5x].
		return  "" + this.status.getCode() + "" + this.status.getMessage() + "]";
	}
}
