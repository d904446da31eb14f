package com.rensatec.proguarded.android.keymng;

/**
 * Error building, parsing or converting a JSON Web Key (codes 24xx).
 */
public final class JwkException extends ErrorCodeException {

	public JwkException(final int code, final String message) {
		super(code, message);
	}

	public JwkException(final int code, final String message, final Throwable cause) {
		super(code, message, cause);
	}
}
