/*
 * Runs KeyManagementImpl against KeyManagementRoutes served over plain HTTP on loopback, with the
 * shipped configuration loaded by KmHost.configBehindSignature and a SecureKeyRepository on the
 * Robolectric app. Each test starts its own server with a chosen renew-after time. It then
 * compares the keys the repository holds, decoded from JWK, with the raw keys the server recorded
 * for the set did-1/dev-1. Renew is checked against two gates: the origin's renew period and the
 * keys' own renew dates.
 */
package com.rensatec.sl.ar.android.libkeymanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.rensatec.proguarded.android.keymng.Base64UrlSafe;
import com.rensatec.proguarded.android.keymng.UpdateRequestParams;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.AuthenticationObject;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManagementImpl;
import com.rensatec.sl.ar.android.libkeymanagement.repository.SecureKeyRepository;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.KeyManagementRoutes;

/**
 * Load, confirm, store and renew of the managed keys against the server stand-in, behind the
 * KMConfig.json signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyManagementTest {

    private Context context;
    private HttpServer http;
    private KeyManagementRoutes server;
    private ConfigurationLoader config;
    private SecureKeyRepository repository;
    /**
     * derivationId and deviceId together name the server's key set, did-1/dev-1.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * The first argument sets how far ahead the issued keys' renew date lies, so -60 puts it a
     * minute in the past. KmHost.server also points wallet.backend.url at the new port.
     */
    private void start(long renewAfterSeconds) throws Exception {
        server = new KeyManagementRoutes(renewAfterSeconds, 3600);
        http = KmHost.server(server);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        KmHost.phone(context);
        config = KmHost.configBehindSignature(context, "platform");
        repository = new SecureKeyRepository(context);
        params.put("derivationId", "did-1");
        params.put("deviceId", "dev-1");
    }

    @After
    public void tearDown() {
        // http stays null when a test fails before calling start.
        if (http != null) {
            http.stop(0);
        }
        System.clearProperty("wallet.backend.url");
    }

    private KeyManagementImpl management() throws Exception {
        return new KeyManagementImpl(params, config, repository, context);
    }

    private static Map<String, AuthenticationObject> jwt() {
        Map<String, AuthenticationObject> auth = new HashMap<>();
        auth.put("Authorization", new AuthenticationObject("jwt token-1", true, true, true));
        return auth;
    }

    private byte[] storedKey(String type) throws Exception {
        // findKey returns the stored JWK; its key member is base64url and decodes to the bytes the
        // server issued.
        return Base64UrlSafe.decodeUrlToBytes(UpdateRequestParams.parseJwk(repository.findKey(type)).getKey());
    }

    @Test
    public void loadConfirmsAndStoresTheServersKeys() throws Exception {
        start(3600);
        KeyManagementImpl management = management();
        // A fresh repository holds no keys, so a load is due.
        assertTrue(management.needsLoad());

        Map<String, AuthenticationObject> answer = management.load(jwt());

        assertFalse(management.needsLoad());
        KeyManagementRoutes.KeySet issued = server.activeKeys("did-1/dev-1");
        assertNotNull("confirmed on the server", issued);
        // Each of the five key types must match, byte for byte, what the server recorded as
        // confirmed.
        for (String type : new String[]{"SEC_KEYS", "SEC_CHANNEL_RENEW_KEYS", "SEC_KEYS_PAYMENT", "HOST_MAC", "keyType01"}) {
            assertArrayEquals(type, issued.keys.get(type), storedKey(type));
        }
        // The confirmation went with the token the load answer handed over.
        assertTrue(answer.get("Authorization").getValue().startsWith("jwt "));
        assertNotEquals("jwt token-1", answer.get("Authorization").getValue());
    }

    @Test
    public void loadWithoutTokenIsRefusedAndStoresNothing() throws Exception {
        start(3600);
        try {
            // An empty auth map sends no Authorization token; the server's 403 comes back as
            // srv-KM-403 and no key is written, so a load is still due.
            management().load(new HashMap<String, AuthenticationObject>());
            fail();
        } catch (KeyManagementException e) {
            assertEquals("srv-KM-403", e.getErrorCode());
        }
        assertTrue(management().needsLoad());
    }

    @Test
    public void renewReplacesTheKeysOnceDue() throws Exception {
        // A renew-after of -60 makes the keys due at once, and a renew period of 0 lifts the
        // origin's wait, so both gates are open.
        start(-60);
        config.getOriginConfig().setRenewPeriod(0);
        KeyManagementImpl management = management();
        management.load(jwt());
        byte[] before = storedKey("keyType01");

        management.renew(new HashMap<String, AuthenticationObject>(), false);

        assertFalse(management.needsLoad());
        byte[] after = storedKey("keyType01");
        // The new keyType01 must differ from the loaded one and match the server's active set;
        // SEC_KEYS is compared too, to show the stored set follows the server's.
        assertFalse(java.util.Arrays.equals(before, after));
        assertArrayEquals(server.activeKeys("did-1/dev-1").keys.get("keyType01"), after);
        assertArrayEquals(server.activeKeys("did-1/dev-1").keys.get("SEC_KEYS"), storedKey("SEC_KEYS"));
    }

    @Test
    public void renewIsRefusedWhileNotDue() throws Exception {
        start(3600);
        KeyManagementImpl management = management();
        management.load(jwt());
        byte[] keys = storedKey("keyType01");

        // Within the origin's renew period (300 s): no retry yet.
        assertRenewRefused(management, "1807");
        // Past the period, but no key has reached its renew date.
        config.getOriginConfig().setRenewPeriod(0);
        assertRenewRefused(management, "1803");

        // Neither refusal may touch the stored keys.
        assertArrayEquals(keys, storedKey("keyType01"));
    }

    /**
     * fail() raises AssertionError, which the catch does not take, so a renew that succeeds fails
     * the test.
     */
    private static void assertRenewRefused(KeyManagementImpl management, String code) {
        try {
            management.renew(new HashMap<String, AuthenticationObject>(), false);
            fail();
        } catch (KeyManagementException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
