/*
 * Wraps one Nimbus JWK built from an RSA public key or key pair, a secret key, a freshly generated
 * AES or RSA key, or a parsed JSON string. The key-taking constructors substitute a random UUID
 * when the key ID is null or empty. Failures are logged through LOG and thrown as JwkException
 * with a numeric code per cause. The accessors read from the wrapped JWK, so after the no-argument
 * constructor they throw until a subclass sets jwk.
 */
package com.rensatec.proguarded.android.keymng;

import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.KeyType;
import com.nimbusds.jose.jwk.OctetSequenceKey;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.util.Base64URL;

import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class JwkKey {

	private final static Logger2 LOG = LoggerFactory2.getLogger(JwkKey.class);
	/**
	 * Protected so subclasses can assign it, as OctetJwkKey's constructor does; null until set.
	 */
	protected JWK jwk;

	public JwkKey() {
		this.jwk = null;
	}

	/**
	 * Used by parse to keep whatever key type JWK.parse returned, leaving its key ID untouched.
	 */
	private JwkKey(final JWK jwk) {
		this.jwk = jwk;
	}

	public JwkKey(final String kid, final RSAPublicKey publicKey) {
		final String keyid = TextUtil.isNullOrEmpty(kid) ? UUID.randomUUID().toString() : kid;
		final RSAKey.Builder builder = new RSAKey.Builder(publicKey);
		this.jwk = builder.keyID(keyid).build();
	}

	public JwkKey(final String kid, final RSAPublicKey publicKey, final RSAPrivateKey privateKey) {
		final String keyid = TextUtil.isNullOrEmpty(kid) ? UUID.randomUUID().toString() : kid;
		final RSAKey.Builder builder = new RSAKey.Builder(publicKey);
		this.jwk = builder.privateKey(privateKey).keyID(keyid).build();
	}

	public JwkKey(final String kid, final SecretKey secretKey) {
		final String keyid = TextUtil.isNullOrEmpty(kid) ? UUID.randomUUID().toString() : kid;
		// getEncoded gives the raw key bytes, which are Base64URL-encoded as the k value of an oct
		// key.
		final byte[] encoded = secretKey.getEncoded();
		final Base64URL base64 = Base64URL.encode(encoded);
		final OctetSequenceKey.Builder builder = new OctetSequenceKey.Builder(base64);
		this.jwk = builder.keyID(keyid).build();
	}

	public static JwkKey generateAESKey(final String kid, final int size) throws JwkException {
		KeyGenerator keyGen=null;
		try {
			// The provider is looked up before the size is checked, so a missing AES provider
			// reports 2431 even for a size of 0.
			keyGen = KeyGenerator.getInstance("AES");
		} catch (final NoSuchAlgorithmException e1) {
			JwkKey.LOG.error("Could not find provider that supports AES Key generation");
			throw new JwkException(2431, "Could not find provider that supports RSA Key generation");
		}

		if (size <= 0) {
			JwkKey.LOG.error("The size must be greater than 0");
			throw new JwkException(2432, "The size must be greater than 0");
		}

		JwkKey.LOG.debug("Generating JWK - AES Key with size '" + size + "'");
		try {
			// A size the provider rejects, such as 100 for AES, raises InvalidParameterException
			// and maps to 2433.
			keyGen.init(size);
		} catch (final InvalidParameterException e) {
			JwkKey.LOG.error("Invalid AES key size. " + e.getMessage());
			throw new JwkException(2433, "Invalid AES key size. " + e.getMessage(), e);
		}
		final SecretKey obj = keyGen.generateKey();

		// The key ID is resolved here and again in the constructor; the second check sees a
		// non-empty value and keeps it.
		final String keyid = TextUtil.isNullOrEmpty(kid) ? UUID.randomUUID().toString() : kid;
		return new JwkKey(keyid, obj);
	}

	public static JwkKey generateRSAKey(final String kid, final int size) throws JwkException {
		KeyPairGenerator keyGen = null;
		try {
			keyGen = KeyPairGenerator.getInstance("RSA");
		} catch (NoSuchAlgorithmException ex) {
			JwkKey.LOG.error("Could not find provider that supports RSA Key generation");
			throw new JwkException(2421, "Could not find provider that supports RSA Key generation");
		}

		// Sizes of 0 and below are refused with 2422 before initialize is called.
		if (size <= 0) {
			JwkKey.LOG.error("The size must be greater than '0'");
			throw new JwkException(2422, "The size must be greater than 0");
		}

		JwkKey.LOG.debug("Generating JWK - RSA Key with size '" + size + " bits'");

		try {
			// Sizes the provider refuses raise InvalidParameterException and map to 2423.
			keyGen.initialize(size);
		} catch (final InvalidParameterException e) {
			JwkKey.LOG.error("Invalid RSA key size. " + e.getMessage());
			throw new JwkException(2423, "Invalid RSA key size. " + e.getMessage(), e);
		}
		final KeyPair gp = keyGen.generateKeyPair();

		final String keyid = TextUtil.isNullOrEmpty(kid) ? UUID.randomUUID().toString() : kid;
		// The casts hold because an RSA KeyPairGenerator yields keys of the RSA interface types.
		return new JwkKey(keyid, (RSAPublicKey) gp.getPublic(), (RSAPrivateKey) gp.getPrivate());
	}

	public static JwkKey parse(final String jwkString) throws JwkException {
		// Null and empty strings are refused with 2401 before parsing; malformed JSON or JWK
		// content maps to 2411.
		if (TextUtil.isNullOrEmpty(jwkString)) {
			JwkKey.LOG.error( String.format("Argument [%s] is null or empty", "jwkString"));
			throw new JwkException(2401, String.format("Argument [%s] is null or empty", "jwkString"));
		}

		JwkKey.LOG.debug("Generating JWK from JSON String representation");
		try {
			// JWK.parse picks the key type from the kty member, so the result may be RSA, oct or
			// another type. Only the matching toRSAKey or toOctetSequenceKey call then succeeds.
			final JWK jwk = JWK.parse(jwkString);
			return new JwkKey(jwk);
		} catch (ParseException ex) {
			JwkKey.LOG.error("Error parsing JWK. Cause: " + ex.getLocalizedMessage());
			throw new JwkException(2411, "Error parsing JWK. Cause: " + ex.getLocalizedMessage());
		}
	}

	public String getKeyId() {
		// Throws NullPointerException while jwk is still null, as after the no-argument
		// constructor.
		return this.jwk.getKeyID();
	}

	public String getKeyType() {
		final KeyType keyType = this.jwk.getKeyType();
		// Returns the kty text, such as RSA or oct.
		return keyType.getValue();
	}

	public String toJSONString() {
		return this.jwk.toJSONString();
	}

	public OctetSequenceKey toOctetSequenceKey() {
		// A plain cast: a JWK of another type throws ClassCastException.
		return (OctetSequenceKey) this.jwk;
	}

	public RSAKey toRSAKey() {
		return (RSAKey) this.jwk;
	}

	public RSAPrivateKey toRSAPrivateKey() throws JwkException {
		// The cast in toRSAKey runs outside the try, so a non-RSA key throws ClassCastException
		// instead of JwkException 2442.
		final RSAKey rsaKey = this.toRSAKey();
		try {
			return rsaKey.toRSAPrivateKey();
		} catch (final Exception e) {
			throw new JwkException(2442, new StringBuilder("Error getting RSA private part of Key. ").append(e.getMessage()).toString(), e);
		}
	}

	public RSAPublicKey toRSAPublicKey() throws JwkException {
		// Conversion failures become 2441, while a wrong key type still throws ClassCastException
		// from the cast.
		final RSAKey rsaKey = this.toRSAKey();
		try {
			return rsaKey.toRSAPublicKey();
		} catch (final Exception e) {
			throw new JwkException(2441, new StringBuilder("Error getting RSA public part of Key. ").append(e.getMessage()).toString(), e);
		}
	}

}
