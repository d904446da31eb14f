/*
 * Validates a device configuration, initializes the shared SDK state from it, and then adds tokens
 * described in configuration properties to the repository. init runs checkConfig, which rejects
 * the configuration if there is no config object, no repository, a blank device id or no endpoints
 * key. init then assigns the device config, repository, client and a configured TokenManager and
 * marks the instance initialized. Last, it parses each preset property into a Token. An entry that
 * does not match the expected shape, or fails while parsing or storing, is logged and skipped.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.BaseSdk;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoProvider;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EncodingUtil;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.ExtendedTokenException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OathParams;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenClient;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenManager;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Token;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinTokenSDKBBVA extends BaseSdk {

	private static final Logger logger = LoggerFactory.getLogger(VinTokenSDKBBVA.class);

	/**
	 * Only the presence of this key is checked, not its value. checkConfig fails with code 1001
	 * when it is absent.
	 */
	private static final String stsEndpointsKey = "com.grupobbva.ks.js.servicio.endpoints";
	private static final String presetTokenPrefix = "com.zenbetra.vinaccess.vintoken.presets.token.";
	/**
	 * Eight fields in this order: type, serial, seed, crypto, digits, a second digits field, and
	 * two boolean flags. Fields two to four need at least one character, while fields five and six
	 * may be empty.
	 */
	private static final String presetTokenPattern = "(TOTP|HOTP|CHROTP);.+;.+;.+;.*;.*;(true|false);(true|false)";

	/**
	 * The checks run in order and the first failure throws code 1001. A DeviceInfoException from
	 * reading the unique id is wrapped instead, and an id made only of whitespace counts as
	 * missing.
	 */
	@Override
	public void checkConfig(DeviceInfoProvider deviceConfig) throws InitializationException {

		if (deviceConfig == null) {
			throw new InitializationException(1001, "Could not initialize configuration object.");
		}

		if (deviceConfig.getRepository() == null) {
			throw new InitializationException(1001, "Could not initialize persistent storage.");
		}

		String uid;
		try {
			uid = deviceConfig.getDeviceUniqueId();
		} catch (DeviceInfoException ex) {
			throw new InitializationException(ex);
		}
		if (uid == null || uid.trim().length() == 0) {
			throw new InitializationException(1001, "Could not retrieve device unique info.");
		}

		if (!deviceConfig.containsKey(stsEndpointsKey)) {
			throw new InitializationException(1001, "Missing required STS endpoint configuration parameters.");
		}
	}

	@Override
	public void init(DeviceInfoProvider config, TokenClient client) throws InitializationException {

		checkConfig(config);

		// These fields are set, and initialized is marked, before the presets load because
		// loadPresetTokens reads deviceConfig and repository. If preset loading throws, init fails
		// but the fields stay set.
		this.deviceConfig = config;
		this.repository = config.getRepository();
		this.tokenClient = client;
		this.tokenManager = new TokenManager();
		this.tokenManager.configure(config);
		this.initialized = true;
		
		try {
			loadPresetTokens();
		} catch (VinTokenException e) {
			throw new InitializationException(e);
		}
	}

	private void loadPresetTokens() throws DeviceInfoException {
		String uid = deviceConfig.getDeviceUniqueId();
		Enumeration<Object> keys = deviceConfig.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Only the value matters; whatever follows the prefix in the key appears only in log
			// messages.
			if (key.startsWith(presetTokenPrefix)) {
				String preset = deviceConfig.getProperty(key);
				if (preset.matches(presetTokenPattern)) {
					String[] arr = preset.split(";");
					// "TOTP;SN1;seed;sha1;6;;true;false" splits into 8 parts and keeps the empty
					// sixth field, because String.split drops only trailing empty strings and the
					// last field is always true or false. A value containing an extra ';' still
					// matches the pattern, since .+ accepts ';', but it splits into more parts and
					// is rejected here.
					if (arr.length==8) {
						Token t;
						try {
							String id = arr[1];
							logger.debug("Preset token with serial ["+id+"] contained in init file. Adding it...");
							TokenType type = TokenType.fromString(arr[0]);
							String seed = arr[2];
							try {
								if (false) {
									throw (UnsupportedEncodingException) null;
								}
								// A seed written as "{B64}" followed by text has the
								// five-character marker stripped, and the rest goes to
								// EncodingUtil.decodeBase64. On UnsupportedEncodingException the
								// raw field is used.
								if (seed.startsWith("{B64}")) {
									seed = EncodingUtil.decodeBase64(seed.substring(5));
								}
							} catch (UnsupportedEncodingException e) {
								seed = arr[2];
							}
							// For example, "sha1" is stored as "SHA1".
							String crypto = arr[3].toUpperCase();
							String digits = arr[4];
							String digitsF = arr[5];
							boolean pinForCompute = Boolean.parseBoolean(arr[6]);
							boolean pinForData = Boolean.parseBoolean(arr[7]);
							long created = System.currentTimeMillis();
							OathParams params = new OathParams();
							t = new Token(type,id,seed,crypto,digits,uid,digitsF,created,0,0,pinForCompute,pinForData,params);
							repository.addToken(t);
						}
						catch (ExtendedTokenException e) {
							logger.trace("Error parsing token: ", e);
							logger.warn("Error parsing token with key ["+key+"]: "+ e.getMessage());
						} catch (RepositoryException2 e) {
							logger.trace("Error accessing repository: ", e);
							logger.warn("Error accessing repository to check preset token ["+key+"]: "+ e.getMessage());
						}
					}
					else {
						logger.warn("Unsupported preset token format for key ["+key+"]");
					}
				}
				else {
					logger.warn("Unsupported preset token format for key ["+key+"]");
				}
			}
		}
	}
}
