/*
 * Base for exceptions that carry a numeric error code, 2101 unless one is given, and build their
 * message from the subclass's error name and that code.
 */
package com.rensatec.proguarded.android.keymng;

import com.cybenor.blocks.util.MessageUtil;

public abstract class ErrorCodeException2 extends Exception {

	private int errorCode = 2101;

	public ErrorCodeException2() {
		errorCode = 2101;
	}

	public ErrorCodeException2(int code) {
		super();
		this.errorCode = code;
	}

	public ErrorCodeException2(int code, Throwable cause) {
		super(cause);
		this.errorCode = code;
	}

	abstract public String getErrorName(); 

	@Override
	public String getMessage() {
		// Gives for example "SEL_ERR [2101]", followed by the inherited message through
		// MessageUtil.concat when there is one; with a cause, that message is the cause's
		// toString.
		return getErrorName() + " [" + errorCode + "]" + 
		(super.getMessage() != null ? MessageUtil.concat(new StringBuilder(": ["), super.getMessage(), "]") : "");
	}

}
