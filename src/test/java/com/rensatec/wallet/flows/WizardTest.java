/*
 * Robolectric tests of what a sticker-eligible customer meets after logging in, against a backend
 * started fresh for each test. On a first login the app registers the phone for push, then shows
 * the wizard. The wizard moves from notifications, to the soft-token step the test cancels, to the
 * sticker explanation and the address confirmation. The second test first sets the session as a
 * returning user who has seen this version's news and wizard. After cancelling the soft token,
 * that user reaches the contract veiling screen, which offers the sticker and leads to the same
 * explanation.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.backend.Json.str;

import android.app.Activity;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.createcard.CardCreateConfirmAddressActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateExplanationActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.wizard.ContractVeilingActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.Json;

/**
 * J17: the first-login wizard (notifications, soft token, sticker offer) and the sticker offer of
 * a later login (the contract veiling), for a customer with a card that takes a sticker and no
 * sticker yet.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /**
     * The backend customer whose data gives a sticker-eligible card and the address shown at
     * confirmation.
     */
    static final String USER = "52987654";
    static final String PASSWORD = "Clave579";

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Set before the Launcher is built, so the app uses this test's server.
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        // Stops this test's server so the next test starts on a fresh one.
        server.stop();
    }

    @Test
    public void theFirstLoginGoesThroughNotificationsAndSoftTokenToTheStickerOffer() throws Exception {
        Launcher launcher = new Launcher(null);
        Activity shown = LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA, USER, PASSWORD);
        assertTrue(shown instanceof WizardStep1Activity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.wizard_step_1_subtitle)));
        // The phone is registered at the server for this customer's notifications
        Map<String, Object> device = server.state().devices().values().iterator().next();
        assertEquals(USER, device.get("_customer"));
        // The device's first application entry must carry a push token.
        assertTrue(str(Json.obj(device.get("applications")).values().iterator().next(), "pushNotification", "token") != null);

        shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof ActivateSofttokenActivity);
        // Cancelling the soft-token step moves the wizard on to the sticker offer.
        shown = tap(launcher, R.id.cancelButton);
        assertTrue(shown instanceof CardCreateExplanationActivity);
        assertTrue(shownTexts(shown).containsAll(List.of("Sticker de pagos", "Solicitar sticker")));
        shown = tap(launcher, R.id.createButton);
        assertTrue(shown instanceof CardCreateConfirmAddressActivity);
        assertTrue(shownTexts(shown).contains("Avenida 19 # 104-37, Bogotá"));
    }

    @Test
    public void aLaterLoginOffersTheStickerOnTheCardList() throws Exception {
        Launcher launcher = new Launcher(null);
        // This customer used the app on this phone before: this version, the wizard seen
        Session session = WalletApplication.getInstance().getSession();
        session.setLastLoggedUsername(USER);
        session.setIdDocumentType(Enums.LoginID.CEDULA_CIUDADANIA.getType());
        session.setShowNotificationAlertExplanation(false);
        session.showWhatNew(WalletApplication.getInstance().getApplicationVersionCode());
        session.setUpdateVersion(false);

        Activity shown = LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA, USER, PASSWORD);
        assertTrue(shown instanceof ActivateSofttokenActivity);
        shown.findViewById(R.id.cancelButton).performClick();
        // followTo stops as soon as the veiling screen is on top, before the app can move past it.
        shown = launcher.followTo(ContractVeilingActivity.class);
        assertTrue(shown instanceof ContractVeilingActivity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.contract_veiling_title_sticker)));
        // The counter reads 1 after this first display of the sticker offer.
        assertEquals(1, session.getVeilingStickerTimesCounter());

        shown = tap(launcher, R.id.createButton);
        assertTrue(shown instanceof CardCreateExplanationActivity);
        assertTrue(shownTexts(shown).contains("Solicitar sticker"));
    }
}
