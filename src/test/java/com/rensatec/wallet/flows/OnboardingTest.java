/*
 * Checks what the app shows on start: on a first run, when the server has newer legal conditions,
 * and when the server's minimum version is above the app's own, each against a backend stub
 * started per test. Tests that change the server's public configuration call configure before the
 * Launcher is created and started. Each outcome is checked on the screens shown, then on the
 * session and configuration state, or on the intent handed to the system.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.LegalConditionsActivity;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.PhoneSecurityAlertActivity;
import com.rensatec.wallet.ui.WelcomeStepsActivity;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.components.PagedGalleryRelativeComponent;
import com.rensatec.wallet.model.utils.ConfigurationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** J1, J2, J33, J34: the welcome steps, the legal conditions, the forced update and the phone-security alert. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The server's public configuration from now on: its resource with one text replaced. */
    void configure(String text, String replacement) throws Exception {
        String config = BackendState.resource("configAndroid.json");
        // Guards the replacement: if the resource no longer contains the text, String.replace
        // would change nothing and the test would silently run against the unchanged
        // configuration.
        assertTrue(config.contains(text));
        server.state().area("files").put("configAndroid.json", config.replace(text, replacement));
    }

    @Test
    public void firstStartShowsThePhoneSecurityAlertThenTheWelcomeStepsUpToTheLegalConditions() throws Exception {
        Launcher launcher = new Launcher(null);
        Activity shown = launcher.start();

        // The phone check reports debug mode (not the release signing certificate): a warning only
        assertTrue(shown instanceof PhoneSecurityAlertActivity);
        // The first screen on a fresh start is the security alert, ahead of the welcome steps; the
        // title is compared with the string resource, not with literal text.
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.warning_debug_mode_activated_title)));
        shown = LoggedInApp.dismissSecurityAlert(launcher);
        assertTrue("on " + shown, shown instanceof WelcomeStepsActivity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.welcome_help_step0_description)));

        // The customer pages through to the last step and starts using the app: the conditions first
        ((PagedGalleryRelativeComponent) shown.findViewById(R.id.stepsGallery)).setSelectedItem(3);
        // Idling the main looper runs any work the page change queued on the main thread before
        // the button on the last step is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        shown = tap(launcher, R.id.walletDirectButton);
        assertTrue("on " + shown, shown instanceof LegalConditionsActivity);
        assertTrue(shown.findViewById(R.id.legalConditionsWebView).isShown());
        assertTrue(shown.findViewById(R.id.acceptButton).isEnabled());
    }

    @Test
    public void newerLegalConditionsShowAgainAndAcceptingThemStoresTheirDate() throws Exception {
        // Accepted once (the date of the conditions then); the server now gives newer ones
        Session session = WalletApplication.getInstance().getSession();
        // The session says the app was entered before and stores an accepted conditions date,
        // parsed with Locale.ROOT so the digit pattern does not depend on the device locale.
        session.setAccessToApplication(true);
        session.saveLegalTerm(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse("20240115"));
        // The server's conditions date now comes later than the stored one, so after the security
        // alert the conditions show again instead of the login screen.
        configure("\"FechaAct\": \"20240115\"", "\"FechaAct\": \"20250301\"");
        Launcher launcher = new Launcher(null);
        launcher.start();

        Activity shown = LoggedInApp.dismissSecurityAlert(launcher);
        assertTrue("on " + shown, shown instanceof LegalConditionsActivity);
        shown = tap(launcher, R.id.acceptButton);
        assertTrue("on " + shown, shown instanceof LoginActivity);
        // After accepting, the stored license date equals the server's newer one, and
        // showLegalTerm returns false for that date, so those conditions are no longer due.
        assertEquals("20250301", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(ConfigurationUtils.getDateSoftwareLicense()));
        assertFalse(session.showLegalTerm(ConfigurationUtils.getDateSoftwareLicense()));
    }

    @Test
    public void aMinimumVersionAboveTheAppsAsksForTheUpdate() throws Exception {
        // The configured minimum version is raised far above the installed one, which must stop
        // the app at the forced-update question.
        configure("\"Ver\": \"1.0\"", "\"Ver\": \"99.0\"");
        Launcher launcher = new Launcher(null);
        Activity shown = launcher.start();

        // The splash goes no further (nor to the phone-security alert)
        assertTrue("on " + shown, shown instanceof YesOrNotInformationActivity);
        assertTrue(shownTexts(shown).contains("Hay una nueva versión disponible. Por favor, actualiza la aplicación para continuar."));
        shown.findViewById(R.id.yesButton).performClick();
        launcher.follow();
        // Intents leaving the app collect in launcher.toSystem; the last one is the update link
        // the yes button opened, expected at the stub's update page.
        Intent store = launcher.toSystem.get(launcher.toSystem.size() - 1);
        assertEquals(server.baseUrl() + "/pages/update", store.getDataString());
    }
}
