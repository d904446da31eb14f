/*
 * Converts bytes to and from standard Base64 text with '=' padding. It uses an alphabet and a
 * reverse lookup table that the static block builds once. Encoding packs each three input bytes
 * into four 6-bit indices into ALPHABET. Decoding maps characters back through decodeTable and
 * unpacks each four 6-bit values into three bytes. The string helpers convert through the platform
 * default charset.
 */
package com.rensatec.proguarded.android.keymng;

import java.io.UnsupportedEncodingException;

/**
 * Codec que transforma un array de bytes a una cadena con codificación en BASE64
 */
public final class Base64Codec {
	    
	/**
	 * Index i holds the character for 6-bit value i: A–Z, then a–z, then 0–9, then '+' and '/'.
	 */
	public static char[] ALPHABET;
	
	/**
	 * Indexed by character code below 128; -1 marks any character outside the alphabet, '='
	 * included.
	 */
	public static byte[] decodeTable;

	static {
		int pos = 0;
		ALPHABET = new char[64];
		for (char c ='A'; c <= 'Z'; c++)
			ALPHABET[pos++] = c;
		for (char c ='a'; c <= 'z'; c++)
			ALPHABET[pos++] = c;
		for (char c ='0'; c <= '9'; c++)
			ALPHABET[pos++] = c;
		ALPHABET[pos++] = '+';
		ALPHABET[pos++] = '/';

		decodeTable = new byte[128];
		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;
		pos = 0;
		for (char c ='A'; c <= 'Z'; c++)
			decodeTable[c] = (byte)(pos++);
		for (char c ='a'; c <= 'z'; c++)
			decodeTable[c] = (byte)(pos++);
		for (char c ='0'; c <= '9'; c++)
			decodeTable[c] = (byte)(pos++);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}
	/**
	 * @param input cadena a codificar
	 * @return Retorna una cadena que corresponde a la codificación en BASE64 de la cadena original
	 */
	public static String encodeString(String input) {
		return new String(encodeChars(input.getBytes(), input.getBytes().length));
	}
	
	public static String encode(byte[] input) {
		return new String(encodeChars(input, input.length));
	}
	
	public static String decodeString(String input) throws UnsupportedEncodingException {
		return new String(decodeBytes(input));
	}
	    
	public static char[] encodeChars(byte[] input, int length) {
		// Number of non-padding output characters, the ceiling of length*4/3. For length 1 it is
		// 2, so the last two slots of the four-character group become '='; for length 2 it is 3,
		// so one '=' follows.
		int charCount = ((length << 2) + 2) / 3;
		char[] encoded = new char[((length + 2) / 3) << 2];
		int x = charCount;
		for (int i = 0, j = 0 ; i < length; ) {
			int b0 = input[i++] & 0xff;
			// Missing trailing bytes count as zero so the last group still splits into four
			// indices; the characters they produce are then replaced by '=' below.
			int b1 = i < length ? input[i++] & 0xff : 0;
			int b2 = i < length ? input[i++] & 0xff : 0;
			int v1 = b0 >>> 2;
			int v2 = ((b0 & 0x3) << 4) | (b1 >>> 4);
			int v3 = ((b1 & 0x0f) << 2) | (b2 >>> 6);
			int v4 = b2 & 0x3f;
			encoded[j++] = ALPHABET[v1];
			encoded[j++] = ALPHABET[v2];
			encoded[j] = j < x ? ALPHABET[v3] : '=';
			j++;
			encoded[j] = j < x ? ALPHABET[v4] : '=';
			j++;
		}
		return encoded;
	}
	 
	public static byte[] decodeBytes(String input) {
		// Spaces are read as '+' before any decoding.
		input = input.replaceAll(" ", "+");
		char[] ca = input.toCharArray();
		int len = ca.length;
		if (len % 4 != 0)
			throw new IllegalArgumentException(); 
		// Padding is dropped here, so len*3/4 gives the exact byte count; for example "QQ=="
		// leaves len 2 and yields one byte.
		while (len > 0 && ca[len-1] == '=')
			len--;
		int charCount = len * 3 / 4;
		byte[] data = new byte[charCount];
		int ci = 0, i = 0;
		while (i < len) {
			char c0 = ca[i++];
			char c1 = ca[i++];
			// A short final group is filled with 'A', which decodes to zero, and the break checks
			// below stop before writing past charCount.
			char c2 = i < len ? ca[i++] : 'A';
			char c3 = i < len ? ca[i++] : 'A';
			// Characters above 127 are rejected before they index decodeTable, which has only 128
			// entries.
			if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127)
				throw new IllegalArgumentException();
			byte b0 = decodeTable[c0];
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
				throw new IllegalArgumentException();
			int v1 = (b0 << 2) | (b1 >>> 4);
			int v2 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int v3 = ((b2 & 0x3) << 6) | b3;
			data[ci++] = (byte) v1;
			if (ci >= charCount) break;
			data[ci++] = (byte) v2;
			if (ci >= charCount) break;
			data[ci++] = (byte) v3;
		}
		return data;
	}
}
