/*
 * Checks OathOtpGenerator's TOTP and OCRA codes against the published RFC 6238 and RFC 6287 test
 * vectors. One generator, built from an empty ConfigProperties, serves both tests. The totp and
 * ocra helpers build the OathParams for each call, and the seeds are the RFCs' ASCII keys.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The OTP generator the SDK uses (TokenPasswordGenerator) against the RFCs' test values. */
public class OathOtpGeneratorTest {

    /**
     * Each assertion pairs a seed with one hash: the 20-byte seed with HmacSHA1, the 32-byte seed
     * with HmacSHA256 and the 64-byte seed with HmacSHA512.
     */
    private static final byte[] KEY20 = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] KEY32 = "12345678901234567890123456789012".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] KEY64 = "1234567890123456789012345678901234567890123456789012345678901234"
            .getBytes(StandardCharsets.US_ASCII);

    /**
     * Built once per test instance and given no configured properties.
     */
    private final OathOtpGenerator generator = new OathOtpGenerator(new ConfigProperties(new Properties()));

    /**
     * Sets 8 digits and a 30-second step, the settings of the RFC 6238 vectors, and passes the
     * HMAC algorithm name through unchanged.
     */
    private static OathParams totp(String crypto) {
        OathParams params = new OathParams();
        params.setTotpCodeDigits(8);
        params.setTotpTimeStep(30L);
        params.setTotpCrypto(crypto);
        return params;
    }

    /**
     * Sets only the suite, so the digit count must come from the suite string: the -6 suite below
     * yields 6 digits and the -8 suites yield 8.
     */
    private static OathParams ocra(String suite) {
        OathParams params = new OathParams();
        params.setOcraSuite(suite);
        return params;
    }

    /** RFC 6238 appendix B; the time is given in milliseconds, as the generator takes it. */
    @Test
    public void totpMatchesRfc6238() {
        // 59_000 ms is 59 s, and 59 / 30 gives step 1.
        assertEquals("94287082", generator.generateTotp(KEY20, 59_000L, 0, totp("HmacSHA1")));
        assertEquals("46119246", generator.generateTotp(KEY32, 59_000L, 0, totp("HmacSHA256")));
        assertEquals("90693936", generator.generateTotp(KEY64, 59_000L, 0, totp("HmacSHA512")));
        // 1111111109 s / 30 gives step 37037036 (the remainder is dropped).
        assertEquals("07081804", generator.generateTotp(KEY20, 1111111109_000L, 0, totp("HmacSHA1")));
        assertEquals("68084774", generator.generateTotp(KEY32, 1111111109_000L, 0, totp("HmacSHA256")));
        assertEquals("25091201", generator.generateTotp(KEY64, 1111111109_000L, 0, totp("HmacSHA512")));
        assertEquals("89005924", generator.generateTotp(KEY20, 1234567890_000L, 0, totp("HmacSHA1")));
        // The millisecond value overflows int, so times are passed as long; 20000000000 s / 30
        // gives step 666666666.
        assertEquals("65353130", generator.generateTotp(KEY20, 20000000000_000L, 0, totp("HmacSHA1")));
        // The next OTP (one step forward) of 29 s is the OTP of 59 s.
        assertEquals("94287082", generator.generateTotp(KEY20, 29_000L, 1, totp("HmacSHA1")));
    }

    /** RFC 6287 appendix C. */
    @Test
    public void ocraMatchesRfc6287() {
        // A one-way challenge: the question (QN08) is the only variable input, so the PIN is empty
        // and the counter is 0.
        OathParams oneWay = ocra("OCRA-1:HOTP-SHA1-6:QN08");
        assertEquals("237653", generator.generateOcra(KEY20, "00000000", "", 0, 0, oneWay));
        assertEquals("243178", generator.generateOcra(KEY20, "11111111", "", 0, 0, oneWay));
        assertEquals("653583", generator.generateOcra(KEY20, "22222222", "", 0, 0, oneWay));

        // With C and PSHA1 in the suite, the counter and the PIN "1234" enter the hash; the next
        // two lines differ only in the counter, 0 against 1.
        OathParams counterPin = ocra("OCRA-1:HOTP-SHA256-8:C-QN08-PSHA1");
        assertEquals("65347737", generator.generateOcra(KEY32, "12345678", "1234", 0, 0, counterPin));
        assertEquals("86775851", generator.generateOcra(KEY32, "12345678", "1234", 1, 0, counterPin));

        OathParams pin = ocra("OCRA-1:HOTP-SHA256-8:QN08-PSHA1");
        assertEquals("83238735", generator.generateOcra(KEY32, "00000000", "1234", 0, 0, pin));

        // This suite has a counter but no PIN, so the PIN is empty; the second case changes both
        // the question and the counter.
        OathParams counter = ocra("OCRA-1:HOTP-SHA512-8:C-QN08");
        assertEquals("07016083", generator.generateOcra(KEY64, "00000000", "", 0, 0, counter));
        assertEquals("63947962", generator.generateOcra(KEY64, "11111111", "", 1, 0, counter));
    }
}
