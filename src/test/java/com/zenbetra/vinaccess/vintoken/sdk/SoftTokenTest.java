/*
 * Drives VinTokenSDK under Robolectric against a loopback HttpServer that runs
 * SoftTokenStsHandler. Before each test, setUp starts the server, points the wallet.backend.url
 * system property at its port, fixes ANDROID_ID and clears the factory's static instance, so sdk()
 * builds a fresh SDK from R.xml.init. Tokens are registered with codes from
 * SoftTokenRegistry.issue. Expected OTPs are recomputed with HotpGenerator from the seed the
 * registry holds for each serial. The tests assert the SDK's numeric result codes for wrong input.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.rensatec.bbvawalletco.R;
import com.sun.net.httpserver.HttpServer;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.HotpGenerator;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenState;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenSyncClient;
import com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.properties.VTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubs.backend.SoftTokenRegistry;
import stubs.backend.SoftTokenStsHandler;

/**
 * The soft token as the app uses it (ToolsSoftToken, ActivateSofttokenActivity,
 * BaseSecurityActivity): the SDK from the signed R.xml.init, enrolment with an activation code the
 * backend issued, OTPs, listing, deletion and PIN changes, against the STS replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftTokenTest {

    /**
     * Created per test in setUp and stopped in tearDown.
     */
    private HttpServer server;
    private Context context;
    /**
     * Read from a config only after ANDROID_ID has been set, and passed to every registerToken
     * call.
     */
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 means the system default; the
        // actual port is read back on the next lines.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(SoftTokenStsHandler.PREFIX, new SoftTokenStsHandler());
        server.start();
        System.setProperty("wallet.backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0a9e2b7d4c31");
        // The factory holds its SDK in this static field, so clearing it keeps an SDK from an
        // earlier test from being returned.
        VinTokenSDKFactory.instance = null;
        deviceId = config().getDeviceId();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so the local URL does not outlive this test in the same JVM.
        System.clearProperty("wallet.backend.url");
        VinTokenSDKFactory.instance = null;
    }

    /**
     * Builds a new AndroidConfig on every call from the same signed properties the SDK uses. It is
     * separate from the SDK's own config, yet the resync test reads the registered token through
     * it.
     */
    private AndroidConfig config() {
        AndroidConfig config = new AndroidConfig();
        config.load(new AndroidVTProperties(R.xml.init, context).toProperties(), context);
        return config;
    }

    private VinTokenSDK sdk() {
        return VinTokenSDKFactory.getInstance(new AndroidVTProperties(R.xml.init, context), context);
    }

    /** The backend's activation issues serial and code; the app registers them as ActivateSofttokenActivity does. */
    private String register(VinTokenSDK sdk) {
        // Up to ten digits from nanoTime, not zero-padded: a nanoTime of 123456789012345 gives
        // "ST6789012345".
        String serial = "ST" + System.nanoTime() % 10_000_000_000L;
        VTToken token = sdk.registerToken(SoftTokenRegistry.issue(serial), null, deviceId, serial, null, null);
        // The SDK's description of the result code becomes the failure message.
        assertTrue(token.getRcDesc(), token.isOk());
        assertEquals(serial, token.serial);
        return serial;
    }

    private static String totp(String serial, long millis) {
        // Computes the time step as millis / 30000 in hex with 8 digits, the same as a TOTP:
        // 90_000 ms gives "3" and 300_000 ms gives "a".
        return HotpGenerator.generateHotp(SoftTokenRegistry.seedHex(serial), Long.toHexString(millis / 30_000), "8");
    }

    @Test
    public void registersWithIssuedCodeAndGeneratesTheServersOtps() {
        VinTokenSDK sdk = sdk();
        String serial = register(sdk);
        assertTrue(SoftTokenRegistry.isEnrolled(serial));
        assertEquals(serial, sdk.listTokens(TokenType.TOTP).get(0).serial);

        // The two OTP calls can straddle a 30-second boundary, so each result may match the step
        // at either bracketing time.
        long before = System.currentTimeMillis();
        VTOtp otp = sdk.genOtp(serial, null, null);
        VTOtp next = sdk.genNextOtp(serial, null, null, null);
        long after = System.currentTimeMillis();
        assertTrue(otp.getRcDesc(), otp.isOk());
        assertTrue(next.getRcDesc(), next.isOk());
        assertTrue(otp.getOtp(), otp.getOtp().equals(totp(serial, before)) || otp.getOtp().equals(totp(serial, after)));
        // The next OTP is one step ahead, so it is checked against both times plus 30 seconds.
        assertTrue(next.getOtp(), next.getOtp().equals(totp(serial, before + 30_000))
                || next.getOtp().equals(totp(serial, after + 30_000)));
    }

    @Test
    public void refusesWrongMalformedAndUsedCodes() {
        VinTokenSDK sdk = sdk();
        String serial = "ST0000000001";
        String code = SoftTokenRegistry.issue(serial);
        // Keeps the code's length up to index 9 and always changes the character there, so the
        // result never equals code.
        String wrong = code.substring(0, 9) + (code.charAt(9) == 'A' ? 'B' : 'A');

        VTToken refused = sdk.registerToken(wrong, null, deviceId, serial, null, null);
        assertFalse(refused.isOk());
        // 3135 is the code the test expects for a wrong activation code. The registry then still
        // shows the serial as not enrolled.
        assertEquals(3135, refused.getRc());
        assertFalse(SoftTokenRegistry.isEnrolled(serial));

        // A five-character code is refused with 3112, which the test treats as a malformed code.
        assertEquals(3112, sdk.registerToken("12345", null, deviceId, serial, null, null).getRc());

        assertTrue(sdk.registerToken(code, null, deviceId, serial, null, null).isOk());
        // Once a code has enrolled its serial, using it again gives 3138.
        assertEquals(3138, sdk.registerToken(code, null, deviceId, serial, null, null).getRc());
    }

    @Test
    public void listsAndDeletesTokens() {
        VinTokenSDK sdk = sdk();
        String first = register(sdk);
        String second = register(sdk);
        // Tokens are listed in registration order.
        assertEquals(first, sdk.listTokens(TokenType.TOTP).get(0).serial);
        assertEquals(second, sdk.listTokens(TokenType.TOTP).get(1).serial);
        // Only TOTP tokens were registered, so the test expects index 0 of the HOTP listing to be
        // null.
        assertNull(sdk.listTokens(TokenType.HOTP).get(0));

        assertTrue(sdk.deleteToken(first).isOk());
        // Deleting the first token moves the second one to index 0.
        assertEquals(second, sdk.listTokens(TokenType.TOTP).get(0).serial);
        // A second delete of the same serial gives 2002, and an OTP for it gives 3502; the
        // remaining token still generates.
        assertEquals(2002, sdk.deleteToken(first).getRc());
        assertEquals(3502, sdk.genOtp(first, null, null).getRc());
        assertTrue(sdk.genOtp(second, null, null).isOk());
    }

    @Test
    public void changesThePassword() {
        VinTokenSDK sdk = sdk();
        String serial = register(sdk);

        // With neither an old nor a new PIN the change succeeds, and OTPs still need no PIN.
        assertTrue(sdk.changePassword(serial, null, null).isOk());
        long now = System.currentTimeMillis();
        String otp = sdk.genOtp(serial, null, null).getOtp();
        // The OTP may come from the step at either bracketing time, as in the first test.
        assertTrue(otp, otp.equals(totp(serial, now)) || otp.equals(totp(serial, System.currentTimeMillis())));

        assertTrue(sdk.changePassword(serial, null, "4321").isOk());
        // After the PIN is set to 4321, a missing PIN gives 2011 and a wrong one gives 2012.
        assertEquals(2011, sdk.genOtp(serial, null, null).getRc());
        assertEquals(2012, sdk.genOtp(serial, "1234", null).getRc());
        assertTrue(sdk.genOtp(serial, "4321", null).isOk());
        // A wrong old PIN gives 2012 and leaves 4321 in place, which is why the next change with
        // 4321 succeeds.
        assertEquals(2012, sdk.changePassword(serial, "1234", "5678").getRc());
        assertTrue(sdk.changePassword(serial, "4321", "5678").isOk());
        assertTrue(sdk.genOtp(serial, "5678", null).isOk());
    }

    @Test
    public void resynchronisesWithAnOtpOfTheToken() {
        VinTokenSDK sdk = sdk();
        String serial = register(sdk);
        AndroidConfig config = config();
        // The client is built on the separately loaded config and reads the token from that
        // config's repository.
        TokenSyncClient sync = new TokenSyncClient(config);

        // A current OTP from the SDK brings the token back to ACTIVE.
        assertEquals(TokenState.ACTIVE, sync.synchronize(config.getRepository().getToken(serial),
                sdk.genOtp(serial, null, null).getOtp(), null));
        try {
            // "00000000" is expected to be rejected with SdkException2, rc 3203.
            sync.synchronize(config.getRepository().getToken(serial), "00000000", null);
            fail("a wrong OTP resynchronised");
        } catch (com.zenbetra.proguarded.vinaccess.vintoken.sdk.SdkException2 e) {
            assertEquals(3203, e.getRc());
        }
    }

    /** A copy of the shipped properties with one value changed or the signature dropped. */
    private static class Altered extends VTProperties {
        /**
         * Copies every shipped property into the inherited properties field, optionally overrides
         * one key (a null key changes nothing), then either keeps the shipped signature or drops
         * it.
         */
        Altered(VTProperties source, String key, String value, boolean keepSignature) {
            properties.putAll(source.toProperties());
            if (key != null) {
                properties.setProperty(key, value);
            }
            signature = keepSignature ? source.getSignature() : null;
        }
    }

    @Test
    public void refusesPropertiesWhoseSignatureDoesNotVerify() {
        VTProperties shipped = new AndroidVTProperties(R.xml.init, context);
        // Three cases: a changed endpoint under the old signature, an added key under the old
        // signature, and unchanged values with no signature. Each one must fail with 1004.
        VTProperties[] altered = {
                new Altered(shipped, "com.grupobbva.ks.js.servicio.endpoints", "https://sts.other.example/sts", true),
                new Altered(shipped, "com.grupobbva.ks.js.servicio.extra", "1", true),
                new Altered(shipped, null, null, false),
        };
        for (VTProperties properties : altered) {
            try {
                VinTokenSDKFactory.getInstance(properties, context);
                fail("unsigned properties accepted");
            } catch (InitializationException e) {
                assertEquals(1004, e.getRc());
            }
        }
        // No refused attempt leaves a loaded SDK behind, and the shipped properties still give an
        // instance afterwards.
        assertFalse(VinTokenSDKFactory.isLoaded());
        assertNotNull(VinTokenSDKFactory.getInstance(shipped, context));
    }
}
