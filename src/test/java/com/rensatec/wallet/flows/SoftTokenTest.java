/*
 * Robolectric tests of the first-login wizard's soft-token step against a backend started fresh
 * for each test. toSoftToken logs in and moves from the wizard's first step to the soft-token
 * screen. Continuing there has the bank send an SMS, which the OTP screen reads to activate the
 * token. The first test then checks the server's record of the token, the session, and that the
 * SDK's OTPs match an independent TOTP worked out by isTotpOf. The second test turns automatic
 * date and time off and checks that the app sends the user to the date settings before any SMS is
 * sent.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.customer;
import static com.rensatec.wallet.flows.CardCreation.receiveLastSms;
import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.backend.Json.str;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsSoftToken;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.security.OTPOperationActivity;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.BackendServer;
import stubs.backend.SoftTokenRegistry;

/** J18: activating the soft token in the first-login wizard. */
@RunWith(RobolectricTestRunner.class)
public class SoftTokenTest {

    /**
     * Started before and stopped after each test, so no token or SMS carries over between tests.
     */
    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Set before each test builds its Launcher and logs in, so the app talks to this test's
        // server.
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        // Stops this test's server so the next test starts on a fresh one.
        server.stop();
    }

    /** The wizard's first step, then its soft-token step. */
    Activity toSoftToken(Launcher launcher) throws Exception {
        // Logs in as the shared test customer, then continues past the wizard's first step.
        LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA, LoggedInApp.USER, LoggedInApp.PASSWORD);
        Activity shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof ActivateSofttokenActivity);
        return shown;
    }

    @Test
    public void theTokenIsActivatedWithTheCodeTheBankSendsBySms() throws Exception {
        Launcher launcher = new Launcher(null);
        toSoftToken(launcher);
        // Continuing on the soft-token screen has the bank send its SMS and opens the OTP screen
        // that waits for it.
        Activity shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof OTPOperationActivity);

        // The bank's SMS reaches the phone; the OTP screen takes its code and sends it
        receiveLastSms(launcher, server);
        // Lets the OTP screen send the code taken from the SMS and show the activation result.
        shown = launcher.follow();
        assertTrue(shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains("Tu clave segura quedó activada en este dispositivo."));

        // The server's token, enrolled by the SDK with the server's activation code for this device
        Session session = WalletApplication.getInstance().getSession();
        // The server keeps the activated token under _softwareToken in the customer's record; the
        // cast is unchecked because the record is plain JSON maps.
        Map<String, Object> token = (Map<String, Object>) customer(server, LoggedInApp.USER).get("_softwareToken");
        String serial = session.getTokenSerialNumber();
        // The session's serial, seed and device id must be exactly the values the server issued
        // for this device.
        assertEquals(token.get("id"), serial);
        assertEquals(token.get("softwareTokenAuthCode"), session.getTokenSeed());
        assertEquals(ToolsDevice.getDeviceId(RuntimeEnvironment.getApplication()), token.get("deviceIdentifier"));
        assertTrue(SoftTokenRegistry.isEnrolled(serial));
        // ... whose OTPs the token now makes on this phone
        VTOtp otp = ToolsSoftToken.getVinTokenCore().genOtp(serial, null, null);
        assertTrue(otp.getRcDesc(), otp.isOk());
        // Checks the SDK's OTP against one worked out from the registry's seed, so the token
        // really holds that seed.
        assertTrue(otp.getOtp(), isTotpOf(SoftTokenRegistry.seedHex(serial), otp.getOtp()));

        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shown instanceof CardsActivity);

        // With the token on the phone, logging in again goes home: the card list, opened once
        ((CardsActivity) shown).menu.tabExitComponent.performClick();
        LoginActivity login = (LoginActivity) launcher.follow();
        // Counts the card lists opened so far; after the second login exactly one more must have
        // been reached.
        long opened = launcher.reached.stream().filter(CardsActivity.class::isInstance).count();
        shown = LoggedInApp.enter(launcher, login, LoggedInApp.CEDULA_CIUDADANIA, LoggedInApp.USER, LoggedInApp.PASSWORD);
        assertTrue("on " + shown, shown instanceof CardsActivity);
        assertEquals(opened + 1, launcher.reached.stream().filter(CardsActivity.class::isInstance).count());
    }

    @Test
    public void withoutAutomaticDateAndTimeTheAppSendsToTheSettingsFirst() throws Exception {
        Launcher launcher = new Launcher(null);
        // This must come after new Launcher, whose constructor sets AUTO_TIME to 1 and would undo
        // it.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        toSoftToken(launcher);
        Activity shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof YesOrNotInformationActivity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.message_disabled_automatic_datetime)));
        // The app stops before asking the bank for the activation SMS.
        assertTrue(server.state().sentSms().isEmpty());

        // The date settings: the customer turns automatic date and time on and comes back
        shown.findViewById(R.id.yesButton).performClick();
        // The settings screen is started for a result on the shown activity, so it is taken from
        // that activity's shadow rather than from follow.
        Intent settings = shadowOf(shown).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());
        // Automatic time goes on before the result comes back, so the app's recheck passes.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // The settings screen returns RESULT_CANCELED with no data, as it does on a phone; the app
        // reacts to coming back, not to the code.
        shadowOf(shown).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shown = launcher.follow();
        assertTrue(shown instanceof OTPOperationActivity);
        // Once the recheck passes, the activation SMS goes to the customer's phone number.
        assertEquals("3001234567", server.state().sentSms().get(0).phone);
    }

    /** An 8-digit TOTP (HMAC-SHA1, 30 s) of the seed, of this time step or the one before. */
    static boolean isTotpOf(String seedHex, String otp) throws Exception {
        // The seed's hex is decoded to raw key bytes for HMAC-SHA1.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(HexFormat.of().parseHex(seedHex), "RAW"));
        // Counts 30-second steps since the epoch. At 1,700,000,015,000 ms the step is 56,666,667,
        // and the loop tries 56,666,666 and then 56,666,667, so an OTP made just before a boundary
        // still matches.
        long step = System.currentTimeMillis() / 30000;
        for (long s = step - 1; s <= step; s++) {
            // The counter is hashed as 8 big-endian bytes.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(s).array());
            // The low nibble of the last byte picks an offset from 0 to 15; offset + 4 never
            // passes the 20-byte SHA-1 hash.
            int offset = hash[hash.length - 1] & 0xf;
            // Masking the top bit keeps the 31-bit value non-negative before the modulo.
            int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
            // Keeps the last 8 decimal digits, left-padded with zeros: a value of 12345 gives
            // "00012345".
            if (String.format("%08d", binary % 100_000_000).equals(otp)) {
                return true;
            }
        }
        // No match in the current step or the one before.
        return false;
    }
}
