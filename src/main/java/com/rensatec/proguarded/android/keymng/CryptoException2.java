package com.rensatec.proguarded.android.keymng;

/**
 * Cipher failure of {@link CipherCodec}.
 */
public final class CryptoException2 extends Exception {

	public CryptoException2(Exception cause) {
		super(cause);
	}
}
