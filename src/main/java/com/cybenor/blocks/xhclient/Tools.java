/*
 * Converts between bytes and hexadecimal text and computes SHA-256 digests, reporting failures as
 * null or partial results instead of exceptions.
 */
package com.cybenor.blocks.xhclient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {
	public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
	
	public static void appendHexString(byte[] buffer, int offset, int count, StringBuilder result) {
		if(buffer != null) {
			// Clamps the end to the array length, so a count running past the buffer stops at its
			// last byte.
			int u  = Math.min(offset+count, buffer.length);
			count = u;
			for(int i1 = offset;i1 < count;i1++) {
				int i = buffer[i1];
			    // The masks undo sign extension: byte -1 becomes int -1 yet yields 'F' then 'F'.
			    result.append(hexDigits[(i & 0xF0) >>> 4]);
			    result.append(hexDigits[i & 0x0F]);
			}
		}
	}		

	public static String toHexString(byte[] buffer) {
		StringBuilder result = new StringBuilder();
		if(buffer != null) {
			appendHexString(buffer, 0, buffer.length, result);
		}
		return result.toString();
	}	
	
	public static byte[] fromHexString(String hexString) {
		int val;
		byte[] buffer = null;
		try {
			if(hexString != null) {
				int len = hexString.length();
				// Two characters per byte: "0A1f" gives {0x0A, 0x1F}; a trailing odd character is
				// skipped because its pair would end past len.
				buffer = new byte[len/2];
				for (int i = 0; i < len; i = val) {
			        val = i+2;
					if(val <= len) {
						String uv = hexString.substring(i, val);
						// "FF" parses to 255, which the cast stores as -1. A non-hex pair throws,
						// and the catch returns the array filled only up to that point.
						buffer[i/2] = (byte) Integer.parseInt(uv, 16);
					}
				}
	        
			}
		} catch(Throwable ex) {
        // do nothing
		}
		return buffer;
	}
	
	public static String getStringDigestSHA256(String value) {
		String hashString = null;
		// Null or empty input returns null without hashing.
		if((value != null) && (!value.equals(""))) {
			try{
	    		MessageDigest digest = MessageDigest.getInstance("SHA-256");
	    		byte[] hashBytes = digest.digest(value.getBytes("UTF-8"));
	    		
	    		if(hashBytes != null) {
	        	StringBuilder hexStringBuffer = new StringBuilder();
	        	for (int i=0; i < hashBytes.length; i++) {
	        		// Lower-case digits, padded with '0' below 0x10, so the result is always 64
	        		// characters, unlike toHexString's upper case.
	        		String hex = Integer.toHexString(0xFF & hashBytes[i]);
	        		if (hex.length() == 1)
	        			hexStringBuffer.append('0');
	        		hexStringBuffer.append(hex);
	        	}
	        		
	        	hashString = hexStringBuffer.toString();		        	
	    		}
	    	}
	    	catch(Exception ex){/*do nothing*/}
		}
		return hashString;
    }
	
	public static byte[] getDigestSHA256(byte[] bytes2) {
		byte[] hashBytes = null;
		try{
    		MessageDigest digest = MessageDigest.getInstance("SHA-256");
    		digest.update(bytes2);
    		hashBytes = digest.digest();
    	}
    	catch(NoSuchAlgorithmException ex){/*do nothing*/}
		return hashBytes;
	}	
}
