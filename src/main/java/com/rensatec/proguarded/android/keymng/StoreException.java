/*
 * Store error named "PRF_ERR"; it uses code 2101 when built without a code and 2413 when built
 * from only a cause.
 */
package com.rensatec.proguarded.android.keymng;

public final class StoreException extends ErrorCodeException2 {

	public StoreException() {
		super();
	}

	public StoreException(int code) {
		super(code);
	}
	
	public StoreException(Throwable cause) {
		super(2413, cause);
	}
	
	@Override
	public final String getErrorName() {
		return "PRF_ERR";
	}

}
