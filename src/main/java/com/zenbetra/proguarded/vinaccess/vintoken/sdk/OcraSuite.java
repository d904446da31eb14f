/*
 * Parses and validates an OCRA suite string of the form algorithm:cryptofunction:datainput and
 * stores the HMAC algorithm, the OTP length and the data-input settings in fields that the getters
 * expose. The public constructor calls parseSuite. parseSuite checks the algorithm part by regex
 * and passes the other two parts to parseCryptoFunction and parseDataInput, each of which
 * validates its whole part against a pattern before splitting it on dashes. validateSuite runs the
 * same three checks statically without building an object. toString renders the stored fields back
 * into suite form, and every rejection throws OathException with code 1003.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.concurrent.TimeUnit;

import com.cybenor.blocks.util.MessageUtil;

/**
 * This class manages the configurations of the OCRA algorithm credentials.
 * 
 * A configuration consists of 3 parts:
 * 
 * <ul>
 * <li>Algorithm used</li>
 * <li>Type of hashing used in the algorithm</li>
 * <li>Inputs (aka DataInput) to the algorithm</li>
 * </ul>
 * 
 */
public class OcraSuite {
	private static final String SEPARATOR = ":";
	private static final String DASH = "-";

	private static final String SHA512_NAME = "sha512";
	private static final String SHA256_NAME = "sha256";
	private static final String SHA1_NAME = "sha1";

	private static final String HMAC_SHA512 = "HmacSHA512";
	private static final String HMAC_SHA256 = "HmacSHA256";
	private static final String HMAC_SHA1 = "HmacSHA1";

	private static final String TIMESTAMP_PREFIX = "t";
	private static final String SESSION_PREFIX = "s";
	private static final String HASH_PREFIX = "p";
	private static final String QUESTION_PREFIX = "q";
	private static final String COUNTER_PREFIX = "c";
	private static final String MINUTE_SUFFIX = "m";
	private static final String SECONDS_SUFFIX = "s";

	// PATTERNS FOR VALIDATION
	private static final String ALGORITHM_PATTERN = "(?i:^OCRA\\-1$)";
	/**
	 * Accepts SHA1, SHA256 or SHA512 with an OTP length of 0, 4 to 9, or 10, in any letter case.
	 * For example, "hotp-sha256-8" passes and "HOTP-SHA256-3" fails.
	 */
	private static final String CRYPTO_FUNCTION_PATTERN = "(?i:^HOTP\\-SHA(1|256|512)\\-(0|[4-9]|10)$)";
	/**
	 * A question is Q, then a format letter, then a length of one digit 4-9 or two digits 04-64.
	 * For example, "QA64" and "QN08" pass and "QA65" fails.
	 */
	private static final String QUESTION_PATTERN = "(?i:^[Q][ANH]([4-9]|(0[4-9]|[1-5][0-9]|6[0-4]))$)";
	private static final String HASH_PATTERN = "(?i:^PSHA(1|256|512)$)";
	private static final String SESSION_PATTERN = "(?i:^S(064|128|256|512)$)";
	/**
	 * Seconds and minutes allow 1-59 and hours allow 1-48. For example, "T30S" and "T48H" pass and
	 * "T49H" fails.
	 */
	private static final String TIMESTAMP_PATTERN = "(?i:^T(([1-9]|[1-5][0-9])[SM]|([1-9]|[1-3][0-9]|[4][0-8])[H])$)";
	/**
	 * The question is the only mandatory element. The counter may only come first, and P, S and T
	 * must follow in that order, each one optional.
	 */
	private static final String DATA_INPUT_PATTERN = "(?i:^(C)?((\\-)?[Q])[NAH]([4-9]|(0[4-9]|[1-5][0-9]|6[0-4]))(\\-PSHA(1|256|512))?(\\-S(064|128|256|512))?(\\-T(([1-9]|[1-5][0-9])[SM]|([1-9]|[1-3][0-9]|[4][0-8])[H]))?$)";

	/**
	 * These defaults mean "absent": -1 for the OTP length, 0 for the session and timestamp, and
	 * null for the hash. buildDataInputString leaves out any part whose field still holds its
	 * default.
	 */
	private int suiteVersion = 0;
	private String hmacAlgorithm = null;
	private int otpLength = -1;

	private boolean counterEnabled = false;
	private DataInputFormat dataInputFormat = null;
	private int questionLength = 0;
	private String hashFunction = null;
	private int sessionLength = 0;
	private int timestampValue = 0;
	private TimeUnit timeUnit = null;

	/**
	 * Constructor for internal purposes.
	 */
	private OcraSuite() {
	};

	/**
	 *
	 * @param ocraSuiteString An ocra suite is a string
	 *                        "OCRA-1:<i>&lt;CryptoFunction&gt;</i>:<i>&lt;DataInput&gt;</i>"
	 * @throws OathException if there is an error with the given suite.
	 */
	public OcraSuite(String ocraSuiteString) throws OathException {
		this();
		parseSuite(ocraSuiteString);
	}

	/**
	 * Verify that an OCRA Suite meet a specified format and value.
	 * 
	 * @param ocraSuite The OCRA Suite to validate.
	 */
	public static void validateSuite(String ocraSuite) throws OathException {
		String algorithmPart;
		String cryptoFunctionPart;
		String dataInputPart;

		// Null or blank input is rejected before splitting so that split never sees null.
		if ((ocraSuite == null) || (ocraSuite.trim().length() <= 0)) {
			throw new OathException(1003, "Ocra Suite has null value");
		}
		// String.split drops trailing empty strings, so "OCRA-1:HOTP-SHA1-6:" yields 2 parts and
		// fails the count check below.
		String[] suiteParts = ocraSuite.split(SEPARATOR);
		if (suiteParts.length != 3) {
			throw new OathException(1003, "Ocra Suite has invalid representation: It has to be 3 parts separated by ':'");
		} else {
			algorithmPart = suiteParts[0];
			cryptoFunctionPart = suiteParts[1];
			dataInputPart = suiteParts[2];
			validateAlgorithm(algorithmPart);
			validateCryptoFunction(cryptoFunctionPart);
			validateDataInput(dataInputPart);
		}
	}

	/**
	 * Parse an ocra suite string e.g.
	 * 'OCRA-1:HOTP-SHA256-8:C-QA64-PSHA256', which specifies the algorithm,
	 * cryptofunction and data inputs
	 * @param suite
	 * @throws OathException
	 */
	private void parseSuite(String suite) throws OathException {
		String algorithmPart;
		String cryptoFunctionPart;
		String dataInputPart;

		if ((suite == null) || (suite.trim().length() <= 0)) {
			throw new OathException(1003, "Ocra Suite has null value");
		}
		String[] suiteParts = suite.split(SEPARATOR);
		if (suiteParts.length != 3) {
			throw new OathException(1003, "Ocra Suite has invalid representation");
		}
		algorithmPart = suiteParts[0];
		cryptoFunctionPart = suiteParts[1];
		dataInputPart = suiteParts[2];

		// Parse algorithm and set version to 1.
		validateAlgorithm(algorithmPart);
		// The version is set only after validateAlgorithm passes, and ALGORITHM_PATTERN admits
		// only OCRA-1, so 1 is the only value it can take here.
		suiteVersion = 1;
		parseCryptoFunction(cryptoFunctionPart); // Sets hmac algorithm, OTP length
		parseDataInput(dataInputPart); // Sets counter, question format and length, hash function,
									   // session length, timestamp value and time unit
	}

	private void parseCryptoFunction(String cryptoFunction) throws OathException {
		// Verify that the cryptofunction is valid
		validateCryptoFunction(cryptoFunction);

		// Split the cryptofunction and populate otpLength and hmacAlgorithm
		String[] cityptoFunctionParts = cryptoFunction.split(DASH);
		// For example, "HOTP-SHA256-8" splits into ["HOTP","SHA256","8"]. Index 1 selects the
		// digest and index 2 the length.
		if (cityptoFunctionParts.length != 3) {
			throw new OathException(1003, MessageUtil.concat("Crypto Function has invalid representation [", cryptoFunction, "]"));
		} else {
			String hmacAlgorithmPart;
			String otpLengthPart;

			hmacAlgorithmPart = cityptoFunctionParts[1];
			otpLengthPart = cityptoFunctionParts[2];

			// The digest name is compared case-insensitively and mapped to the JCE Mac name that
			// getHmacAlgorithm returns.
			if (SHA1_NAME.equalsIgnoreCase(hmacAlgorithmPart)) {
				this.hmacAlgorithm = HMAC_SHA1;
			} else if (SHA256_NAME.equalsIgnoreCase(hmacAlgorithmPart)) {
				this.hmacAlgorithm = HMAC_SHA256;
			} else if (SHA512_NAME.equalsIgnoreCase(hmacAlgorithmPart)) {
				this.hmacAlgorithm = HMAC_SHA512;
			} else {
				throw new OathException(1003, MessageUtil.concat("Invalid or not allowed Ocra Suite CryptoFunction digest [", hmacAlgorithmPart, "]"));
			}

			int parsedLength = -1;
			try {
				// Integer.decode would read a leading zero as octal, but CRYPTO_FUNCTION_PATTERN
				// allows no leading zero except the single "0", so the value is always decimal.
				parsedLength = Integer.decode(otpLengthPart);
				this.otpLength = parsedLength;
			} catch (NumberFormatException e) {
				throw new OathException(1003, MessageUtil.concat("Invalid or not allowed Ocra Suite OTP length [", otpLengthPart, "]"));
			}

			if (parsedLength == -1) {
				throw new OathException(1003, "Invalid or not allowed Ocra Suite OTP length");
			}
		}
	}

	private void parseDataInput(String dataInput) throws OathException {
		validateDataInput(dataInput);

		// For example, "C-QA64-PSHA256" splits into ["C","QA64","PSHA256"].
		String[] dataInputParts = dataInput.split(DASH);

		// Each part is tested against every prefix independently, so a field is set by whichever
		// part carries its prefix.
		for (String part : dataInputParts) {

			// PART 1 is counter
			if (COUNTER_PREFIX.equalsIgnoreCase(part)) {
				this.counterEnabled = true;
			}

			// PART 2 is question (prefixed by Q)
			if (part.toLowerCase().startsWith(QUESTION_PREFIX)) {
				if (!part.matches(QUESTION_PATTERN)) {
					throw new OathException(1003, "Invalid DataInput question");
				}

				// Question format
				this.dataInputFormat = DataInputFormat.fromChar(part.charAt(1));

				// Question length
				this.questionLength = Integer.parseInt(part.substring(2, part.length()));
			}

			// PART 3 is hash function (prefixed by P)
			if (part.toLowerCase().startsWith(HASH_PREFIX)) {
				if ((!part.toLowerCase().matches(HASH_PATTERN))) {
					throw new OathException(1003, MessageUtil.concat("Invalid DataInput hash function [", part, "]"));
				}

				// Drops the P and uppercases the rest, so "psha256" is stored as "SHA256".
				this.hashFunction = part.substring(1, part.length()).toUpperCase();
			}

			// PART 4 is session (prefixed by S)
			if (part.toLowerCase().startsWith(SESSION_PREFIX)) {
				if (!part.matches(SESSION_PATTERN)) {
					throw new OathException(1003, MessageUtil.concat("Invalid DataInput session [", part, "]"));
				}

				// For example, "S064" gives 64.
				this.sessionLength = Integer.parseInt(part.substring(1, part.length()));
			}

			// PART 5 is timestamp (prefixed by T)
			if (part.toLowerCase().startsWith(TIMESTAMP_PREFIX)) {
				if (!(part.matches(TIMESTAMP_PATTERN))) {
					throw new OathException(1003, MessageUtil.concat("Invalid DataInput timestamp [", part, "]"));
				}
				// Set timeUnit

				this.timeUnit = part.toLowerCase().endsWith(SECONDS_SUFFIX) ? TimeUnit.SECONDS : (part.toLowerCase().endsWith(MINUTE_SUFFIX) ? TimeUnit.MINUTES : TimeUnit.HOURS);
				this.timestampValue = Integer.parseInt(part.substring(1, part.length() - 1));
			}
		}
	}

	/**
	 * Only "OCRA-1", in any letter case, is accepted.
	 */
	private static void validateAlgorithm(String algorithm) throws OathException {
		if ((algorithm == null) || (!algorithm.matches(ALGORITHM_PATTERN))) {
			throw new OathException(1003, MessageUtil.concat("Null or invalid Ocra Suite algorithm [", algorithm, "]"));
		}
	}

	private static void validateCryptoFunction(String cryptoFunction) throws OathException {
		if ((cryptoFunction == null) || (cryptoFunction.trim().length() <= 0)) {
			throw new OathException(1003, "Ocra Suite CryptoFunction has null or empty value");
		}

		if (!(cryptoFunction.matches(CRYPTO_FUNCTION_PATTERN))) {
			throw new OathException(1003, MessageUtil.concat("Ocra Suite CryptoFunction has invalid value [", cryptoFunction, "]"));
		}
	}

	private static void validateDataInput(String dataInput) throws OathException {
		if ((dataInput == null) || (dataInput.trim().length() <= 0)) {
			throw new OathException(1003, "Ocra Suite DataInput has null value");
		}

		if (!(dataInput.matches(DATA_INPUT_PATTERN))) {
			throw new OathException(1003, MessageUtil.concat("Ocra Suite DataInput has invalid value [", dataInput, "]"));
		}
	}

	/**
	 * Rebuilds the DataInput part from the parsed fields and relies on dataInputFormat having been
	 * set. For example, counter on, ALPHANUMERIC 64 and SHA256 give "C-QA64-PSHA256". Numbers are
	 * appended as plain ints, so "QN08" comes back as "QN8".
	 */
	private String buildDataInputString() {
		StringBuilder sb = new StringBuilder();
		if (counterEnabled) {
			sb.append("C");
		}
		// The buffer is non-empty only when "C" was appended, so the dash appears only after a
		// counter.
		if (sb.length() != 0) {
			sb.append(DASH);
		}

		sb.append("Q");
		sb.append(this.dataInputFormat.getCharCode());
		sb.append(this.questionLength);

		if (this.hashFunction != null) {
			sb.append(DASH);
			sb.append("P");
			sb.append(this.hashFunction);
		}
		if (this.sessionLength > 0) {
			sb.append(DASH);
			sb.append("S");
			sb.append(this.sessionLength);
		}

		if (this.timestampValue > 0) {
			sb.append(DASH);
			sb.append("T");
			sb.append(this.timestampValue);
			if (this.timeUnit == TimeUnit.SECONDS) {
				sb.append("S");
			}
			if (this.timeUnit == TimeUnit.MINUTES) {
				sb.append("M");
			}
			if (this.timeUnit == TimeUnit.HOURS) {
				sb.append("H");
			}
		}

		return sb.toString();
	}

	public int getVersion() {
		return this.suiteVersion;
	}

	public String getHmacAlgorithm() {
		return this.hmacAlgorithm;
	}

	public int getOtpLength() {
		return this.otpLength;
	}

	public boolean isCounterEnabled() {
		return this.counterEnabled;
	}

	public DataInputFormat getDataInputFormat() {
		return this.dataInputFormat;
	}

	public int getQuestionLength() {
		return this.questionLength;
	}

	public String getHashFunction() {
		return this.hashFunction;
	}

	public int getSessionLength() {
		return this.sessionLength;
	}

	public int getTimestampValue() {
		return this.timestampValue;
	}

	public TimeUnit getTimeUnit() {
		return this.timeUnit;
	}

	@Override
	public String toString() {
		// Removes "Hmac" from the algorithm name, so "HmacSHA256" becomes "SHA256". It needs
		// hmacAlgorithm set by a successful parse, because the private constructor is reached only
		// through the parsing one.
		return MessageUtil.newBuilder("OCRA-").append(this.suiteVersion).append(SEPARATOR).append("HOTP-").append(this.hmacAlgorithm.replace("Hmac", "")).append(DASH).append(this.otpLength)
				.append(SEPARATOR).append(buildDataInputString()).toString();
	}
}
