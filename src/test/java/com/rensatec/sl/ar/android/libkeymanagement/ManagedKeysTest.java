/*
 * Before each test, loads a key set for derivationId did-2 from the plain-HTTP test server, then
 * drives CryptoImpl, PaymentImpl and SecureKeyRepository with it. The keys the server recorded in
 * issued serve as the reference: expected ciphertexts and MACs are rebuilt with javax.crypto and
 * Nimbus and compared with the library's output. Payment entries are wrapped by wrapEntry with the
 * payment key before they are stored. Refusals are checked by error code through assertRefused.
 */
package com.rensatec.sl.ar.android.libkeymanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.AESDecrypter;
import com.nimbusds.jose.crypto.AESEncrypter;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.CryptoImpl;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.EncryptedData;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.MacData;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.AuthenticationObject;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManagementImpl;
import com.rensatec.sl.ar.android.libkeymanagement.payment.PaymentImpl;
import com.rensatec.sl.ar.android.libkeymanagement.repository.SecureKeyRepository;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.KeyManagementRoutes;

/**
 * Crypto, payment cryptograms and secure storage with keys loaded from the server stand-in,
 * behind the KMConfig.json signature check. Expected values are computed here with javax.crypto
 * and Nimbus from the keys the server issued.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagedKeysTest {

    private HttpServer http;
    /**
     * The server's record of the confirmed key set, keyed did-2/ because no deviceId is given.
     */
    private KeyManagementRoutes.KeySet issued;
    private CryptoImpl crypto;
    private PaymentImpl payment;
    private SecureKeyRepository repository;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        KmHost.phone(context);
        KeyManagementRoutes server = new KeyManagementRoutes(3600, 3600);
        http = KmHost.server(server);
        ConfigurationLoader config = KmHost.configBehindSignature(context, "platform");
        repository = new SecureKeyRepository(context);
        Map<String, String> params = new HashMap<>();
        params.put("derivationId", "did-2");
        Map<String, AuthenticationObject> auth = new HashMap<>();
        auth.put("Authorization", new AuthenticationObject("jwt t", true, true, true));
        // The load runs before crypto and payment are built, because both are built on this
        // repository, which the load fills.
        new KeyManagementImpl(params, config, repository, context).load(auth);
        issued = server.activeKeys("did-2/");
        crypto = new CryptoImpl(params, config, repository);
        payment = new PaymentImpl(repository);
    }

    @After
    public void tearDown() {
        http.stop(0);
        System.clearProperty("wallet.backend.url");
    }

    private static byte[] hex(String s) {
        // Two hex digits per byte, in upper or lower case, so "0A1b" gives {0x0A, 0x1B}; an odd
        // trailing digit is dropped.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] des(int mode, byte[] key, byte[] block) throws Exception {
        // Single DES in ECB without padding, so the input must be a multiple of 8 bytes; here it
        // is always one block.
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        return c.doFinal(block);
    }

    /** ISO 9797-1 algorithm 3 over already padded data: DES-CBC with A, then D(B), E(A). */
    private static byte[] retailMac(byte[] key, byte[] padded) throws Exception {
        // A is the first 8 key bytes and B the next 8; the CBC pass starts from a zero IV and
        // covers all blocks.
        byte[] a = Arrays.copyOfRange(key, 0, 8);
        Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(a, "DES"), new IvParameterSpec(new byte[8]));
        byte[] chain = cbc.doFinal(padded);
        // Only the final 8-byte block of the chain feeds the last two DES steps.
        byte[] last = Arrays.copyOfRange(chain, chain.length - 8, chain.length);
        return des(Cipher.ENCRYPT_MODE, a, des(Cipher.DECRYPT_MODE, Arrays.copyOfRange(key, 8, 16), last));
    }

    /** A payment entry as the server sends it: AES/CBC with the payment key and its IV. */
    private byte[] wrapEntry(byte[] entry) throws Exception {
        byte[] k = issued.keys.get("SEC_KEYS_PAYMENT");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Bytes 0 to 15 of the payment key are the AES-128 key and bytes 16 to 31 are the IV, so
        // the issued key must be at least 32 bytes long.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(Arrays.copyOfRange(k, 16, 32)));
        return c.doFinal(entry);
    }

    @Test
    public void jweRoundTripWithTheServersKey() throws Exception {
        EncryptedData enc = crypto.encrypt("hola".getBytes(StandardCharsets.UTF_8), "keyType01");

        // The output is a compact JWE carrying the derivation complement as coord; decrypting it
        // with the raw issued key shows the library used that key.
        JWEObject jwe = JWEObject.parse(enc.getValue());
        jwe.decrypt(new AESDecrypter(issued.keys.get("keyType01")));
        assertEquals("hola", jwe.getPayload().toString());
        assertEquals(issued.derivationComplement, enc.getCoord());

        // A128KW needs a 16-byte key, so this also holds keyType01 to 128 bits; this direction
        // checks that decrypt accepts a token built outside the library.
        JWEObject fromHost = new JWEObject(new JWEHeader(JWEAlgorithm.A128KW, EncryptionMethod.A128CBC_HS256), new Payload("adios"));
        fromHost.encrypt(new AESEncrypter(issued.keys.get("keyType01")));
        assertEquals("adios", new String(crypto.decrypt(fromHost.serialize(), "keyType01"), StandardCharsets.UTF_8));
    }

    @Test
    public void rawAesUsesTheKeyWithAZeroIv() throws Exception {
        // 19 bytes, so PKCS5 padding fills two 16-byte blocks, giving 32 bytes of ciphertext.
        byte[] data = "0123456789abcdefXYZ".getBytes(StandardCharsets.UTF_8);
        byte[] enc = crypto.encryptRaw(data, "keyType01");

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // With a zero IV, equal plaintexts give equal ciphertexts, which lets the test recompute
        // the exact bytes.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(issued.keys.get("keyType01"), "AES"), new IvParameterSpec(new byte[16]));
        assertArrayEquals(c.doFinal(data), enc);
        assertArrayEquals(data, crypto.decryptRaw(enc, "keyType01"));
    }

    @Test
    public void specialAndUnknownKeysAreRefused() throws Exception {
        // Each call must fail with its own code: a reserved key used for JWE, the payment key used
        // for raw decrypt, and a key type that was not issued.
        assertRefused(() -> crypto.encrypt(new byte[]{1}, "SEC_CHANNEL_RENEW_KEYS"), "1403");
        assertRefused(() -> crypto.decryptRaw(new byte[16], "SEC_KEYS_PAYMENT"), "1405");
        assertRefused(() -> crypto.encryptRaw(new byte[]{1}, "keyType09"), "1404");
    }

    @Test
    public void hostMacIsTheRetailMacOfDataAndComplement() throws Exception {
        byte[] data = "importe=1000".getBytes(StandardCharsets.UTF_8);
        MacData mac = crypto.generateHostMac(data);

        byte[] dc = issued.derivationComplement.getBytes(StandardCharsets.UTF_8);
        // The data and the derivation complement are joined and zero-padded to the next multiple
        // of 8. With the 12 data bytes and, say, a 10-byte complement, 22 bytes become 24; a
        // length that is already a multiple of 8 gets no extra block.
        byte[] padded = new byte[(data.length + dc.length + 7) / 8 * 8];
        System.arraycopy(data, 0, padded, 0, data.length);
        System.arraycopy(dc, 0, padded, data.length, dc.length);
        byte[] expected = retailMac(issued.keys.get("HOST_MAC"), padded);
        // The library returns the MAC as uppercase hex, so the expected bytes go through toHex.
        assertEquals(toHex(expected), mac.getMac());
        assertEquals(issued.derivationComplement, mac.getCoord());
    }

    @Test
    public void mastercardArqcFromAStoredEntry() throws Exception {
        byte[] key = hex("0123456789ABCDEFFEDCBA9876543210");
        // The entry is the 16-byte key followed by 0x80 and seven zeros; the expected cryptogram
        // uses the key alone, so only the key part may feed the MAC.
        byte[] entry = Arrays.copyOf(key, 24);
        entry[16] = (byte) 0x80;
        payment.putPaymentEntry("card-1", wrapEntry(entry));
        byte[] data = hex("000000001000000000000000017000000000000978140101000000000000");

        // ISO padding with 0x80 and then zeros always adds at least one byte: the 30 data bytes
        // become 32, with 0x80 at index 30, while 32 bytes would become 40.
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        assertArrayEquals(retailMac(key, padded), payment.createMCCryptogram(data, "card-1"));
        assertEquals(Collections.singletonList("card-1"), payment.getPaymentEntries());
    }

    @Test
    public void visaArqcDropsTheFirstByteOfTheEntry() throws Exception {
        byte[] key = hex("00112233445566778899AABBCCDDEEFF");
        // The entry holds one leading byte, here 0x10, followed by the 16-byte key, so
        // createVCryptogram must skip that first byte.
        byte[] entry = new byte[17];
        entry[0] = 0x10;
        System.arraycopy(key, 0, entry, 1, 16);
        payment.putPaymentEntry("card-v", wrapEntry(entry));
        byte[] data = hex("0000000010000000000000000170");

        // Zero padding only, with no 0x80: the 14 data bytes are extended to 16 with two zeros.
        assertArrayEquals(retailMac(key, Arrays.copyOf(data, 16)), payment.createVCryptogram(data, "card-v"));
    }

    @Test
    public void dcvc3IsTripleDesOfOneBlock() throws Exception {
        byte[] key = hex("0123456789ABCDEFFEDCBA9876543210");
        payment.putPaymentEntry("cvc", wrapEntry(key));
        byte[] block = hex("1234567800010203");

        byte[] out = payment.createCryptogram(block, "cvc",
                com.rensatec.sl.ar.android.libkeymanagement.payment.PaddingMethod.NO_PADDING,
                com.rensatec.sl.ar.android.libkeymanagement.payment.UnpaddingMethod.NO_UNPADDING,
                com.rensatec.sl.ar.android.libkeymanagement.payment.PaymentAlgorithm.DCVC3);

        // Two-key triple DES as a 24-byte DESede key K1 K2 K1, so the first 8 bytes are copied
        // again into bytes 16 to 23.
        byte[] k3 = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k3, 16, 8);
        Cipher tdes = Cipher.getInstance("DESede/ECB/NoPadding");
        tdes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"));
        assertArrayEquals(tdes.doFinal(block), out);
        // With NO_PADDING, 9 bytes are not a whole 8-byte block, and the call must be refused with
        // 1408.
        assertRefused(() -> payment.createCryptogram(new byte[9], "cvc",
                com.rensatec.sl.ar.android.libkeymanagement.payment.PaddingMethod.NO_PADDING,
                com.rensatec.sl.ar.android.libkeymanagement.payment.UnpaddingMethod.NO_UNPADDING,
                com.rensatec.sl.ar.android.libkeymanagement.payment.PaymentAlgorithm.DCVC3), "1408");
    }

    @Test
    public void removedOrMissingEntriesGiveNoCryptogram() throws Exception {
        // A removed entry leaves the list empty, and a cryptogram for it is refused like one for
        // an entry never stored.
        payment.putPaymentEntry("card-1", wrapEntry(new byte[16]));
        payment.removePaymentEntry("card-1");
        assertEquals(Collections.emptyList(), payment.getPaymentEntries());
        assertRefused(() -> payment.createMCCryptogram(new byte[8], "card-1"), "1901");
    }

    @Test
    public void secureStoragePutGetRemove() throws Exception {
        repository.putData("p1#jwt", "token".getBytes(StandardCharsets.UTF_8));
        repository.putData("p1#empty", new byte[0]);

        // A second repository on the same context must read what the first one wrote, so the data
        // cannot be held only by the instance.
        SecureKeyRepository again = new SecureKeyRepository(context);
        assertArrayEquals("token".getBytes(StandardCharsets.UTF_8), again.getData("p1#jwt"));
        // An empty array round-trips as empty, which differs from the null returned for a missing
        // name.
        assertArrayEquals(new byte[0], again.getData("p1#empty"));
        // getKeys lists names in the order they were put.
        assertEquals(Arrays.asList("p1#jwt", "p1#empty"), again.getKeys());

        again.removeData("p1#jwt");
        assertNull(again.getData("p1#jwt"));
        assertEquals(Collections.singletonList("p1#empty"), again.getKeys());
    }

    @Test
    public void clearDataRemovesKeysEntriesAndData() throws Exception {
        payment.putPaymentEntry("card-1", wrapEntry(new byte[16]));
        repository.putData("p1#jwt", new byte[]{1});

        // clearData takes only the context, yet it must empty the keys loaded in setUp, the
        // payment entries and the data written through this repository.
        LibKeyManagement.clearData(context);

        assertNull(repository.findKey("keyType01"));
        assertEquals(Collections.emptyList(), repository.listEntries());
        assertEquals(Collections.emptyList(), repository.getKeys());
    }

    /**
     * Like Runnable, but run may throw checked exceptions, so the lambdas above can call library
     * methods directly.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail() raises AssertionError, which escapes the catch; any exception other than
     * KeyManagementException propagates as well.
     */
    private static void assertRefused(Call call, String code) throws Exception {
        try {
            call.run();
            fail();
        } catch (KeyManagementException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // Formatter treats a negative byte as unsigned, so (byte) -1 becomes FF, and every
            // byte gives exactly two uppercase digits.
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
