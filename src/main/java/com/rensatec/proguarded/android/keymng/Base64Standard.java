/*
 * Encodes bytes to Base64 text and decodes it back, using a 64-character alphabet and a matching
 * 128-entry reverse table that are passed into the shared encode and decode routines. The static
 * block fills the reverse table when the class is initialized, before any decode can use it. A
 * subclass can build its own alphabet and table pair and reuse the same routines. Encoding turns
 * whole three-byte groups into four characters and pads a one- or two-byte tail with '='. Decoding
 * reverses this and rejects characters whose table entry is -1.
 */
package com.rensatec.proguarded.android.keymng;

import java.util.Arrays;

public class Base64Standard {

	public static final char[]	STANDARD_ALPHABET						= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static final int[]	STANDARD_DECODE_TABLE					= new int[128];

	// Reverse lookup table: unknown characters map to -1, the padding character to 0
	static
	{
		Arrays.fill(STANDARD_DECODE_TABLE, -1);
		for(int i = 0; i < STANDARD_ALPHABET.length; i++){
			STANDARD_DECODE_TABLE[STANDARD_ALPHABET[i]] = i;
		}
		STANDARD_DECODE_TABLE['='] = 0;
	}

	public static String encodeToString(byte[] input){
		return new String(encode(input, STANDARD_ALPHABET));
	}

	public static byte[] decodeToBytes(String input){
		return decode(input.toCharArray(), STANDARD_DECODE_TABLE);
	}

	public static byte[] decode(char[] input, int[] decode){
		int iLen = input.length;
		if(iLen == 0){
			return new byte[0];
		}		
		
		// Each character carries 6 bits, so the output is iLen*6/8 bytes, less one for each
		// trailing '='. For example, "TWE=" gives (4*6>>3) - 1 = 2 bytes, and "TQ==" gives 3 - 2 =
		// 1 byte.
		int oLen = ((iLen * 6) >> 3) - ((input[iLen - 1] == '=') ? ((input[iLen - 2] == '=') ? 2 : 1) : 0);
		// This is the number of bytes that fill whole three-byte groups: an oLen of 5 gives 3 and
		// an oLen of 2 gives 0, and the tail code handles the rest.
		int resultLength = oLen / 3 * 3;
		byte[] result = new byte[oLen];
		int i = 0, iResult = 0;
		for(; iResult < resultLength; iResult += 3){
			// Four 6-bit values fill a 24-bit word. A -1 entry stays negative after shifting, so
			// the sign check below catches any unknown character.
			int decodeBits = decode[input[i++]] << 18;
			decodeBits |= decode[input[i++]] << 12;
			decodeBits |= decode[input[i++]] << 6;
			decodeBits |= decode[input[i++]];
			if(decodeBits < 0){
				throw new IllegalArgumentException("Invalid base64 character");
			}
			result[iResult] = (byte)(decodeBits >> 16);
			result[iResult + 1] = (byte)(decodeBits >> 8);
			result[iResult + 2] = (byte)decodeBits;
		}
		// Trailing group that does not fill three whole bytes
		if(iResult < oLen){
			int decodeBits = 0;
			// Tail bytes are read from bit 16 downward, the same layout the main loop uses. For
			// "TWE=", the indexes 19, 22, 4 and 0 form 0x4D6100, which yields the bytes 0x4D and
			// 0x61.
			int senVal = 16;
			// Intentional fall-through: every remaining character is decoded
			switch(iLen - i){
			case 4:
				decodeBits |= decode[input[i + 3]];
			case 3:
				decodeBits |= decode[input[i + 2]] << 6;
			case 2:
				decodeBits |= decode[input[i + 1]] << 12;
			case 1:
				decodeBits |= decode[input[i]] << 18;
			}
			if(decodeBits < 0){
				throw new IllegalArgumentException("Invalid base64 character");
			}						
			
			for(; iResult < oLen; iResult++){
				result[iResult] = (byte)(decodeBits >> senVal);
				senVal -= 8;
			}
		}
		return result;
	}

	public static char[] encode(byte[] input, char[] alphabet){
		int iLen = input.length;
		if(iLen == 0){
			return new char[0];
		}		
		
		int resultLength = iLen / 3 * 3;
		// The output has four characters for each started group of three bytes. Because '+' binds
		// before '<<', an input of 5 bytes gives ((4/3)+1)<<2 = 8 characters.
		int oDataLen = (iLen - 1) / 3 + 1 << 2;
		int remainder = iLen - resultLength;
		char[] result = new char[oDataLen];
		int i = 0, iResult = 0;
		for(; i < resultLength; iResult += 4){
			int encodeVal = ((input[i++] & 0xff) << 16) | ((input[i++] & 0xff) << 8) | (input[i++] & 0xff);
			result[iResult] = alphabet[(encodeVal >>> 18) & 0x3f];
			result[iResult + 1] = alphabet[(encodeVal >>> 12) & 0x3f];
			result[iResult + 2] = alphabet[(encodeVal >>> 6) & 0x3f];
			result[iResult + 3] = alphabet[encodeVal & 0x3f];
		}

		// One or two remaining bytes, padded with '='
		if(remainder > 0){
			// The tail bits are placed in an 18-bit word so that shifts by 12, 6 and 0 slice it
			// into characters. A single byte 0x4D gives 0x13400, which is indexes 19 and 16, so
			// the output is "TQ" followed by "==".
			int encodeLine = (input[i] & 0xff) << 10;
			if(remainder == 2){
				encodeLine |= (input[i + 1] & 0xff) << 2;
			}
			result[iResult++] = alphabet[(encodeLine >>> 12) & 0x3f];
			result[iResult++] = alphabet[(encodeLine >>> 6) & 0x3f];
			if(remainder == 2){
				result[iResult++] = alphabet[encodeLine & 0x3f];
			}
			if(remainder == 1){
				result[iResult++] = '=';
			}
			result[iResult] = '=';
		}
		return result;
	}

}
