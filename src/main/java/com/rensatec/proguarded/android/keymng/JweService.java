/*
 * A facade that reports results as status objects instead of exceptions. decryptJwe and
 * encryptInfo check their arguments and delegate to JweDecryptor or JweEncryptor. They convert any
 * JweException with Status.fromException, treat an empty output as a failure, and mark success
 * with Status.success. encryptJwkInfo first parses a JWK string into a JwkKey and then calls
 * encryptInfo. The service's own codes are in the 2100 range, while codes from deeper failures
 * come through unchanged.
 */
package com.rensatec.proguarded.android.keymng;

public class JweService{

	public static final Logger2	LOG		= LoggerFactory2.getLogger(JweService.class);

	public JweService(){
	}

	public static LabeledResult decryptJwe(String encryptedJwe, JwkKey keymanJwk){
		String obj;
		String message = null;
		// These checks come before the decryptor's identical ones, so on this path empty input
		// yields status 2106 and a null key yields 2102, not the 23xx exception codes.
		if(CryptoUtils.isEmpty(encryptedJwe)){
			message = String.format("Argument [%s] is null or empty", "encryptedJwe");
			LOG.error(message);
			return new LabeledResult(new Status(2106, message), null);
		}
		if(keymanJwk == null){
			message = String.format("Argument [%s] is null", "keymanJwk");
			LOG.error(message);
			return new LabeledResult(new Status(2102, message), null);
		}
		LOG.info("Decrypting JSON Encrypted Compact Serialization for keyType [" + keymanJwk.getKeyType() + "]");
		final JweDecryptor jweDecryptor = new JweDecryptor();
		try{
			obj = JweDecryptor.decrypt(encryptedJwe, keymanJwk);
		}catch (final JweException e){
			LOG.error(e.getLocalizedMessage());
			LOG.debug(e.toString());
			return new LabeledResult(Status.fromException(e), null);
		}
		// A successful decrypt that yields an empty string is still reported as failure 2141.
		if(CryptoUtils.isEmpty(obj)){
			LOG.error("Decryption operation return an empty result");
			return new LabeledResult(new Status(2141, "Could not decrypt JWE"), null);
		}
		LOG.info("The information was properly decrypted");
		return new LabeledResult(Status.success(), obj);
	}



	public static LabeledResultAlt encryptInfo(String plainInfo, JwkKey keymanJwk, NameValuePair encryptOptions){
		String obj;
		if(CryptoUtils.isEmpty(plainInfo)){
			final String message = String.format("Argument [%s] is null or empty", "plainInfo");
			LOG.error(message);
			return new LabeledResultAlt(new Status(2101, message), null);
		}
		if(keymanJwk == null){
			final String message = String.format("Argument [%s] is null", "keymanJwk");
			LOG.error(message);
			return new LabeledResultAlt(new Status(2102, message), null);
		}
		// This check is required because JweEncryptor.encrypt reads the options without testing
		// them for null.
		if(encryptOptions == null){
			final String message = String.format("Argument [%s] is null", "encryptOptions");
			LOG.error(message);
			return new LabeledResultAlt(new Status(2103, message), null);
		}
		LOG.info("Encrypting plain info with algorithm: " + encryptOptions.getName() + " and method: " + encryptOptions.getValue());
		final JweEncryptor jweEncryptor = new JweEncryptor(encryptOptions);
		try{
			obj = jweEncryptor.encrypt(plainInfo, keymanJwk);
		}catch (final JweException e2){
			LOG.error(e2.getLocalizedMessage());
			LOG.debug(e2.toString());
			return new LabeledResultAlt(Status.fromException(e2), null);
		}
		// An empty serialized output is reported as failure 2131.
		if(CryptoUtils.isEmpty(obj)){
			LOG.error("Encryption operation return an empty result");
			return new LabeledResultAlt(new Status(2131, "Could not encrypt info"), null);
		}
		LOG.info("The information was properly encrypted");
		return new LabeledResultAlt(Status.success(), obj);
	}

	/**
	 * Only the key string is checked here. plainInfo and encryptOptions are checked later by
	 * encryptInfo, so an empty plaintext together with an unparsable key returns 2132 rather than
	 * 2101.
	 */
	public static LabeledResultAlt encryptJwkInfo(String plainInfo, String jwkStrKey, NameValuePair encryptOptions){
		final String message = String.format("Argument [%s] is null or empty", "jwkStrKey");
		if(CryptoUtils.isEmpty(jwkStrKey)){
			LOG.error(message);
			return new LabeledResultAlt(new Status(2105, message), null);
		}
		LOG.debug("Parsing JWK String representation");
		JwkKey jwk;
		try{
			// The parse error's detail is only logged. The caller receives only the fixed message
			// with code 2132.
			jwk = JwkKey.parse(jwkStrKey);
		}catch (final JwkException e1){
			LOG.error(e1.getLocalizedMessage());
			LOG.debug(e1.toString());
			return new LabeledResultAlt(new Status(2132, "Could not parse the JSON Web Key"), null);
		}
		return JweService.encryptInfo(plainInfo, jwk, encryptOptions);
	}

}
