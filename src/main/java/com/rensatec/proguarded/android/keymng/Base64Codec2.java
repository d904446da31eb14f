package com.rensatec.proguarded.android.keymng;

/**
 * This class contains an implementation of Base64 encoding.
 *
 */
public final class Base64Codec2 {

	public static char[] alphabet = new char[64];
	public static byte[] decodeTable;

	static {
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			Base64Codec2.alphabet[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			Base64Codec2.alphabet[i++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			Base64Codec2.alphabet[i++] = c;
		}
		Base64Codec2.alphabet[i++] = '+';
		Base64Codec2.alphabet[i++] = '/';

		// Indexed by char code. Characters outside the alphabet, '=' included, stay at -1 so
		// decode can reject them.
		Base64Codec2.decodeTable = new byte[128];
		for (int j = 0; j < Base64Codec2.decodeTable.length; j++) {
			Base64Codec2.decodeTable[j] = -1;
		}
		for (i = 0; i < 64; i++) {
			Base64Codec2.decodeTable[Base64Codec2.alphabet[i]] = (byte) i;
		}
	}

	/**
	 * Encode a string using the base64 algorithm.
	 *
	 * @param input represents the plain string that will be encoded in base64.
	 * @return the base64 encoded string.
	 */
	public static String encode(final String input) {
		// Uses the platform default charset.
		final byte[] raw = input.getBytes();
		final int iLen = raw.length;
		// Number of output characters that carry data; the rest is padding
		final int oDataLen = ((iLen * 4) + 2) / 3;
		// For example, 5 input bytes give 7 data characters and an 8-character output ending in
		// one '='.
		final char[] encoded = new char[((iLen + 2) / 3) * 4];

		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			final int u = raw[ip++] & 0xff;
			final int v = ip < iLen ? raw[ip++] & 0xff : 0;
			final int n = ip < iLen ? raw[ip++] & 0xff : 0;
			final int a = u >>> 2;
			final int b = ((u & 3) << 4) | (v >>> 4);
			final int c = ((v & 15) << 2) | (n >>> 6);
			final int d = n & 0x3f;
			encoded[op++] = Base64Codec2.alphabet[a];
			encoded[op++] = Base64Codec2.alphabet[b];
			encoded[op] = op < oDataLen ? Base64Codec2.alphabet[c] : '=';
			op++;
			encoded[op] = op < oDataLen ? Base64Codec2.alphabet[d] : '=';
			op++;
		}
		return new String(encoded);
	}

	/**
	 * Decode a base64 encoded string.
	 *
	 * @param sArr The data to decode
	 * @return the decoded data
	 * @throws IllegalArgumentException when the data is not correctly base64 encoded.
	 */
	public static byte[] decode(final String sArr) {
		// Spaces are read as '+' before the length check.
		final char[] in = sArr.replaceAll(" ", "+")
				.toCharArray();

		int iLen = in.length;
		if (iLen % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		// Trailing '=' characters are dropped, any number of them. For example, "QUI=" leaves 3
		// characters, so oLen is 3*3/4 = 2 bytes. Empty input yields an empty array.
		while ((iLen > 0) && (in[iLen - 1] == '=')) {
			iLen--;
		}
		final int oLen = (iLen * 3 / 4);
		final byte[] out = new byte[oLen];

		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			final char i0 = in[ip++];
			final char i1 = in[ip++];
			// Missing characters in the last group decode as 'A', which is zero bits, and the op <
			// oLen checks drop the bytes they would add.
			final char i2 = ip < iLen ? in[ip++] : 'A';
			final char i3 = ip < iLen ? in[ip++] : 'A';
			// This is checked before indexing the 128-entry table, so no index goes out of range.
			if ((i0 > 127) || (i1 > 127) || (i2 > 127) || (i3 > 127)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			final int b0 = Base64Codec2.decodeTable[i0];
			final int b1 = Base64Codec2.decodeTable[i1];
			final int b2 = Base64Codec2.decodeTable[i2];
			final int b3 = Base64Codec2.decodeTable[i3];
			if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			final int o0 = (b0 << 2) | (b1 >>> 4);
			final int o1 = ((b1 & 15) << 4) | (b2 >>> 2);
			final int o2 = ((b2 & 3) << 6) | b3;
			out[op++] = (byte) o0;
			if (op < oLen) {
				out[op++] = (byte) o1;
			}
			if (op < oLen) {
				out[op++] = (byte) o2;
			}
		}
		return out;
	}

}
