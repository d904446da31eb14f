package com.rensatec.wallet.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** J3, J4: logging in through the login screen, the login popup, logging out and changing user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
}
