/*
 * Turns a compact JWE string back into its plaintext using a JwkKey. decrypt checks its arguments,
 * parses the string with Nimbus JWEObject, asks createDecrypter for a decrypter that matches the
 * header's alg, decrypts, and returns the payload as text. createDecrypter chooses by algorithm
 * name: names starting with "RSA" need an RSA key, while names starting with "A" or equal to "dir"
 * need an octet-sequence key. Each failure leaves the class as a JweException with a numeric code
 * between 2301 and 2356.
 */
package com.rensatec.proguarded.android.keymng;

import com.nimbusds.jose.Algorithm;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEDecrypter;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.AESDecrypter;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.jwk.KeyType;
import com.nimbusds.jose.jwk.OctetSequenceKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.PrivateKey;
import java.text.ParseException;

import com.cybenor.blocks.util.MessageUtil;

public class JweDecryptor{

	public static final Logger2	LOG	= LoggerFactory2.getLogger(JweDecryptor.class);

	/**
	 * Constructor de JweDecryptor.java.
	 */
	public JweDecryptor(){
	}

	public static JWEDecrypter createDecrypter(Algorithm jweAlgName, JwkKey keymanJwk) throws JweException{
		// matches() must cover the whole name, and (.)+ needs at least one more character. So
		// "RSA-OAEP-256" or "RSA1_5" match, but a bare "RSA" does not.
		if(jweAlgName.getName().matches("(?i)^rsa(.)+")){
			if(!keymanJwk.getKeyType().equals(KeyType.RSA.getValue())){
				LOG.error("Invalid key type: The key must be RSA");
				throw new JweException(2351, "Invalid key type: The key must be RSA");
			}
			// The inner catch handles NoSuchMethodError by retrying through the PrivateKey
			// constructor with reflection. If the reflection fails, the result is 2356 with the
			// NoSuchMethodError's message. A JwkException from toRSAPrivateKey on either route
			// becomes 2352.
			try{
				try{
					return new RSADecrypter(keymanJwk.toRSAPrivateKey());
				}catch (final java.lang.NoSuchMethodError e){
					// Fallback for library versions that only offer the PrivateKey constructor
					try{
						final Constructor<?> constructor = RSADecrypter.class.getConstructor(PrivateKey.class);
						return (RSADecrypter)constructor.newInstance(keymanJwk.toRSAPrivateKey());
					}catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e2){
						throw new JweException(2356, e.getMessage());
					}
				}
			}catch (final JwkException e){
				throw new JweException(2352, e.getMessage());
			}
		}
		// This covers AES key-wrap names such as "A128KW" and the exact name "dir", matched
		// case-insensitively. Names such as "ECDH-ES" match neither branch and end in 2355.
		if(jweAlgName.getName().matches("(?i)^a(.)+") || jweAlgName.getName().matches("(?i)^dir$")){
			if(!keymanJwk.getKeyType().equals(KeyType.OCT.getValue())){

				LOG.error("Invalid key type: The Key must be Octet Sequenced");
				throw new JweException(2353, "Invalid key type: The Key must be AES (Octet sequenced)");
			}
			// This conversion sits outside the try below, so only exceptions from the decrypter
			// constructors are reported as 2354.
			final OctetSequenceKey octetJwk = keymanJwk.toOctetSequenceKey();
			// "dir" uses the key bytes directly as the content key, while the other names use AES
			// key wrapping. Key lengths that a constructor rejects are caught by the broad catch
			// below.
			try{
				if(jweAlgName.getName().matches("(?i)^dir$")){
					return new DirectDecrypter(octetJwk.toByteArray());
				}
				return new AESDecrypter(octetJwk.toByteArray());
			}catch (final Exception e){
				LOG.debug("The AES Key has invalid length", e);
				// A missing key id shows up as empty brackets in the message.
				final String kid = CryptoUtils.isEmpty(keymanJwk.getKeyId()) ? "" : keymanJwk.getKeyId();
				throw new JweException(2354, MessageUtil.concat("The AES Key [", kid, "] has invalid length"), e);
			}
		}
		LOG.error("Could not find decrypter asociated with algorithm [" + jweAlgName.getName() + "]");
		throw new JweException(2355, "Could not find decrypter asociated with algorithm [" + jweAlgName.getName() + "]");
	}

	/**
	 * headerAlg only holds the error text for the argument checks.
	 */
	public static String decrypt(String encryptedJwe, JwkKey keymanJwk) throws JweException{
		String headerAlg;
		if(CryptoUtils.isEmpty(encryptedJwe)){
			headerAlg = String.format("Argument [%s] is null or empty", "encryptedJwe");
			LOG.error(headerAlg);
			throw new JweException(2301, headerAlg);
		}
		if(keymanJwk == null){
			headerAlg = String.format("Argument [%s] is null", "keymanJwk");
			LOG.error(headerAlg);
			throw new JweException(2302, headerAlg);
		}
		LOG.debug("Parsing encrypted JWE from String representation");
		JWEObject jweObject;
		try{
			// A string that is not a valid compact JWE becomes 2321.
			jweObject = JWEObject.parse(encryptedJwe);
		}catch (ParseException e){
			LOG.debug("Could not parse JWE from String representation", e);
			throw new JweException(2321, "Could not parse JWE from String representation", e);
		}
		LOG.debug("Getting decrypter implentation from algorithm [" + jweObject.getHeader().getAlgorithm() + "]");
		try{
			// A JOSEException from decrypt becomes 2322. An IllegalStateException, which decrypt
			// raises when the object is not in the encrypted state, becomes 2323.
			final JWEDecrypter decrypter = JweDecryptor.createDecrypter(jweObject.getHeader().getAlgorithm(), keymanJwk);
			LOG.debug("Performing decrypt operation");
			jweObject.decrypt(decrypter);
		}catch (final JOSEException e){
			LOG.debug("Error decrypting with key [" + keymanJwk.getKeyId() + "]: " + e.getLocalizedMessage(), e);
			throw new JweException(2322, "Could not decrypt JWE. " + e, e);
		}catch (final IllegalStateException e){
			LOG.debug("Error encrypting with key [" + keymanJwk.getKeyId() + "]: " + e.getLocalizedMessage(), e);
			throw new JweException(2323, "Could not perform encrypt operation: JWE state is different from 'encrypted'");
		}
		final Payload payload = jweObject.getPayload();
		// A null payload becomes 2324. Otherwise the payload's text form is returned.
		if(payload == null){
			LOG.error("The JWE object could not be decrypted: Null payload");
			throw new JweException(2324, "The JWE object could not be decrypted: Null payload");
		}
		return payload.toString();
	}
}
