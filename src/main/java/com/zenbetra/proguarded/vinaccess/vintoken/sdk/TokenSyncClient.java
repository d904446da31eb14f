/*
 * Sends a token synchronization request through StsClient and converts the return code into a
 * TokenState or an SdkException2. The constructor reads the protocol version, app id, PBKDF
 * iterations, key bits and endpoint list from the DeviceInfoProvider, with defaults, and builds
 * the StsClient once. synchronize joins the device info and request fields and appends their
 * digest. It then either Base64-encodes that message or encrypts it with an AES key derived by
 * PBKDF2 from the derivation key and a fresh salt. buildRequestProperties packs the result for
 * sending.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenSyncClient {

	private static final String AES_ALGORITHM = "AES";
	private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String PBKDF_ALGORITHM = "PBKDF2WithHmacSHA1";
	private static final int PBKDF_ITERATIONS = 4096;
	private static final int KEY_BITS = 256;
	private static final String DIGEST_ALGORITHM = "SHA-256";
	private static final Logger LOG = LoggerFactory.getLogger(TokenSyncClient.class);

	/**
	 * The same 16-byte IV is passed to every AES-CBC encryption in synchronize. Only the salt
	 * changes from one request to the next.
	 */
	private static final byte[] IV_BYTES = { 75, 114, 99, 12, -9, -62, -53, -28, 21, -82, 43, -67, -48, 80, 125, 4 };

	private DeviceInfoProvider config;
	private String protocolVersion;
	private String appId;
	private int iterations;
	private int keyBits;
	private String endpoints;
	private StsClient stsClient;

	public TokenSyncClient(DeviceInfoProvider config) throws InitializationException {
		this.config = config;
		this.protocolVersion = config.getProperty("com.grupobbva.ks.js.servicio.protover", "1.0");
		this.appId = config.getProperty("com.grupobbva.ks.js.servicio.appid", "CASH");
		this.iterations = config.getIntProperty("com.grupobbva.ks.js.servicio.pbkdf.iter", PBKDF_ITERATIONS);
		this.keyBits = config.getIntProperty("com.grupobbva.ks.js.servicio.pbkdf.keybits", KEY_BITS);
		// There is no default here, so endpoints is null when the key is missing, and that null is
		// passed to StsClient.
		this.endpoints = config.getProperty("com.grupobbva.ks.js.servicio.endpoints");
		this.stsClient = new StsClient(null, endpoints);
	}

	/**
	 * Of its parameters, only the encrypted data, serial number, protocol version, salt and key
	 * digest are written into the request.
	 */
	private static Properties buildRequestProperties(String appId, String encryptedData, String deviceInfo,
			String protocolVersion, String serialNumber, String pin, String derivationKeyDigest, byte[] salt) {

		Properties props = new Properties();
		props.setProperty("ENC256", encryptedData);

		props.setProperty("SERIAL", serialNumber);

		props.setProperty("PROTVER", protocolVersion);

		// The salt is always sent, because synchronize generates one even when no key is derived
		// from it.
		props.setProperty("SALT", EncodingUtil.encodeBytes(salt));

		// AUTHCODEHash is present only when a derivation key was given.
		if (derivationKeyDigest != null) {
			props.setProperty("AUTHCODEHash", derivationKeyDigest);
		}
		return props;
	}

	/**
	 * Do the synchronization process with server. In summary:
	 * 
	 * - Join the device info, app id, protocol version, code and token serial,
	 * then append the digest of the joined string. - Encode it in B64, or encrypt
	 * it with the key derived from the derivation key when one is given. - Add to
	 * request the protocol version, serial number and salt.
	 * 
	 * @param token registered token
	 * @param code personal identification code
	 * @param derivationKey secret the encryption key is derived from, or null
	 * @return the token state after a successful synchronization
	 * @throws SdkException2 if the request cannot be built or the server rejects it
	 */
	public TokenState synchronize(Token token, String code, String derivationKey) throws SdkException2 {

		long ini = System.currentTimeMillis();
		LOG.debug("Starting synchronization process.");

		String deviceInfo = null;
		try {
			// Device info is read on every call, and a failure ends the call before anything is
			// sent.
			deviceInfo = config.getDeviceInfo();

		} catch (DeviceInfoException e) {

			LOG.error("Error getting Device Info [{}]", e.getRc());
			throw new SdkException2(e);
		}

		long tiene = System.currentTimeMillis();

		// Join the device info with the request fields
		String msg = SdkUtil.joinWithSeparator(deviceInfo, appId, protocolVersion, code, token.getSerialValue());
		// Compute digest and concatenate
		msg = SdkUtil.joinWithSeparator(msg, CryptoUtil.computeDigest(msg));

		byte[] salt;
		try {
			// The salt is generated before the branch, so both the encoded path and the encrypted
			// path send a salt.
			salt = SdkUtil.generateSalt();
		} catch (NoSuchAlgorithmException e) {
			throw new SdkException2(3202, e);
		}

		String b64;
		String derivationKeyDigest;
		// Without a derivation key the message is only Base64-encoded and no key digest is sent.
		if (derivationKey == null) {
			LOG.debug("Encoding Synch request in B64.");
			b64 = EncodingUtil.encodeBase64(msg);
			derivationKeyDigest = null;
		} else {
			LOG.debug("Encoding Synch request with derivation key.");
			try {
				// Derivar la clave

				LOG.debug("Generating derivation key. Iterations:[" + iterations + "] BitLen:[" + keyBits + "]");
				SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF_ALGORITHM);
				// With the defaults of 4096 iterations and 256 bits, PBKDF2 yields a 32-byte key,
				// which is used directly as an AES-256 key.
				SecretKey secret = skf
						.generateSecret(new PBEKeySpec(derivationKey.toCharArray(), salt, iterations, keyBits));
				SecretKeySpec secretKey = new SecretKeySpec((secret.getEncoded()), AES_ALGORITHM);
				LOG.debug("Encoding the synchronization data with the derivation key.");

				IvParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);

				// Encrypt
				byte[] encrypted = CryptoUtil.encrypt(msg.getBytes(), secretKey, AES_CBC_TRANSFORMATION, ivSpec, false);

				// Encode in B64
				b64 = EncodingUtil.encodeBytes(encrypted);
				// A SHA-256 digest of the derivation key is sent instead of the key itself.
				derivationKeyDigest = CryptoUtil.digest(derivationKey, DIGEST_ALGORITHM);
			} catch (GeneralSecurityException e) {
				throw new SdkException2(3202, e);
			} catch (CryptoException2 e) {
				throw new SdkException2(e);
			}

		}

		// These timings are used only in the debug log on success.
		long encript = System.currentTimeMillis() - tiene;

		LOG.debug("Preparing STS sync request.");
		Properties requestProperties = buildRequestProperties(appId, b64, deviceInfo, protocolVersion,
				token.getSerialValue(), code, derivationKeyDigest, salt);

		// Hacer la llamada al servicio

		long tiene2 = System.currentTimeMillis();
		Properties responseProperties;

		LOG.debug("Performing STS sync request.");
		try {
			responseProperties = stsClient.send(requestProperties);
		} catch (StsException e) {
			throw new SdkException2(e);
		}
		long tarda = System.currentTimeMillis() - tiene2;

		LOG.debug("Processing STS sync response.");
		// RETURNCODE decides the outcome. The secondary code and description are only read for
		// logging and for the -50 message.
		int rc = SdkUtil.getIntProperty(responseProperties, "RETURNCODE");
		int rcFreja = SdkUtil.getIntProperty(responseProperties, "RETURNCODEFREJA");
		String descFreja = SdkUtil.getStringProperty(responseProperties, "RETURNCODEFREJADESCRIPTION");
		String rcDesc = SdkUtil.getStringProperty(responseProperties, "RETURNCODEDESCRIPTION");

		LOG.debug("STS RC:[" + rc + "], Desc:[" + rcDesc + "]; FREJA RC:[" + rcFreja + "], Desc:[" + descFreja + "]");

		String logMsg;

		// -9999 is treated as a response that could not be processed and is reported with code
		// 3203.
		if (rc == -9999) {
			throw new SdkException2(3203, "Error processing response from STS");

		} else if (rc == 0) {
			LOG.debug("Received OK response from STS sync.");
			LOG.debug("Token synched in: TOT[" + (System.currentTimeMillis() - ini) + "],ENC[" + encript + "],STS[" + tarda + "] ms.");
			return TokenState.ACTIVE;

		} else {
			// -5 means the token is not enrolled. -50 reports the secondary return code and
			// description. Any other non-zero code reports RETURNCODE, and every case is logged
			// and thrown with code 3203.
			if (rc == -5) {
				logMsg = "Received ERROR response from STS. Token not enrolled. Error code [" + rc + "]: " + rcDesc;

			} else if (rc == -50) {
				logMsg = "Received ERROR response from FREJA. Error code [" + rcFreja + "]: " + descFreja;

			} else {
				logMsg = "Received ERROR response from STS. Error code [" + rc + "]: " + rcDesc;
			}
			LOG.error(logMsg);
			throw new SdkException2(3203, logMsg);
		}
	}
}
