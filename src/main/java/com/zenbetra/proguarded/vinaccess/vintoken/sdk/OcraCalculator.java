package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OCRA (RFC 6287): HMAC over the suite, a zero byte and the data inputs the suite names, counter
 * (8 bytes), question (128 bytes, padded on the right), password hash, session information and
 * time step (8 bytes), then truncated to the suite's number of digits as in HOTP.
 */
public class OcraCalculator {

    private OcraCalculator() {
    }

    /**
     * All values are hexadecimal; the question is already converted to hex. Inputs the suite does
     * not name are ignored.
     */
    public static String calculate(String suite, String keyHex, String counterHex, String question,
            String passwordHash, String sessionInfo, String timeHex) throws GeneralSecurityException {
        String[] parts = suite.split(":");
        String[] crypto = parts[1].toLowerCase(Locale.ROOT).split("-");
        String dataInput = parts[2].toLowerCase(Locale.ROOT);
        String algorithm;
        int hashLength;
        if (crypto[1].equals("sha1")) {
            algorithm = "HmacSHA1";
        } else if (crypto[1].equals("sha256")) {
            algorithm = "HmacSHA256";
        } else {
            algorithm = "HmacSHA512";
        }
        int digits = Integer.parseInt(crypto[2]);

        StringBuilder msg = new StringBuilder(Base64Codec.encode(suite.getBytes(StandardCharsets.US_ASCII))).append("00");
        String[] inputs = dataInput.split("-");
        for (String input : inputs) {
            if (input.equals("c")) {
                msg.append(leftPad(counterHex, 16));
            } else if (input.startsWith("q")) {
                msg.append(rightPad(question, 256));
            } else if (input.startsWith("p")) {
                hashLength = input.equals("psha1") ? 20 : input.equals("psha256") ? 32 : 64;
                msg.append(leftPad(passwordHash, hashLength * 2));
            } else if (input.startsWith("s")) {
                msg.append(leftPad(sessionInfo, Integer.parseInt(input.substring(1)) * 2));
            } else if (input.startsWith("t")) {
                msg.append(leftPad(timeHex, 16));
            }
        }

        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(Base64Codec.decode(keyHex), "RAW"));
        byte[] hash = mac.doFinal(Base64Codec.decode(msg.toString()));
        if (digits == 0) {
            return Base64Codec.encode(hash);
        }
        int offset = hash[hash.length - 1] & 0xf;
        long binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        String otp = Long.toString(binary % (long) Math.pow(10, digits));
        return leftPad(otp, digits);
    }

    private static String leftPad(String value, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = value.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    private static String rightPad(String value, int length) {
        StringBuilder sb = new StringBuilder(value);
        while (sb.length() < length) {
            sb.append('0');
        }
        return sb.toString();
    }
}
