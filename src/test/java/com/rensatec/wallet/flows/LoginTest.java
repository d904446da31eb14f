package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.customer;
import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.CardSteps.openCard;
import static com.rensatec.wallet.flows.CardSteps.rows;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;

import com.rensatec.bbvawalletco.R;
import com.rensatec.tohu.mobile.payment.TohuHost;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.DisconnectActivity;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.LoginPopupActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep1Activity;
import com.rensatec.wallet.ui.components.items.CardVerticalListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.backend.BackendServer;

/** J3-J5: logging in (its errors, session expiry), logging out and changing user, the offline card list and the login popup. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        // The JVM's server stays for the payment SDK's tests
        if (server != TohuHost.server()) {
            server.stop();
        }
    }

    @Test
    public void rightCredentialsOpenTheCardList() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);

        // The customer's cards, from the server, and the session and device the login chain left there
        assertTrue(LoggedInApp.shownTexts(cards).contains("LAURA GOMEZ RIVERA"));
        assertTrue(WalletApplication.getInstance().isLogged());
        Session session = WalletApplication.getInstance().getSession();
        assertEquals(LoggedInApp.USER, server.state().sessionCustomer(session.getTSec()).get("user"));
        assertEquals(LoggedInApp.USER, server.state().devices().values().iterator().next().get("_customer"));
    }

    @Test
    public void aMissingPasswordIsNotSentAndWrongCredentialsShowTheServersMessage() throws Exception {
        Launcher launcher = new Launcher(null);
        LoginActivity login = LoggedInApp.toLogin(launcher);

        Activity shown = LoggedInApp.enter(launcher, login, LoggedInApp.CEDULA_CIUDADANIA, LoggedInApp.USER, "");
        assertTrue("on " + shown, shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.login_error_password)));
        assertNull(customer(server, LoggedInApp.USER).get("_currentAccess"));
        assertTrue(tap(launcher, R.id.acceptButton) instanceof LoginActivity);

        shown = LoggedInApp.enter(launcher, login, LoggedInApp.CEDULA_CIUDADANIA, LoggedInApp.USER, "Clave999");
        assertTrue("on " + shown, shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains("Usuario o contraseña incorrectos."));
        assertFalse(WalletApplication.getInstance().isLogged());
    }

    @Test
    public void loggingOutEndsTheSessionAndChangingUserForgetsTheCustomer() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);
        Session session = WalletApplication.getInstance().getSession();
        String tsec = session.getTSec();

        // Exit in the menu: the server's session ends, the login screen knows the customer
        cards.menu.tabExitComponent.performClick();
        Activity shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof LoginActivity);
        assertNull(server.state().sessionCustomer(tsec));
        assertFalse(WalletApplication.getInstance().isLogged());
        assertFalse(((LoginActivity) shown).spinnerComponent.isShown());

        // "Not you?": the device is disconnected from the customer, the form asks for a new one
        ((LoginActivity) shown).noUserView.performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof DisconnectActivity);
        shown = tap(launcher, R.id.disconnectButton);
        assertTrue("on " + shown, shown instanceof LoginActivity);
        assertTrue(((LoginActivity) shown).spinnerComponent.isShown());
        assertNull(session.getLastLoggedUsername());
    }

    @Test
    public void anExpiredSessionTakesTheCustomerBackToLogIn() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);
        server.state().sessionTimeoutMillis = 0;

        // The card's details ask the server for the card's state: the session has expired
        Activity shown = tapFirstCard(launcher, cards);
        assertTrue("on " + shown, shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.sesion_expired_timet_out_ticket)));
        shown = tap(launcher, R.id.acceptButton);
        assertTrue("on " + shown, shown instanceof LoginActivity);
        assertFalse(WalletApplication.getInstance().isLogged());
    }

    @Test
    public void withASecureLockScreenTheCardsStayAfterLogOutAndAPrivateStepAsksForTheLoginPopup() throws Exception {
        // The popup's login starts the payment SDK, which reads the server's URL once a JVM
        server.stop();
        server = TohuHost.server();
        // The phone's lock screen is secure: the login turns the offline card list on
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Launcher launcher = new Launcher(null);
        // A customer with two pages of cards
        Activity shown = LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_EXTRANJERIA, "E7788990", "Clave135");
        assertTrue("on " + shown, shown instanceof WizardStep1Activity);
        tap(launcher, R.id.continueButton);
        shown = tap(launcher, R.id.cancelButton);
        assertTrue("on " + shown, shown instanceof CardsActivity);
        List<String> listed = rows((CardsActivity) shown);
        assertEquals(11, listed.size());
        ((CardsActivity) shown).menu.tabExitComponent.performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof CardsActivity);
        assertFalse(WalletApplication.getInstance().isLogged());
        // The same cards as logged in (kept on the phone), each once
        assertEquals(listed, rows((CardsActivity) shown));

        // A card's details need the customer logged in: the login popup
        shown = openCard(launcher, listed.get(0), false);
        assertTrue("on " + shown, shown instanceof LoginPopupActivity);
        ((LoginPopupActivity) shown).passwordEditText.setText("Clave135");
        shown = tap(launcher, R.id.enterButton);
        // Logged in again without a soft token on the phone, the app offers it first (left for later)
        assertTrue("on " + shown, shown instanceof ActivateSofttokenActivity);
        shown = tap(launcher, R.id.cancelButton);
        assertTrue("on " + shown, shown instanceof CardsActivity);
        assertTrue(WalletApplication.getInstance().isLogged());
        assertTrue(shownTexts(shown).contains("CARLOS ANDRES PEREZ"));
    }

    /** Taps the first card of the card list. */
    static Activity tapFirstCard(Launcher launcher, CardsActivity cards) throws Exception {
        ((CardVerticalListItem.CardReversibleGalleryListItemViewHolder) cards.cardRecycler.findViewHolderForAdapterPosition(0))
                .cardLayout.performClick();
        return launcher.follow();
    }
}
