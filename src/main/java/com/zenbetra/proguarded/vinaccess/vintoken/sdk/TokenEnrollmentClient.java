/*
 * Enrolls a software token with a remote STS. An AES key is derived from the activation code with
 * PBKDF2, a fresh RSA key pair is made, and an encrypted bundle of the code digest, appId,
 * protocol version and public key is sent. The returned seed and activation data are decrypted
 * with the RSA private key to build a Token. The constructor must run first: it reads global
 * settings with defaults, builds per-service overrides keyed by a two-character service code, and
 * collects certificate entries. enroll reads these on each call without reassigning them, picking
 * the service from the first two characters of a ten-character activation code, and turns failures
 * into SdkException2 carrying an error code and step.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import com.cybenor.blocks.util.MessageUtil;

/**
 * Process an enroll operation
 */
public class TokenEnrollmentClient {

	/**
	 * Per-service override keys are the fixed 29-character prefix, a service code, then a suffix.
	 * Keys with nothing between prefix and suffix do not match, such as the global appid key read
	 * in the constructor.
	 */
	private static final String ENDPOINTS_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.endpoints$";
	private static final String APPID_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.appid$";
	private static final String MODE_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.mode$";
	private static final String CERTMAP_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.certmap$";
	
	// Constants
	private static final int RETRY_COUNT = 2;

	private static final String RSA_ALGORITHM = "RSA";
	private static final int RSA_KEY_BITS = 2048;

	private static final String AES_ALGORITHM = "AES";
	private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String PBKDF_ALGORITHM = "PBKDF2WithHmacSHA1";
	private static final int PBKDF_ITERATIONS = 4096;
	private static final int AES_KEY_BITS = 256;
	private static final String SHA256_ALGORITHM = "SHA-256";

	
	/**
	 * enroll only tests the mode against zero, so SOAP_MODE selects the SOAP response class and
	 * any other value, including DEFAULT_MODE, selects REST.
	 */
	private static final int SOAP_MODE = 0;
	private static final int REST_MODE = 1;
	private static final int DEFAULT_MODE = 2;
	
	private static final int TOKEN_TYPE_TOTP_CODE = 0;
	private static final int TOKEN_TYPE_CODE_1 = 1;
	private static final int TOKEN_TYPE_CODE_2 = 2;
	private static final int TOKEN_TYPE_CODE_3 = 3;

	private static final String ORIGIN_KEY = "ORIGEN";
	private static final String REFUSER_KEY = "REFUSER";
	private static final String MOVIL_KEY = "MOVIL";

	private static final Logger LOG = LoggerFactory.getLogger(TokenEnrollmentClient.class);

	/**
	 * Sixteen zero bytes, one AES block, used as the CBC IV for every enrollment request; the
	 * request carries no IV field.
	 */
	private static final byte[] ZERO_IV = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };;

	/**
	 * Certificate entries from configuration, keyed by full property name and handed to the STS
	 * response on each enroll.
	 */
	private Map<String, String> certificates;
	private DeviceInfoProvider config;

	private String protocolVersion;
	private String appId;
	private String endpoints;
	private String defaultDescription;
	private int pbkdfIterations;
	private int pbkdfKeyBits;
	private int keyPairBits;
	
	/**
	 * Global values; a service's own certmap or mode replaces them in enroll unless that value is
	 * -1.
	 */
	private int certificateMapping;
	private int interfaceMode;
	/**
	 * Maps a two-character service code to its overrides; filled once in the constructor and
	 * looked up with the header code of each activation code.
	 */
	private Hashtable<String, ServiceSettings> serviceSettingsMap;

	/**
	 * Creates a new instance. Retrieve connection properties from the provided
	 * implementation of {@link DeviceInfoProvider} and previously loads
	 * certificates for STS operations.
	 * 
	 * @param config
	 *            The provided instance of {@link DeviceInfoProvider}.
	 */

	public TokenEnrollmentClient(DeviceInfoProvider config) {
		this.config = config;
		// Each global setting falls back to the given default when absent; PBKDF2 and RSA sizes
		// default to 4096 iterations, a 256-bit AES key and a 2048-bit RSA key.
		this.protocolVersion = config.getProperty("com.grupobbva.ks.js.servicio.protover", "1.0");
		this.appId = config.getProperty("com.grupobbva.ks.js.servicio.appid", "CASH");
		this.defaultDescription = config.getProperty("com.grupobbva.ks.js.servicio.defaultdesc", "Example Token");
		this.pbkdfIterations = config.getIntProperty("com.grupobbva.ks.js.servicio.pbkdf.iter", PBKDF_ITERATIONS);
		this.pbkdfKeyBits = config.getIntProperty("com.grupobbva.ks.js.servicio.pbkdf.keybits", AES_KEY_BITS);
		this.keyPairBits = config.getIntProperty("com.grupobbva.ks.js.servicio.pubpriv.keybits", RSA_KEY_BITS);
		this.endpoints = config.getProperty("com.grupobbva.ks.js.servicio.endpoints");
		// The default is 2^3 - 1 = 7, cast back from the double that Math.pow returns.
		this.certificateMapping = config.getIntProperty("com.grupobbva.ks.js.servicio.certmap", (int) (Math.pow(2, 3) - 1));
		this.interfaceMode = config.getIntProperty("com.grupobbva.ks.js.servicio.mode", REST_MODE);
		// Per-service overrides and certificates come from the same provider keys; a non-numeric
		// per-service mode or certmap value makes Integer.parseInt throw out of the constructor.
		this.serviceSettingsMap = buildServiceSettings(this.config);
		loadCertificates(config);
	}

	private static String toUpper(String data) {
		// Uses the default locale; the result feeds both the SHA-256 digest and the PBKDF2
		// password in enroll.
		return data.toUpperCase();
	}

	/**
	 * Returns null for a null or empty string, otherwise the properties gathered by
	 * ConfigXmlHandler with the unescape flag passed through; any parse failure is logged and
	 * rethrown as SdkException2 with code 3143.
	 */
	private static Properties parseConfigXml(String xmlConfig, boolean unescape) throws SdkException2 {
		if (xmlConfig != null && !xmlConfig.isEmpty()) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			try {
				// External general and parameter entities are turned off where the factory
				// supports these features.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// The parser does not support these features; keep its defaults
			}
			try {
				SAXParser parser = factory.newSAXParser();
				ConfigXmlHandler handler = new ConfigXmlHandler(unescape);

				parser.parse(new InputSource(new StringReader(xmlConfig)), handler);
				return handler.getProperties();
			} catch (Exception ex) {
				LOG.warn(MessageUtil.startMessage("Parse STSXMLConfig has generated an error. ").append(ex.getLocalizedMessage()).toString(), ex);
				throw new SdkException2(3143, MessageUtil.appendCause(ex, MessageUtil.startMessage("Error parsing token XML configuration: ")));
			}

		}
		return null;
	}

	/**
	 * Rebuilds the map on each call, copying each cert key that ends in digits along with its
	 * value; a key already present is logged and its first value kept.
	 */
	private void loadCertificates(DeviceInfoProvider config) {
		certificates = new HashMap<String, String>();
		for (Enumeration<?> e = config.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.matches("^com.grupobbva.ks.js.servicio.cert(\\d+)$")) {
				if (certificates.containsKey(key)) {
					LOG.warn("Duplicate certificate entry: {}", key);
					continue;
				}
				certificates.put(key, config.getProperty(key));
			}
		}
	}

	/**
	 * Resolves the token type and flags from the STS configuration params
	 * 
	 * @param params
	 * @return Object[]
	 * @throws SdkException2
	 */
	private static Object[] resolveTokenType(Properties params) throws SdkException2 {
		// The defaults are SdkUtil's token type, requirePin true and exclusiveToken false. Only
		// slot 0 is changed below, so the two flags always keep these values.
		Object[] result = new Object[] { SdkUtil.DEFAULT_TOKEN_TYPE, Boolean.TRUE, Boolean.FALSE };
		if (params != null && params.containsKey("TOKENTYPE")) {
			String tokenType = params.getProperty("TOKENTYPE");
			if (tokenType != null && tokenType.trim().length() > 0) {
				// Trimmed and upper-cased before matching, so " totp+ocra " becomes TOTP+OCRA and
				// resolves to TOTP; a blank value keeps the defaults without a log.
				String tokenTypeNormalized = tokenType.trim().toUpperCase();
				if (tokenTypeNormalized.matches("^(GENERIC|TOTP)(\\+OCRA)?$")) {
					result[0] = TokenType.TOTP;
				} else if (tokenTypeNormalized.matches("^HOTP(\\+OCRA)?$")) {
					// HOTP, with or without +OCRA, is rejected with code 3144, step 4 instead of
					// falling back.
					throw new SdkException2(3144, 4, "Token type not supported");
				} else {
					LOG.warn(String.format("Invalid received token type [%s], assuming TOTP", tokenType));
				}
			}
		} else {
			LOG.warn("Null token configuration on the sts response. Assuming default type.");
		}
		return result;
	}

	/**
	 * Builds the per-service settings from the configuration properties
	 * 
	 * @param config
	 * @return Hashtable<String, ServiceSettings>
	 */
	private static Hashtable<String, ServiceSettings> buildServiceSettings(DeviceInfoProvider config) {

		Hashtable<String, ServiceSettings> result = new Hashtable<String, ServiceSettings>();
		for (Enumeration<?> e = config.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.matches(ENDPOINTS_PATTERN) || key.matches(APPID_PATTERN) || key.matches(CERTMAP_PATTERN)
					|| key.matches(MODE_PATTERN)) {
				// Only the two characters after the prefix are used, so prefix + AB.endpoints and
				// prefix + AB.mode both land in the settings for AB.
				String serviceCode = extractServiceName(key);
				ServiceSettingsBuilder serviceSettingsBuilder;
				// The first key seen for a code creates the settings through the builder with that
				// one field; later keys for the same code set their field on that same instance.
				ServiceSettings serviceSettings = result.get(serviceCode);
				if (key.matches(ENDPOINTS_PATTERN)) {
					String endpoint = (String) config.get(key);
					if (serviceSettings != null) {
						serviceSettings.setEndpoints(endpoint);
					} else {
						serviceSettings = new ServiceSettingsBuilder().withEndpoints(endpoint).build();
					}
				} else if (key.matches(APPID_PATTERN)) {
					String appId = (String) config.get(key);
					if (serviceSettings != null) {
						serviceSettings.setAppId(appId);
					} else {
						serviceSettings = new ServiceSettingsBuilder().withAppId(appId).build();
					}
				} else {
					boolean isMode = key.matches(MODE_PATTERN);
					// Both mode and certmap values must be integer strings; parseInt throws
					// otherwise.
					int value = Integer.parseInt((String) config.get(key));
					if (isMode) {
						if (serviceSettings == null) {
							serviceSettings = new ServiceSettingsBuilder().withMode(value).build();
						}
						else {
							serviceSettings.setMode(value);;
						}
					} else {
						if (serviceSettings != null) {
							serviceSettings.setCertMap(value);
						} else {
							serviceSettings = new ServiceSettingsBuilder().withCertMap(value).build();
						}	
					}
				}
				// Re-putting an existing instance changes nothing; for a new instance this
				// registers it.
				result.put(serviceCode, serviceSettings);
			}
		}
		return result;
	}

	/**
	 * Parses a String and splits by # returning an String array.
	 * 
	 * @param data
	 *            The ACTDATA value.
	 * @return The four ACTDATA fields.
	 * @throws SdkException2
	 */
	private static String[] parseActData(String data) throws SdkException2 {
		// Error codes distinguish the cases: blank is 3143/2, no separator is 3144/1, a wrong
		// field count is 3144/2.
		if (data == null || data.trim().length() == 0) {
			throw new SdkException2(3143, 2, "Empty value: ACTDATA");
		} else if (!data.contains("#")) {
			throw new SdkException2(3144, 1,
					"Invalid value format for variable ACTDATA");
		}
		// split drops trailing empty fields, so "a#b#c#" yields three fields and is rejected,
		// while "a#b##d" yields four with an empty third field.
		String[] result = data.split("#");
		if (result.length != 4) {
			throw new SdkException2(3144, 2,
					"Invalid field number for variable ACTDATA");
		}
		return result;
	}

	/**
	 * Extract the service Name from the key
	 * 
	 * @param key
	 * @return serviceName
	 */
	private static String extractServiceName(String key) {
		// The shared key prefix is 29 characters, so this takes characters 29 and 30, the first
		// two after it; prefix + AB.mode gives AB.
		return key.substring(29, 31);
	}

	/**
	 * Extracts the first two chars of an Activation Code representing the Service Id.
	 * 
	 * @param activationCode
	 * @return The two chars representing the Service Id.
	 */
	private static String extractHeaderCode(String activationCode) {
		String result = null;
		if (activationCode != null && activationCode.trim().length() > 0) {
			// Only a code of exactly ten characters selects a service, so "ab12345678" gives AB.
			// Other lengths return null and enroll keeps the global settings. The result is
			// upper-cased, so only upper-case service codes in configuration keys can match.
			if (activationCode.length() != 10) {
				return result;
			}
			result = activationCode.substring(0, 2).toUpperCase();
		}
		return result;
	}

	/**
	 * Process an enroll operation
	 * 
	 * @param activationCode The activation code
	 * @param pin The PIN
	 * @param description The application data sent to the STS
	 * @return An instance of {@link Token}
	 * @throws VinTokenException if the operation is not successful
	 */
	public Token enroll(String activationCode, String pin, String description) throws VinTokenException {

		// err and errStep record the stage reached; the catch blocks build the thrown
		// SdkException2 code and step from them, and err becomes 3144 once the STS answers OK.
		int err = 3113;
		int errStep = 2;
		Exception internalException;

		String actData, seedEnc, seed, serialNumber, appId = this.appId, appData = null;
		String[] activationDataProperties;
		Properties stsConfig;
		Object[] tokenTypeParams;

		try {
			long t0, t0p5;
			t0 = System.currentTimeMillis();
			LOG.debug("Starting enrollment process.");

			String headerCode, activationCodeU, cmpDigest;
			byte[] activationCodeDigest, headerSalt, headerSeedEnc;
			RSAPublicKey rsaPublicKey;
			RSAPrivateKey rsaPrivateKey;
			SecretKeySpec aesKeySpec;
			IvParameterSpec aesIvSpec;

			headerCode = extractHeaderCode(activationCode);

			activationCodeU = toUpper(activationCode);
			// The upper-cased code is hashed with SHA-256. The digest is sent, encoded by
			// EncodingUtil, as the authentication code and also goes Base64-encoded into the
			// encrypted payload.
			activationCodeDigest = CipherUtil.digest(activationCodeU, SHA256_ALGORITHM);

			String authCode = EncodingUtil.encodeBytes(activationCodeDigest);
			cmpDigest = Base64Codec.encode(activationCodeDigest, true);

			errStep = 3;
			// The same salt goes into PBKDF2 and, encoded, into the request as its salt field.
			headerSalt = SdkUtil.generateSalt();

			String salt = EncodingUtil.encodeBytes(headerSalt);

			err = 3113;
			errStep = 4;
			t0p5 = System.currentTimeMillis();
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBKDF_ALGORITHM);
			// PBKDF2-HMAC-SHA1 turns the upper-cased activation code and salt into the AES key,
			// using the configured iteration count and key size.
			PBEKeySpec keySpec = new PBEKeySpec(activationCodeU.toCharArray(), headerSalt, this.pbkdfIterations,
					this.pbkdfKeyBits);
			aesKeySpec = new SecretKeySpec(keyFactory.generateSecret(keySpec).getEncoded(), AES_ALGORITHM);
			t0p5 = System.currentTimeMillis();

			errStep = 5;
			t0p5 = System.currentTimeMillis();
			// A new pair per enrollment: the public key goes into the payload, and the private key
			// later decrypts the seed and, when encrypted, ACTDATA. getEncoded returns the whole
			// encoded public key, not only the modulus.
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(RSA_ALGORITHM);
			keyGen.initialize(this.keyPairBits);
			KeyPair rsaKeyPair = keyGen.genKeyPair();
			rsaPublicKey = (RSAPublicKey) rsaKeyPair.getPublic();
			rsaPrivateKey = (RSAPrivateKey) rsaKeyPair.getPrivate();
			String modulus = Base64Codec.encode(rsaPublicKey.getEncoded(), true);
			t0p5 = System.currentTimeMillis();

			err = 3113;
			errStep = 6;
			t0p5 = System.currentTimeMillis();
			// A service appId replaces the global one only when the header code has settings with
			// a non-null appId. The chosen value goes into the payload, the request and the Token.
			if (headerCode != null && serviceSettingsMap.get(headerCode)!=null && serviceSettingsMap.get(headerCode).getAppId()!=null) {
				appId = serviceSettingsMap.get(headerCode).getAppId();
			}
			// The digest, appId, protocol version and public key are joined, and the Base64
			// SHA-256 of that joined string is joined after them.
			String cipherParams = SdkUtil.joinWithSeparator(cmpDigest, appId, this.protocolVersion, modulus);
			String cipherParamsDigestM = Base64Codec.encode(CipherUtil.digest(cipherParams, SHA256_ALGORITHM), true);
			String stringToEncrypt = SdkUtil.joinWithSeparator(cipherParams, cipherParamsDigestM);

			err = 3113;
			errStep = 7;
			aesIvSpec = new IvParameterSpec(ZERO_IV);
			// getBytes uses the platform default charset; the encoded ciphertext is what is sent
			// as the activation code field.
			headerSeedEnc = CipherUtil.encrypt(stringToEncrypt.getBytes(), aesKeySpec, AES_TRANSFORMATION, aesIvSpec, false);

			String encryptedSalt = EncodingUtil.encodeBytes(headerSeedEnc);

			// appData stays null for a null or empty description. The description only goes to the
			// STS; the Token gets defaultDescription.
			if (description != null && description.length() > 0) {
				appData = EncodingUtil.encodeText(description);
			}
			OathParams s;

			t0p5 = System.currentTimeMillis();
			// Call STS
			int certMap = this.certificateMapping;
			String endpoint = this.endpoints;
			if (headerCode != null && serviceSettingsMap.get(headerCode)!=null) {
				if (serviceSettingsMap.get(headerCode).getCertMap()!=-1) {
					certMap = serviceSettingsMap.get(headerCode).getCertMap();
				}
				if (serviceSettingsMap.get(headerCode).getEndpoints()!=null) {
					endpoint = serviceSettingsMap.get(headerCode).getEndpoints();
				}
			}
			int mode = this.interfaceMode;
			if (headerCode != null && serviceSettingsMap.get(headerCode)!=null&& serviceSettingsMap.get(headerCode).getMode()!=-1) {
				mode = serviceSettingsMap.get(headerCode).getMode();
			}
			StsResponse response;
			if (mode!=0) {
				LOG.info("Using REST interface");
				response = new StsV1Response(config);
			} else {
				LOG.info("Using SOAP interface");
				response = new StsV2Response(config);
			}
			
			t0p5 = System.currentTimeMillis();
			LOG.debug("Processing STS enroll request.");

			response.setAuthenticationCode(authCode);
			response.setActivationCode(encryptedSalt);
			response.setAppData(appData);
			response.setSalt(salt);
			response.setApplicationCode(appId);

			// parseResponse gets the certificates, mapping and endpoint and reports whether the
			// reply was OK; the getters below are read only afterwards.
			boolean resp = response.parseResponse(certificates, certMap, endpoint);
			t0p5 = System.currentTimeMillis();

			if (resp) {
				LOG.debug("Received OK response from STS enroll.");
				// From here on, a CryptoException2 is reported as code 3144, step 3 instead of the
				// current errStep.
				err = 3144;

				actData = response.getActivationData();
				seedEnc = response.getSeed();
				String stsResponseXmlCfg = response.getConfiguration();

				if (actData == null || actData.trim().length() == 0) {
					throw new SdkException2(3143, 2,
							"Error processing response from STS: empty ACTDATA");
				}

				if (seedEnc == null || seedEnc.trim().length() == 0) {
					throw new SdkException2(3143, 3,
							"Error processing response from STS: empty ENSSEMILLA_C");
				}

				byte[] seedPlain = Base64Codec.decode(seedEnc);

				// The seed arrives Base64-encoded and encrypted for the public key sent above. It
				// is decrypted with the private key and kept Base64-encoded for the Token.
				byte[] seedPlainResult = CipherUtil.decrypt(seedPlain, rsaPrivateKey, RSA_TRANSFORMATION, null,
						false);
				seed = Base64Codec.encode(seedPlainResult, true);
				LOG.trace("Extracting ACTDATA values...");

				// ACTDATA containing '#' is read as plain text. Otherwise it is Base64-decoded and
				// RSA-decrypted first, and either way it must split into four fields.
				if (actData.contains("#")) {
					activationDataProperties = parseActData(actData.trim());
				} else {
					activationDataProperties = parseActData(new String(
							CipherUtil.decrypt(Base64Codec.decode(actData.trim()), rsaPrivateKey, RSA_TRANSFORMATION, null, false)));
				}

				// serial
				serialNumber = activationDataProperties[3];

				// properties
				stsConfig = new Properties();
				// Fields 0 to 2 are stored under ORIGEN, REFUSER and MOVIL; field 3 is the serial
				// number above.
				stsConfig.setProperty(MOVIL_KEY, activationDataProperties[2]);
				stsConfig.setProperty(ORIGIN_KEY, activationDataProperties[0]);
				stsConfig.setProperty(REFUSER_KEY, activationDataProperties[1]);

				// get params from returnxmlcfg param.
				if (stsResponseXmlCfg != null && stsResponseXmlCfg.trim().length() > 0) {
					try {
						// The XML configuration is text-decoded and parsed with the unescape flag
						// set, and its properties feed both the OATH parameters and the token
						// type. An UnsupportedEncodingException falls back to the default type
						// with no parameters, while an OathException aborts enrollment.
						Properties stsParams = parseConfigXml(EncodingUtil.decodeText(stsResponseXmlCfg), true);
						s = OathParams.fromProperties(stsParams);
						tokenTypeParams = resolveTokenType(stsParams);
					} catch (UnsupportedEncodingException e) {
						LOG.warn("Was unable to read param RETURNXMLCFG. Cause: " + e.getLocalizedMessage());
						tokenTypeParams = resolveTokenType(null);
						s = null;
					} catch (OathException e) {
						throw new SdkException2(e);
					}

				} else {
					tokenTypeParams = resolveTokenType(null);
					s = null;
				}

			} else {
				// The STS return code is mapped to an SDK error and thrown. For 3130 the message
				// uses the secondary return code and description; for every other code it uses the
				// main ones.
				int sdkError = SdkUtil.mapErrorCode(response.getReturnCode());
				String description0;
				if (sdkError == 3130) {
					description0 = new StringBuilder().append("Received ERROR response from FREJA. Error code [")
							.append(response.getReturnCodeFreja()).append("]: ")
							.append(response.getReturnCodeFrejaDescription()).toString();
				} else {
					description0 = new StringBuilder().append("Received ERROR response from STS. Error code [")
							.append(response.getReturnCode()).append("]: ").append(response.getReturnDescription())
							.toString();
				}
				LOG.error("Error in STS Enroll. Code: " + sdkError + " Caused by: " + description0);
				throw new SdkException2(sdkError, description0);
			}

			// tokenTypeParams is set on every path that reaches here, since each branch above
			// assigns it or throws.
			TokenType tokenType = (TokenType) tokenTypeParams[0];
			Boolean requirePin = (Boolean) tokenTypeParams[1];
			Boolean exclusiveToken = (Boolean) tokenTypeParams[2];

			int schemaVersion = config.getVersionCode();
			String deviceId = config.getDeviceId();
			
			// The creation time is now; s is null when no usable XML configuration came back.
			Token result = new Token(tokenType, serialNumber, this.defaultDescription, seed, pin, deviceId, appId,
					System.currentTimeMillis(), 0, 0, requirePin, exclusiveToken, s, stsConfig);
			TokenMetadata.setMetadata(result, schemaVersion);

			long diff = System.currentTimeMillis() - t0;
			LOG.debug("Enroll operation finished in: " + diff);
			return result;
		} catch (InitializationException e) {
			// These three are not rethrown here; control falls through to the final throw with
			// code 3113 and the step reached.
			internalException = e;
		} catch (NoSuchAlgorithmException e) {
			internalException = e;
		} catch (InvalidKeySpecException e) {
			internalException = e;
		} catch (ExtendedTokenException e) {
			// Token errors keep their extended return code under SDK code 3151.
			throw new SdkException2(3151, e.getExtRc(), e.getMessage(), e);
		} catch (CryptoException2 e) {
			// Before an OK reply err is 3113 and the current step is kept; after it, the step is
			// fixed at 3. So an AES encryption failure gives 3113/7 and a seed decryption failure
			// gives 3144/3.
			throw err == 3113 ? new SdkException2(err, errStep, e.getMessage(), e)
					: new SdkException2(err, 3, e.getMessage(), e);
		} catch (StsException e) {
			throw new SdkException2(e);
		} catch (DeviceInfoException e) {
			// Device info failures are logged with their return code and wrapped rather than
			// converted to SdkException2.
			LOG.error("Error getting Device Info [{}]", e.getRc());
			throw new DeviceInfoWrapperException(e);
		}
		// Reached only from the three catches that store internalException, so it is never null
		// here.
		throw new SdkException2(3113, errStep, internalException.getMessage(), internalException);
	}

}
