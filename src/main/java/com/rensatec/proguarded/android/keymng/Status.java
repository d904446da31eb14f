/*
 * Code and message pair in which code 0 means success. success builds that case with an empty
 * message, and fromException copies an ErrorCodeException's code and localized message.
 */
package com.rensatec.proguarded.android.keymng;

public final class Status implements Result {

	public int code;
	public String message;

	public Status(final int code, final String message) {
		this.message = "";
		this.code = code;
		this.message = message;
	}

	public static Status fromException(final ErrorCodeException ex) {
		return new Status(ex.getCode(), ex.getLocalizedMessage());
	}

	public static Status success() {
		return new Status(0, "");
	}

	@Override
	public final int getCode() {
		return this.code;
	}

	@Override
	public final String getMessage() {
		return this.message;
	}
	
	public final boolean isSuccess() {
		return this.code == 0;
	}
}
