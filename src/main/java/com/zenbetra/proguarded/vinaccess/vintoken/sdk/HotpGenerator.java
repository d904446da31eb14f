package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.cybenor.blocks.util.MessageUtil;

/**
 * This is an implementation of the HMAC Event Based OTP algorithm. It
 * generates decimal OTP codes. The CodeDigits parameter is an integer,
 * specifying the number of digits that make up the OTP code.
 * 
 */
public class HotpGenerator {

	private static final int[] POWERS_OF_TEN = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

	private HotpGenerator() {
	}

	/**
	 * This method uses the JCE to provide the crypto algorithm. HMAC computes a
	 * Hashed Message Authentication Code with HmacSHA1 as the crypto hash
	 * algorithm.
	 * 
	 * 
	 * @param key       the shared secret, HEX encoded
	 * @param counter   event counter, HEX encoded
	 * @param codeDigit the output code digits
	 */
	public static String generateHotp(String key, String counter, String codeDigit) {
		return generateHotpWithAlgorithm(key, counter, codeDigit, "HmacSHA1");
	}

	/**
	 *
	 * @param key       the shared secret, HEX encoded
	 * @param counter   event counter, HEX encoded
	 * @param codeDigit the output code digits
	 * @param algorithm cryptographic hashing algorithm
	 */
	public static String generateHotpWithAlgorithm(String key, String counter, String codeDigit, String algorithm) {

		int codeDigits = Integer.decode(codeDigit).intValue();
		String hs;

		// put counter value to digest
		while (counter.length() < 16) {
			counter = MessageUtil.prepend("0", counter);
		}
		String challenge = counter;

		byte[] msg = toKeyBytes(challenge);
		byte[] kbs = toKeyBytes(key);

		byte[] hmacResult = computeHmac(algorithm, kbs, msg);

		// put selected bytes into result int
		int offset = hmacResult[hmacResult.length - 1] & 0xf;

		int binary = ((hmacResult[offset] & 0x7f) << 24) | ((hmacResult[offset + 1] & 0xff) << 16) | ((hmacResult[offset + 2] & 0xff) << 8) | (hmacResult[offset + 3] & 0xff);

		int otpResult = binary % POWERS_OF_TEN[codeDigits];
		hs = Integer.toString(otpResult);

		// Complete the OTP OUTPUT with left 0's until it spans codeDigit digits.
		while (hs.length() < codeDigits) {
			hs = MessageUtil.prepend("0", hs);
		}

		return hs;
	}

	/**
	 *
	 * 
	 * @param key       the shared secret as a byte array
	 * @param counter   event counter, HEX encoded
	 * @param codeDigit the output code digits
	 * @param algorithm cryptographic hashing algorithm
	 */
	public static String generateHotpFromKey(byte[] key, String counter, String codeDigit, String algorithm) {

		int codeDigits = Integer.decode(codeDigit).intValue();
		String hs;

		// put counter value to digest
		while (counter.length() < 16) {
			counter = MessageUtil.prepend("0", counter);
		}
		String challenge = counter;

		byte[] msg = toKeyBytes(challenge);
		byte[] hmacResult = computeHmac(algorithm, key, msg);

		// put selected bytes into result int
		int offset = hmacResult[hmacResult.length - 1] & 0xf;
		int binary = ((hmacResult[offset] & 0x7f) << 24) | ((hmacResult[offset + 1] & 0xff) << 16) | ((hmacResult[offset + 2] & 0xff) << 8) | (hmacResult[offset + 3] & 0xff);

		int otpResult = binary % POWERS_OF_TEN[codeDigits];
		hs = Integer.toString(otpResult);

		// Complete the OTP OUTPUT with left 0's until it spans codeDigit digits.
		while (hs.length() < codeDigits) {
			hs = MessageUtil.prepend("0", hs);
		}

		return hs;
	}

	/**
	 * Recast a HEX string to byte array format. "10" is prepended so that
	 * BigInteger keeps leading zero bytes and adds no sign byte; that extra
	 * first byte is then dropped.
	 * 
	 * @param digData example "21"
	 * @return byte representation of above hex String
	 */
	private static byte[] toKeyBytes(String digData) {
		byte[] tmpByte;
		tmpByte = new BigInteger(MessageUtil.prepend("10", digData), 16).toByteArray();

		byte[] ret = new byte[tmpByte.length - 1];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = tmpByte[i + 1];
		}
		return ret;
	}

	private static byte[] computeHmac(String algorithm, byte[] key, byte[] msg) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key, "RAW"));
			return mac.doFinal(msg);

		} catch (GeneralSecurityException gse) {
			throw new UndeclaredThrowableException(gse);
		}
	}

	/**
	 * Convenience method for when using HmacSHA256 as the crypto hash algorithm.
	 * 
	 * @param key       the shared secret, HEX encoded
	 * @param counter   event counter, HEX encoded
	 * @param codeDigit the output code digits
	 */
	public static String generateHotpSha256(String key, String counter, String codeDigit) {
		return generateHotpWithAlgorithm(key, counter, codeDigit, "HmacSHA256");
	}

	/**
	 * Convenience method for when using HmacSHA512 as the crypto hash algorithm.
	 * 
	 * @param key       the shared secret, HEX encoded
	 * @param counter   event counter, HEX encoded
	 * @param codeDigit the output code digits
	 */
	public static String generateHotpSha512(String key, String counter, String codeDigit) {
		return generateHotpWithAlgorithm(key, counter, codeDigit, "HmacSHA512");
	}

}
