/*
 * Computes HMAC-SHA-1 based one-time passwords. computeOtp packs the counter into eight big-endian
 * bytes and hashes them with hmacSha1. It then truncates the digest to a 31-bit integer and
 * reduces it to the requested number of decimal digits, optionally appending a Luhn check digit
 * from checksumDigit. Every member is static and no state is kept between calls.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HotpAlgorithm {
  /**
   * Digit sum of twice each index, e.g. index 7 doubles to 14, whose digits add to 5; gives the
   * contribution of a doubled position in the Luhn sum.
   */
  private static final int[] DOUBLE_DIGIT_TABLE = new int[] { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };
  /**
   * Indexed by codeDigits in computeOtp, so codeDigits must lie in 0..8 or the lookup throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] POWERS_OF_TEN = new int[] { 1, 10, 100, 1000, 10000, 100000,
      1000000, 10000000, 100000000 };

  private HotpAlgorithm() {
  }

  /**
   * This method uses the Luhn algorithm with the first weight being 2.
   */
  public static int checksumDigit(long code, int digits) {
    int sum = 0;
    // True means the current digit is doubled, so the rightmost digit of code is doubled first and
    // the weights then alternate.
    boolean d = true;
    // Walks exactly digits positions from the right; for code 12 with 2 digits, 2 doubles to 4 and
    // 1 stays 1, the sum is 5, and the check digit is 5, so 125 passes Luhn.
    for (int i = digits; i > 0; i--) {
      int c = (int) (code % 10);
      code /= 10;
      sum += d ? DOUBLE_DIGIT_TABLE[c] : c;
      d = !d;
    }
    int check = sum % 10;
    // A sum that is already a multiple of 10 yields 0 rather than 10.
    return (check > 0) ? (10 - check) : check;
  }

  /**
   * Computes OTP value for the specified parameters.
   */
  public static String computeOtp(byte[] crypto, long counter, int codeDigits, boolean addChecksum,
      int truncationOffset) throws InvalidKeyException, NoSuchAlgorithmException {
    // Final string length, one longer when a check digit is appended, used for the zero padding
    // below.
    int digits = addChecksum ? (codeDigits + 1) : codeDigits;

    byte[] msg = new byte[8];
    // Writes the counter big-endian from the last byte backwards, so counter 1 becomes seven zero
    // bytes followed by 0x01.
    for (int i = 7; i >= 0; i--) {
      msg[i] = (byte) (counter & 0xff);
      counter >>= 8;
    }
    byte[] hash = hmacSha1(crypto, msg);

    // put selected bytes into result int
    int offset = hash[hash.length - 1] & 0xf;
    // A caller offset is used only when it lies in 0 through hash.length - 5, so the four bytes
    // read below stay inside the digest; negative values such as -1 keep the dynamic offset.
    if ((truncationOffset >= 0) && (truncationOffset < (hash.length - 4))) {
      offset = truncationOffset;
    }
    // Masking the top bit keeps binary non-negative, so the remainder below is never negative.
    int binary = ((hash[offset] & 0x7f) << 24)
        | ((hash[offset + 1] & 0xff) << 16)
        | ((hash[offset + 2] & 0xff) << 8)
        | (hash[offset + 3] & 0xff);

    int otp = binary % POWERS_OF_TEN[codeDigits];
    if (addChecksum) {
      otp = (otp * 10) + checksumDigit(otp, codeDigits);
    }
    String result = Integer.toString(otp);
    // Left-pads with zeros to the full length, e.g. otp 42 with 6 digits becomes "000042".
    while (result.length() < digits) {
      result = "0" + result;
    }
    return result;
  }

  /**
   * Calculates the HMAC-SHA-1 digest of a text and a key.
   */
  public static byte[] hmacSha1(byte[] keyBytes, byte[] text) throws InvalidKeyException,
      NoSuchAlgorithmException {
    Mac hmac;
    try {
      hmac = Mac.getInstance("HmacSHA1");
    } catch (NoSuchAlgorithmException nsae) {
      // Retries with a second algorithm name when the provider does not recognise "HmacSHA1"; a
      // second failure propagates to the caller.
      hmac = Mac.getInstance("HMAC-SHA-1");
    }
    SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");
    hmac.init(macKey);
    return hmac.doFinal(text);
  }
}
