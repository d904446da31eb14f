/*
 * Checks LibMCryptAndroid's encryptHostData: a hex PIN block is RSA-encrypted under a host public
 * key read from the library's properties, and refusals surface as LibMCryptException codes. The
 * properties come from an in-memory PropertiesManager over a plain Properties object, so each test
 * decides which keys exist. assertCode runs one call and requires it to throw with a given code.
 */
package com.rensatec.sl.ar.android.libmcrypt.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rensatec.sl.ar.core.libmcrypt.exception.LibMCryptException;
import com.rensatec.sl.ar.core.libmcrypt.tools.PropertiesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * The PIN block of a card PIN change, encrypted for the host.
 */
@RunWith(RobolectricTestRunner.class)
public class LibMCryptAndroidTest {

    /** The library's properties, as the (hidden) properties asset would give them. */
    private static PropertiesManager properties(final Properties p) {
        // Every PropertiesManager method works on the same Properties object, so values the
        // library puts are visible to the test and reads see exactly what the test set.
        return new PropertiesManager() {
            @Override
            public Properties getProperties() {
                return p;
            }

            @Override
            public String getProperty(String key) {
                return p.getProperty(key);
            }

            @Override
            public void put(String name, String value) {
                p.put(name, value);
            }
        };
    }

    @Test
    public void pinBlockIsEncryptedForTheHost() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // A 4096-bit key gives a 512-byte RSA block, which is where 1028 below comes from: 4 hex
        // digits of length plus 512 bytes written as 1024 hex digits.
        g.initialize(4096);
        KeyPair host = g.generateKeyPair();
        Properties p = new Properties();
        // The host key is stored as Base64 text of the public key's standard X.509 encoding.
        p.setProperty(LibMCryptAndroid.HOST_KEY_PROPERTY, Base64.getEncoder().encodeToString(host.getPublic().getEncoded()));

        // The input is 16 hex digits, i.e. 8 bytes, the same bytes the decrypted block must equal
        // below; the second argument is passed as null.
        String hostData = new LibMCryptAndroid(properties(p)).encryptHostData("24" + "1234" + "FFFFFFFFFF", null).getHostData();

        // As long as the placeholder the app sends instead: 2 length bytes and a 512-byte block.
        assertEquals(1028, hostData.length());
        // 0200 is 512 in hex, the ciphertext's byte count, written ahead of the ciphertext hex.
        assertEquals("0200", hostData.substring(0, 4));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, host.getPrivate());
        // Only the matching private key with PKCS#1 v1.5 padding can recover the block, which
        // shows it was encrypted for this host; HexFormat needs Java 17 or later.
        byte[] block = rsa.doFinal(java.util.HexFormat.of().parseHex(hostData.substring(4)));
        assertArrayEquals(java.util.HexFormat.of().parseHex("241234FFFFFFFFFF"), block);
    }

    @Test
    public void missingKeyOrBadDataIsRefused() {
        LibMCryptAndroid lib = new LibMCryptAndroid(properties(new Properties()));
        // With empty properties there is no host key, and a well-formed 16-digit block is refused
        // with 302.
        assertCode(302, () -> lib.encryptHostData("241234FFFFFFFFFF", null));
        // A 5-digit, odd-length input is also run without a key, yet 301 is expected, so the test
        // relies on the data being checked before the key.
        assertCode(301, () -> lib.encryptHostData("24123", null));
    }

    @Test
    public void thePropertiesAssetNameIsHidden() {
        // AndroidPropertiesManager decodes the asset's name from an encrypted literal that this
        // tree holds blank, so the library cannot open its configuration.
        assertCode(210, () -> new LibMCryptAndroid(RuntimeEnvironment.getApplication()));
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas can wrap library calls
     * directly.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail() throws AssertionError, an Error, so neither catch swallows it when the call returns
     * normally; any other exception is wrapped so it reports as a test failure.
     */
    private static void assertCode(int code, Call call) {
        try {
            call.run();
            fail();
        } catch (LibMCryptException e) {
            assertEquals(code, e.getCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
