package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/*
 * This class gives access to the crypto constants and configuration parameters.
 * 
 */
public class SdkConfig {

	// ALGORITMOS

	/**
	 * Digits numbered for OTP
	 */
	public static final int DEFAULT_OTP_LENGTH = 8;

	/**
	 * Algorithm for getting the random number generator.
	 */
	public final static String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

	/**
	 * Algorithm or transformation for PBKDF operations.
	 */
	public final static String PBKDF_ALGORITHM = "PBKDF2WithHmacSHA1";

	/**
	 * Algorithm or transformation for Public - Private cipher operations.
	 */
	public final static String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * Algorithm for secret keys.
	 */
	public final static String AES_ALGORITHM = "AES";

	/**
	 * Algorithm for asymmetric keys.
	 */
	public final static String RSA_ALGORITHM = "RSA";

	/**
	 * Transformation for AES cipher operations.
	 */
	public final static String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * Digest algorithm.
	 */
	public final static String SHA256_ALGORITHM = "SHA-256";

	/**
	 * Default digest algorithm.
	 */
	public final static String DEFAULT_DIGEST_ALGORITHM = SHA256_ALGORITHM;

	// PARAMETROS DE PARAMETERTIZACION

	/**
	 * Version of the protocol.
	 */
	private static final String PROTOVER_KEY = "com.grupobbva.ks.js.servicio.protover";

	/**
	 * Number of iterations of the PBKDF algorithm.
	 */
	private static final String PBKDF_ITER_KEY = "com.grupobbva.ks.js.servicio.pbkdf.iter";

	/**
	 * Number of bits for PBKDF key.
	 */
	private static final String PBKDF_KEYBITS_KEY = "com.grupobbva.ks.js.servicio.pbkdf.keybits";

	/**
	 * Number of bits for asymmetric keys.
	 */
	private static final String PUBPRIV_KEYBITS_KEY = "com.grupobbva.ks.js.servicio.pubpriv.keybits";

	// VALORES POR DEFECTO

	private static final int PBKDF_ITER_DEFAULT = 4096;
	private static final int PBKDF_KEYBITS_DEFAULT = 256;
	private static final int PUBPRIV_KEYBITS_DEFAULT = 2048;
	private static final String PROTOVER_DEFAULT = "1.0";
	public static final byte[] ZERO_IV_BYTES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private int pbkdfIterations;
	private int pbkdfKeyBits;
	private int pubPrivKeyBits;
	private String protocolVersion;

	public SdkConfig(DeviceInfoProvider config) {

		this.pbkdfIterations = config.getIntProperty(PBKDF_ITER_KEY, PBKDF_ITER_DEFAULT);
		this.pbkdfKeyBits = config.getIntProperty(PBKDF_KEYBITS_KEY, PBKDF_KEYBITS_DEFAULT);
		this.pubPrivKeyBits = config.getIntProperty(PUBPRIV_KEYBITS_KEY, PUBPRIV_KEYBITS_DEFAULT);
		this.protocolVersion = config.getProperty(PROTOVER_KEY, PROTOVER_DEFAULT);

	}

	public int getPbkdfIterations() {
		return pbkdfIterations;
	}

	public int getPbkdfKeyBits() {
		return pbkdfKeyBits;
	}

	public int getPubPrivKeyBits() {
		return pubPrivKeyBits;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}
}
