/*
 * Builds a compact JWE from plaintext. The alg and enc header values come from the encryptOptions
 * name and value supplied at construction, for example "RSA-OAEP-256" and "A256GCM". encrypt
 * checks its arguments and options, builds the header and payload, gets an encrypter from
 * createEncrypter, encrypts, and serializes the result. createEncrypter uses the same name rules
 * as the decrypting counterpart, but for RSA it takes the public key. Failures leave as
 * JweException with codes between 2201 and 2255.
 */
package com.rensatec.proguarded.android.keymng;

import com.nimbusds.jose.Algorithm;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEEncrypter;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.AESEncrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.jwk.KeyType;
import com.nimbusds.jose.jwk.OctetSequenceKey;

import com.cybenor.blocks.util.MessageUtil;

public class JweEncryptor{

	public static final Logger2	LOG	= LoggerFactory2.getLogger(JweEncryptor.class);
	/**
	 * The name is the JWE algorithm and the value is the content encryption method. encrypt reads
	 * both on every call without a null check on the pair itself, so it must be set.
	 */
	public NameValuePair				encryptOptions;

	/**
	 * Constructor de JweEncryptor.java.
	 */
	public JweEncryptor(NameValuePair encryptOptions){
		this.encryptOptions = encryptOptions;
	}

	public static JWEEncrypter createEncrypter(Algorithm jweAlgName, JwkKey keymanJwk) throws JweException{
		if(jweAlgName.getName().matches("(?i)^rsa(.)+")){
			if(!keymanJwk.getKeyType().equals(KeyType.RSA.getValue())){
				LOG.error("Invalid key type: The key must be RSA");
				throw new JweException(2251, "Invalid key type: The key must be RSA");
			}
			// RSA encryption uses the public half of the key, and there is no reflective fallback
			// here. A JwkException from the conversion becomes 2252.
			try{
				return new RSAEncrypter(keymanJwk.toRSAPublicKey());
			}catch (final JwkException e){
				throw new JweException(2252, e.getMessage());
			}
		}
		if(jweAlgName.getName().matches("(?i)^a(.)+") || jweAlgName.getName().matches("(?i)^dir$")){
			if(!keymanJwk.getKeyType().equals(KeyType.OCT.getValue())){

				LOG.error("Invalid key type: The Key must be Octet Sequenced");
				throw new JweException(2253, "Invalid key type: The Key must be Octet Sequenced");
			}
			final OctetSequenceKey octetJwk = keymanJwk.toOctetSequenceKey();
			// A key length that the chosen constructor rejects becomes 2254, with the key id in
			// brackets, or empty brackets if there is no key id.
			try{
				if(jweAlgName.getName().matches("(?i)^dir$")){
					return new DirectEncrypter(octetJwk.toByteArray());
				}
				return new AESEncrypter(octetJwk.toByteArray());
			}catch (final Exception e){
				LOG.debug("The AES Key has invalid length", e);
				final String kid = CryptoUtils.isEmpty(keymanJwk.getKeyId()) ? "" : keymanJwk.getKeyId();
				throw new JweException(2254, MessageUtil.concat("The AES Key [", kid, "] has invalid length"), e);
			}
		}
		LOG.error("Could not find encrypter asociated with algorithm [" + jweAlgName.getName() + "]");
		throw new JweException(2255, "Could not find encrypter asociated with algorithm [" + jweAlgName.getName() + "]");
	}

	/**
	 * The checks run in order (plaintext, key, algorithm name, method value) and give the codes
	 * 2201 to 2204.
	 */
	public final String encrypt(String plainInfo, JwkKey keymanJwk) throws JweException{
		String headerAlg;
		if(CryptoUtils.isEmpty(plainInfo)){
			headerAlg = String.format("Argument [%s] is null or empty", "plainInfo");
			LOG.error(headerAlg);
			throw new JweException(2201, headerAlg);
		}
		if(keymanJwk == null){
			headerAlg = String.format("Argument [%s] is null", "keymanJwk");
			LOG.error(headerAlg);
			throw new JweException(2202, headerAlg);
		}
		if(CryptoUtils.isEmpty(encryptOptions.getName())){
			LOG.error("Could not encrypt info: Invalid Algorithm was provided");
			throw new JweException(2203, "Could not encrypt info: Invalid Algorithm was provided");
		}
		if(CryptoUtils.isEmpty(encryptOptions.getValue())){
			LOG.error("Could not encrypt info: Invalid Encryption Method was provided");
			throw new JweException(2204, "Could not encrypt info: Invalid Encryption Method was provided");
		}
		// Nimbus parse accepts unrecognised names and does not fail here. An unknown alg therefore
		// only fails later, in createEncrypter with 2255 or during encryption.
		final JWEAlgorithm headerAlg2 = JWEAlgorithm.parse(encryptOptions.getName());
		final EncryptionMethod headerEnc = EncryptionMethod.parse(encryptOptions.getValue());
		final JWEHeader jweHeader = new JWEHeader(headerAlg2, headerEnc);
		final Payload payload = new Payload(plainInfo);
		final JWEObject jweObject = new JWEObject(jweHeader, payload);
		LOG.debug("Getting encrypter implentation from algorithm [" + headerAlg2.getName() + "]");
		// Errors the encrypter raises while encrypting, such as an enc it does not support, arrive
		// as a JOSEException and become 2231. An IllegalStateException means the object was not in
		// the unencrypted state and becomes 2232.
		try{
			final JWEEncrypter encrypter = JweEncryptor.createEncrypter(headerAlg2, keymanJwk);
			LOG.debug("Performing encrypt operation");
			jweObject.encrypt(encrypter);
		}catch (final JOSEException e){
			LOG.debug("Error encrypting with key [" + keymanJwk.getKeyId() + "]: " + e.getLocalizedMessage(), e);
			throw new JweException(2231, "Could not encrypt JWE. " + e, e);
		}catch (final IllegalStateException e){
			LOG.debug("Error encrypting with key [" + keymanJwk.getKeyId() + "]: " + e.getLocalizedMessage(), e);
			throw new JweException(2232, "Could not perform encrypt operation: JWE state is different from 'unencrypted'");
		}
		LOG.debug("Serializing JWE in compact form");
		try{
			// Compact serialization joins the five Base64URL parts with dots. It only works after
			// encryption, otherwise the result is 2233.
			return jweObject.serialize();
		}catch (final IllegalStateException e){
			LOG.debug(e.getLocalizedMessage(), e);
			throw new JweException(2233, "Can not serialize JWE in non encrypted or decrypted state");
		}
	}
}
