/*
 * Key manager error whose messages start with "SEL_ERR" and the code passed to each constructor.
 */
package com.rensatec.proguarded.android.keymng;

public final class KeyManagerException extends ErrorCodeException2 {

	public KeyManagerException(int code) {
		super(code);
	}

	public KeyManagerException(int code, Throwable cause) {
		super(code, cause);
	}

	@Override
	public final String getErrorName() {
		return "SEL_ERR";
	}

}
