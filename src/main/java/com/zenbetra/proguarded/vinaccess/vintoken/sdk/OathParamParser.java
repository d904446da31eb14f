/*
 * Validates and normalises OATH parameter values supplied as numbers or strings. Each parse method
 * converts its text with Long.parseLong or Integer.parseInt and hands the result to the matching
 * validate method. A NumberFormatException, including one from a null string, becomes
 * OathException code 1003, and range failures from the validate methods propagate unchanged with
 * the same code. parseTotpAlgorithm maps spellings of HMAC names onto three canonical names, and
 * parseOcraSuite defers entirely to OcraSuite.validateSuite.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class OathParamParser {

    /**
     * Case-insensitive, with optional hyphens: "HMAC-SHA-1", "hmacsha1" and also "HmacSHA" without
     * a digit all match.
     */
    private static final String HMAC_SHA1_PATTERN = "(?i:^HMAC(\\-)?SHA((\\-)?1)?$)";
    /**
     * Matches forms such as "HmacSHA256" or "hmac-sha-256".
     */
    private static final String HMAC_SHA256_PATTERN = "(?i:^HMAC(\\-)?SHA(\\-)?256$)";
    private static final String HMAC_SHA512_PATTERN = "(?i:^HMAC(\\-)?SHA(\\-)?512$)";

    private static final String HMAC_SHA1_NAME = "HmacSha1";
    private static final String HMAC_SHA256_NAME = "HmacSha256";
    private static final String HMAC_SHA512_NAME = "HmacSha512";

    /**
     * Accepts 0 through 10 inclusive and returns the value unchanged.
     */
    public static int validateCodeDigits(int codeDigits) throws OathException {
        if (codeDigits < 0 || codeDigits > 10) {
            throw new OathException(1003, "OTP Code Digits has to be a number between 0 and 10");
        }
        return codeDigits;
    }

    /**
     * Zero is rejected as well as negatives, since the step is later used as a divisor.
     */
    public static long validateTimeStep(long timeStep) throws OathException {
        if (timeStep <= 0) {
            throw new OathException(1003, "TOTP TimeStep has to be greater than 0");
        }
        return timeStep;
    }

    public static long parseTimeStep(String timeStep) throws OathException {
        try {
            long longTimeStep = Long.parseLong(timeStep);
            return validateTimeStep(longTimeStep);
        } catch (NumberFormatException e) {
            throw new OathException(1003, "Invalid format of TOTP TimeStep value ["+timeStep+"]. " +
                                                                   "It has to be a number" +
                                                                   "with value greater than 0", e);
        }
    }

    /**
     * Zero is allowed; only negative values are rejected.
     */
    public static long validateInitialTime(long initialTime) throws OathException {
        if (initialTime < 0) {
            throw new OathException(1003, "TOTP Initial Time has to be 0 or greater");
        }
        return initialTime;
    }

    public static long parseInitialTime(String initialTime) throws OathException {
        try {
            long longInitTime = Long.parseLong(initialTime);
            return validateInitialTime(longInitTime);
        } catch (NumberFormatException e) {
            throw new OathException(1003, "Invalid format of TOTP InitialTime value ["+initialTime+"]. " +
                                                                   "It has to be a number" +
                                                                   "with value 0 or greater", e);
        }
    }

    public static int parseCodeDigits(String codeDigits) throws OathException {
        try {
            int intCodeDigits = Integer.parseInt(codeDigits);
            return validateCodeDigits(intCodeDigits);
        } catch (NumberFormatException e) {
            throw new OathException(1003, "Invalid format of OTP CodeDigits value ["+codeDigits+"]. " +
                                                                   "It has to be a number" +
                                                                   " between 0 and 10", e);
        }
    }

    /**
     * Null is rejected before trimming; other input is trimmed and normalised, e.g. " hmac-sha-512
     * " becomes "HmacSha512".
     */
    public static String parseTotpAlgorithm(String algorithm) throws OathException {
        if (algorithm == null) {
            throw new OathException(1003, "Param TOTP Algorithm cannot be null");
        }

        return normalizeHmacName(algorithm.trim());
    }

    /**
     * Returns the input string unchanged when OcraSuite.validateSuite raises nothing.
     */
    public static String parseOcraSuite(String ocraSuite) throws OathException {
        OcraSuite.validateSuite(ocraSuite);
        return ocraSuite;
    }

    private static String normalizeHmacName(String algorithm) throws OathException {
        String finalAlgorithmName;

        // Patterns are tried in order SHA-1, SHA-256, SHA-512; any other name raises OathException
        // 1003 quoting the input.
        if (algorithm.trim().matches(HMAC_SHA1_PATTERN)) {
            finalAlgorithmName = HMAC_SHA1_NAME;
        } else if (algorithm.trim().matches(HMAC_SHA256_PATTERN)) {
            finalAlgorithmName = HMAC_SHA256_NAME;
        } else if (algorithm.trim().matches(HMAC_SHA512_PATTERN)) {
            finalAlgorithmName = HMAC_SHA512_NAME;
        } else {
            throw new OathException(1003,
                                    "Invalid TOTP Crypto Algorithm [" + algorithm + "]");
        }

        return finalAlgorithmName;
    }

}
