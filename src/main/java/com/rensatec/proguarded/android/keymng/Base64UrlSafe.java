/*
 * Provides the URL-safe Base64 variant. It pairs an alphabet that ends in '-' and '_' with its own
 * reverse table and hands both to the inherited encode and decode routines. Output is still padded
 * with '=', and '=' is still accepted on input.
 */
package com.rensatec.proguarded.android.keymng;

import java.util.Arrays;

public final class Base64UrlSafe extends Base64Standard {

	public static final char[]	URL_ALPHABET									= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();																														
	public static final int[]	URL_DECODE_TABLE								= new int[128];
	/**
	 * This builds the table the same way as the parent class: -1 for unknown characters and 0 for
	 * '='.
	 */
	static
	{
		Arrays.fill(URL_DECODE_TABLE, -1);
		for(int i = 0; i < URL_ALPHABET.length; i++){
			URL_DECODE_TABLE[URL_ALPHABET[i]] = i;
		}
		URL_DECODE_TABLE['='] = 0;
	}

	public static String encodeUrlToString(byte[] input){
		return new String(encode(input, URL_ALPHABET));
	}

	public static byte[] decodeUrlToBytes(String input) {
		return decode(input.toCharArray(), URL_DECODE_TABLE);
	}
}
