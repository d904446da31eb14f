package com.rensatec.proguarded.android.keymng;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Factory used to decode an X.509 encoded RSA public key from its String
 * representation in base 64 and to get the corresponding {@link PublicKey}.
 *
 */
public final class KeyParser {

	/**
	 * Given a string which represents a public key in base64, decode the key
	 * and obtain the corresponding {@link PublicKey}.
	 *
	 * @param key key codified in base64.
	 * @return X.509 encoded RSA Public Key.
	 * @throws CryptException if the specified algorithm is not available
	 *                        or invalid key specification.
	 */
	public static PublicKey decodePublicKey(final String key)
			throws CryptException {
		PublicKey pubKey;
		try {
			// The key must be Base64 of a DER X.509 SubjectPublicKeyInfo for RSA. Malformed Base64
			// throws IllegalArgumentException from the decoder, not CryptException.
			final byte[] encKey = Base64Codec2.decode(key);
			final X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encKey);
			final KeyFactory keyFactory = KeyFactory
					.getInstance("RSA"); //$NON-NLS-1$
			pubKey = keyFactory.generatePublic(pubKeySpec);
		} catch (final NoSuchAlgorithmException e) {
			throw new CryptException(e);
		} catch (final InvalidKeySpecException e) {
			throw new CryptException(e);
		}

		return pubKey;
	}

}
