/*
 * Generates TOTP, HOTP and OCRA one-time passwords from a decrypted seed. The constructor reads
 * default OATH parameters from configuration, falling back to built-in defaults. It also publishes
 * the time step, initial time and OCRA suite into the shared static map OathParamStore.values, so
 * later constructions overwrite those entries. For each generation, the resolve methods let
 * non-null fields of the token's OathParams override these defaults. TOTP and OCRA inputs are
 * turned into hex counters and strings and passed to HotpGenerator or OcraCalculator. HOTP goes to
 * HotpAlgorithm.computeOtp, and GeneralSecurityException from the HOTP and OCRA paths is wrapped
 * in OathException code 3301.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OathOtpGenerator {
    // Configuration keys and defaults
    private static final String OCRA_SUITE_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.ocra.OcraSuite";
    private static final String OCRA_SESSION_INFO_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.ocra.SessionInfo";

    private static final String TOTP_CODE_DIGITS_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.CodeDigits";
    private static final String TOTP_TIME_INCREMENT_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.TimeIncrement";
    private static final String TOTP_INITIAL_TIME_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.InitialTime";
    private static final String TOTP_CRYPTO_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.Crypto";

    private static final String HOTP_CODE_DIGITS_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.hotp.CodeDigits";
    private static final String HOTP_ADD_CHECKSUM_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.hotp.AddChecksum";
    private static final String HOTP_TRUNCATION_OFFSET_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.hotp.TruncationOffset";

    /**
     * Default OCRA suite string; it is passed to the OcraSuite constructor in generateOcra when no
     * token-level suite is set.
     */
    private static final String DEFAULT_OCRA_SUITE = "OCRA-1:HOTP-SHA256-6:QN08-T30S";
    private static final String DEFAULT_OCRA_SESSION_INFO = "";

    private static final int DEFAULT_TOTP_CODE_DIGITS = 6;
    /**
     * Default TOTP step in seconds; generateTotp divides seconds by it.
     */
    private static final long DEFAULT_TOTP_TIME_INCREMENT = 30L;
    private static final long DEFAULT_TOTP_INITIAL_TIME = 0L;
    private static final String DEFAULT_TOTP_CRYPTO = "HmacSHA256";

    private static final int DEFAULT_HOTP_CODE_DIGITS = 6;
    private static final boolean DEFAULT_HOTP_ADD_CHECKSUM = false;
    /**
     * Negative, so HotpAlgorithm.computeOtp falls back to dynamic truncation unless a token
     * supplies an offset.
     */
    private static final int DEFAULT_HOTP_TRUNCATION_OFFSET = -1;

    private static final Logger LOG = LoggerFactory.getLogger(OathOtpGenerator.class);

    // OATH parameters
    private String ocraSuite;
    private String ocraSessionInfo;

    private int totpCodeDigits;
    private long totpTimeIncrement;
    private long totpInitialTime;
    private String totpCrypto;

    private int hotpCodeDigits;
    private boolean hotpAddChecksum;
    private int hotpTruncationOffset;

    /**
     * Every value is read once here; later configuration changes do not reach an existing
     * instance.
     */
    public OathOtpGenerator(ConfigProperties configProps) {
        this.ocraSuite = configProps.getProperty(OCRA_SUITE_KEY, DEFAULT_OCRA_SUITE);
        this.ocraSessionInfo = configProps.getProperty(OCRA_SESSION_INFO_KEY, DEFAULT_OCRA_SESSION_INFO);

        this.totpCodeDigits = configProps.getInt(TOTP_CODE_DIGITS_KEY, DEFAULT_TOTP_CODE_DIGITS);
        this.totpTimeIncrement = configProps.getLong(TOTP_TIME_INCREMENT_KEY, DEFAULT_TOTP_TIME_INCREMENT);
        this.totpInitialTime = configProps.getLong(TOTP_INITIAL_TIME_KEY, DEFAULT_TOTP_INITIAL_TIME);
        this.totpCrypto = configProps.getProperty(TOTP_CRYPTO_KEY, DEFAULT_TOTP_CRYPTO);

        this.hotpCodeDigits = configProps.getInt(HOTP_CODE_DIGITS_KEY, DEFAULT_HOTP_CODE_DIGITS);
        this.hotpAddChecksum = configProps.getBoolean(HOTP_ADD_CHECKSUM_KEY, DEFAULT_HOTP_ADD_CHECKSUM);
        this.hotpTruncationOffset = configProps.getInt(HOTP_TRUNCATION_OFFSET_KEY, DEFAULT_HOTP_TRUNCATION_OFFSET);

        // Shares these three values through a static map, so other code reading OathParamStore
        // sees the values of the most recently constructed generator.
        OathParamStore.values.put(OathParamStore.TIME_STEP_KEY, this.totpTimeIncrement);
        OathParamStore.values.put(OathParamStore.INITIAL_TIME_KEY, this.totpInitialTime);
        OathParamStore.values.put(OathParamStore.OCRA_SUITE_KEY, this.ocraSuite);

        LOG.trace("OATH Parameters loaded:");
        LOG.trace("OcraSuite: ["+ocraSuite+"]");
        LOG.trace("OcraSessionInfo: ["+ocraSessionInfo+"]");

        LOG.trace("TotpCodeDigits: ["+totpCodeDigits+"]");
        LOG.trace("TotpTimeStep: ["+totpTimeIncrement+"]");
        LOG.trace("TotpInitialTime: ["+totpInitialTime+"]");
        LOG.trace("TotpCrypto: ["+totpCrypto+"]");

        LOG.trace("HotpCodeDigits: ["+hotpCodeDigits+"]");
        LOG.trace("HotpAddChecksum: ["+hotpAddChecksum+"]");
        LOG.trace("HotpTruncationOffset: ["+hotpTruncationOffset+"]");
    }

    /**
     * Uses the token's TOTP time step when present, otherwise the configured default; the same
     * null-means-default rule holds for every resolve method below.
     */
    private long resolveTotpTimeIncrement(OathParams oathParams) {
        long timeIncrement = this.totpTimeIncrement;
        if (oathParams != null && oathParams.getTotpTimeStep() != null) {
            timeIncrement = oathParams.getTotpTimeStep();
        }
        return timeIncrement;
    }

    /**
     * Builds the OCRA time counter as hex: the current time plus stepsFwd whole steps, divided by
     * the step length in milliseconds. For a 30-second step at 90 000 ms with stepsFwd 0 this
     * gives 3, hex "3", and stepsFwd 1 gives "4". It returns an empty string when the suite has no
     * positive timestamp or no time unit.
     */
    private static String timeCounterHex(OcraSuite ocraSuite, int stepsFwd) {
        String counter = "";
        if (ocraSuite != null && ocraSuite.getTimestampValue() > 0 && ocraSuite.getTimeUnit() != null) {
            long timeStepInMillis = TimeUnit.MILLISECONDS.convert(ocraSuite.getTimestampValue(),
                    ocraSuite.getTimeUnit());
            long timeStepsToFwdInMillis = TimeUnit.MILLISECONDS.convert((stepsFwd * ocraSuite.getTimestampValue()),
                    ocraSuite.getTimeUnit());

            long time = (System.currentTimeMillis() + timeStepsToFwdInMillis) / timeStepInMillis;
            counter = Long.toHexString(time);
        }
        return counter;
    }

    /**
     * Hashes sessionInfo with the suite's hash function, or SHA-1 when the suite names none, using
     * the platform default charset for the bytes. The digest is passed through Base64Codec.encode;
     * generateOcra calls this on the PIN to form the hashed password input.
     */
    public static String digestHex(OcraSuite ocraSuite, String sessionInfo) throws NoSuchAlgorithmException {
        String algorithm = "SHA-1";
        if (ocraSuite != null && ocraSuite.getHashFunction() != null) {
            algorithm = ocraSuite.getHashFunction();
        }
        final MessageDigest digester = MessageDigest.getInstance(algorithm);
        byte[] digest = digester.digest(sessionInfo.getBytes());
        return Base64Codec.encode(digest);
    }

    private long resolveTotpInitialTime(OathParams oathParams) {
        long initialTime = this.totpInitialTime;
        if (oathParams != null && oathParams.getTotpInitialTime() != null) {
            initialTime = oathParams.getTotpInitialTime();
        }
        return initialTime;
    }

    private static String normalizeQuestion(OcraSuite ocraSuite, String challenge) throws OathException {
        // Requires a parsed suite with an input format and a positive question length before any
        // conversion; otherwise it throws OathException 3301.
        if (ocraSuite == null || ocraSuite.getDataInputFormat() == null || ocraSuite.getQuestionLength() <= 0) {
            throw new OathException(3301, "Null or not loaded OcraSuite params");
        }

        String hexFormat = "";

        // Each branch first checks the whole challenge against its character class; an empty
        // challenge fails every pattern because each requires at least one character.
        switch(ocraSuite.getDataInputFormat()) {
        case ALPHANUMERIC:
            if (!challenge.matches("^[0-9a-zA-Z]+$")) {
                throw new OathException(3301, "The question can only contain alphanumeric chars [a-z/A-Z/0-9]");
            }
            // Alphanumeric questions are converted via their platform-default-charset bytes and
            // Base64Codec.encode.
            byte[] altBytes = challenge.getBytes();
            hexFormat = Base64Codec.encode(altBytes);
            break;
        case NUMERIC:
            if (!challenge.matches("^\\d+$")) {
                throw new OathException(3301, "The question can only contain numbers [0-9]");
            }
            // Numeric questions are read as base-10 and rewritten in base 16, e.g. "255" becomes
            // "ff" and then "FF" after upper-casing below.
            final BigInteger numBigInt = new BigInteger(challenge, 10);
            hexFormat = new String(numBigInt.toString(16));
            break;
        case HEXADECIMAL:
            if (!challenge.matches("^[0-9a-fA-F]+$")) {
                throw new OathException(3301, "The question can only contain hexadecimal chars [a-f/A-F/0-9]");
            }
            hexFormat = challenge;
            break;
        }

        // Only converted questions are upper-cased; a hexadecimal challenge keeps the caller's
        // letter case.
        if (!ocraSuite.getDataInputFormat().equals(DataInputFormat.HEXADECIMAL)) {
            hexFormat = hexFormat.toUpperCase();
        }

        return hexFormat;
    }

    private int resolveTotpCodeDigits(OathParams oathParams) {
        int codeDigits = this.totpCodeDigits;
        if (oathParams != null && oathParams.getTotpCodeDigits() != null) {
            codeDigits = oathParams.getTotpCodeDigits();
        }
        return codeDigits;
    }

    private String resolveTotpCrypto(OathParams oathParams) {
        String crypto = this.totpCrypto;
        if (oathParams != null && oathParams.getTotpCrypto() != null) {
            crypto = oathParams.getTotpCrypto();
        }
        return crypto;
    }

    private int resolveHotpCodeDigits(OathParams oathParams) {
        int codeDigits = this.hotpCodeDigits;
        if (oathParams != null && oathParams.getHotpCodeDigits() != null) {
            codeDigits = oathParams.getHotpCodeDigits();
        }
        return codeDigits;
    }

    private boolean resolveHotpAddChecksum(OathParams oathParams) {
        boolean addChecksum = this.hotpAddChecksum;
        if (oathParams != null && oathParams.getHotpAddChecksum() != null) {
            addChecksum = oathParams.getHotpAddChecksum();
        }
        return addChecksum;
    }

    private int resolveHotpTruncationOffset(OathParams oathParams) {
        int truncationOffset = this.hotpTruncationOffset;
        if (oathParams != null && oathParams.getHotpTruncOffset() != null) {
            truncationOffset = oathParams.getHotpTruncOffset();
        }
        return truncationOffset;
    }

    private String resolveOcraSuite(OathParams oathParams) {
        String suite = this.ocraSuite;
        if (oathParams != null && oathParams.getOcraSuite() != null) {
            suite = oathParams.getOcraSuite();
        }
        return suite;
    }

    private String resolveOcraSessionInfo(OathParams oathParams) {
        String sessionInfo = this.ocraSessionInfo;
        if (oathParams != null && oathParams.getOcraSessionInfo() != null) {
            sessionInfo = oathParams.getOcraSessionInfo();
        }
        return sessionInfo;
    }

    /**
     * The counter is a time in milliseconds and is cut to whole seconds. Then stepsForward steps
     * are added and the initial time subtracted before dividing by the step. With counter 90 000,
     * step 30, initial time 0 and stepsForward 0 the counter is 3; stepsForward 1 gives 4. Integer
     * division rounds toward zero, and a step of 0 would throw ArithmeticException.
     */
    public String generateTotp(byte[] cryptoKey, long counter, int stepsForward, OathParams oathParams) {
        long totpTimeInc = resolveTotpTimeIncrement(oathParams);
        long totpInitTime = resolveTotpInitialTime(oathParams);
        int totpCodeDigits = resolveTotpCodeDigits(oathParams);
        String crypto = resolveTotpCrypto(oathParams);

        LOG.trace("Generating TOTP with following OATH Parameters:");
        LOG.trace("TotpCodeDigits: ["+totpCodeDigits+"]");
        LOG.trace("TotpTimeStep: ["+totpTimeInc+"]");
        LOG.trace("TotpInitialTime: ["+totpInitTime+"]");
        LOG.trace("TotpCrypto: ["+crypto+"]");

        long ctr = ((counter / 1000) + (stepsForward * totpTimeInc) - totpInitTime) / totpTimeInc;
        String ctHex = Long.toHexString(ctr);

        String codeDigits = Integer.toString(totpCodeDigits);

        // The key is handed on through Base64Codec.encode and the digit count as a decimal string,
        // together with the resolved HMAC algorithm name.
        return HotpGenerator.generateHotpWithAlgorithm(Base64Codec.encode(cryptoKey), ctHex, codeDigits, crypto);
    }

    public String generateHotp(byte[] cryptoKey, long counter, OathParams oathParams) throws OathException {
        final int hotpCodeDigits = resolveHotpCodeDigits(oathParams);
        boolean addChecksum = resolveHotpAddChecksum(oathParams);
        int truncationOffset = resolveHotpTruncationOffset(oathParams);

        LOG.trace("Generating TOTP with following OATH Parameters:");
        LOG.trace("HotpCodeDigits: ["+hotpCodeDigits+"]");
        LOG.trace("HotpAddChecksum: ["+addChecksum+"]");
        LOG.trace("HotpTruncationOffset: ["+truncationOffset+"]");

        try {
            // Checksum and truncation settings flow straight into HotpAlgorithm; the HOTP path
            // always uses HMAC-SHA-1 there, whatever totpCrypto says.
            return HotpAlgorithm.computeOtp(cryptoKey, counter, hotpCodeDigits, addChecksum, truncationOffset);
        } catch (GeneralSecurityException e) {
            throw new OathException(3301,e);
        }
    }

    /**
     * The password is hashed with digestHex; TokenPasswordGenerator passes the PIN here. The
     * counter, time and question are each converted to the string form OcraCalculator takes, and
     * security failures become OathException 3301.
     */
    public String generateOcra(byte[] cryptoKey, String challenge, String password, long counter, int stepsForward, OathParams oathParams) throws OathException {
        String ocraSuite = resolveOcraSuite(oathParams);
        String ocraSessionInfo = resolveOcraSessionInfo(oathParams);

        LOG.trace("Generating OCRA with following OATH Parameters:");
        LOG.trace("OcraSuite: ["+ocraSuite+"]");
        LOG.trace("OcraSessionInfo: ["+ocraSessionInfo+"]");

        // Parsed from the resolved suite string, so a token-level suite also controls the hash,
        // time step and question format used below.
        OcraSuite oSuite = new OcraSuite(ocraSuite);
        String ctHex;
        String timeHex;
        String question;
        String hashedPassword;
        String sessionInfo;

        try {
            ctHex = Long.toHexString(counter);
            timeHex = timeCounterHex(oSuite, stepsForward);
            question = normalizeQuestion(oSuite, challenge);
            hashedPassword = digestHex(oSuite, password);
            // Session info is Base64Codec-encoded from its default-charset bytes; the default is
            // an empty string.
            sessionInfo = Base64Codec.encode(ocraSessionInfo.getBytes());
            return OcraCalculator.calculate(ocraSuite, Base64Codec.encode(cryptoKey), ctHex, question, hashedPassword, sessionInfo, timeHex);
        } catch (GeneralSecurityException e) {
            throw new OathException(3301,e);
        }
    }
}
