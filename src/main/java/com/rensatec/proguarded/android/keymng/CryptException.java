/*
 * Crypto failure that wraps a cause and reports under the error name CRYPT_ERR.
 */
package com.rensatec.proguarded.android.keymng;

		public final class CryptException extends SecureException {
			public CryptException(Throwable e) {
				super(e);
			}

			@Override
			public final String getErrorName() {
				return "CRYPT_ERR";
			}
		}
