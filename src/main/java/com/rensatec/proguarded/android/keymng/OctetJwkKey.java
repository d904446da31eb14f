package com.rensatec.proguarded.android.keymng;

import com.nimbusds.jose.jwk.OctetSequenceKey;
import com.nimbusds.jose.util.Base64URL;

import java.util.UUID;

public class OctetJwkKey extends JwkKey {
	public OctetJwkKey() {
	}

	/**
	 * @param kid
	 *            Key identifier
	 * @param kty
	 *            Key type
	 * @param key
	 *            Key material - symmetric key, base64url encoded
	 * 
	 * @throws JwkException
	 *             if the key type is not accepted
	 */
	public OctetJwkKey(final String kid, final String kty, final String key) throws JwkException {
		if (!kty.equals("oct")) {
			throw new JwkException(2451, "Invalid keytype. KeyType must be 'oct'");
		}

		final Base64URL b64 = new Base64URL(key);
		final String keyid = TextUtil.isNullOrEmpty(kid) ? UUID.randomUUID().toString() : kid;
		final OctetSequenceKey.Builder builder = new OctetSequenceKey.Builder(b64);
		this.jwk = builder.keyID(keyid).build();
	}

	@Override
	public String getKeyId() {
		return super.getKeyId();
	}

	@Override
	public String getKeyType() {
		return super.getKeyType();
	}

	public String getKey() {
		final OctetSequenceKey key = (OctetSequenceKey) this.jwk;
		final Base64URL value = key.getKeyValue();
		return value.toString();
	}

	@Override
	public String toJSONString() {
		return super.toJSONString();
	}
}
