package com.rensatec.proguarded.android.keymng;

/**
 * Error encrypting (22xx) or decrypting (23xx) a JWE.
 */
public final class JweException extends ErrorCodeException {

	public JweException(final int code, final String message) {
		super(code, message);
	}

	public JweException(final int code, final String message, final Throwable cause) {
		super(code, message, cause);
	}
}
