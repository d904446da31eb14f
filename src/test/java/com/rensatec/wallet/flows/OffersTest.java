/*
 * Drives the points-redemption screens against a backend stub and checks both the screens and the
 * state the stub stores. Each test gets a fresh server from the before-method and reaches an
 * offer's detail through offer(row), which logs in, opens the offers list and taps one row's
 * redeem button. points() then reads the balance back from the server, so the assertions see what
 * the app really changed there and not only what it displays.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.offers.OfferAcceptedActivity;
import com.rensatec.wallet.ui.activities.offers.OfferDetailsActivity;
import com.rensatec.wallet.ui.activities.offers.OffersListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.Json;

/** J26: the offers to pay purchases with points, an offer's detail and accepting it. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    BackendServer server;
    Launcher launcher;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // The app's backend address is taken from the server just started, and it is set before
        // the Launcher is created on the next line.
        System.setProperty("wallet.backend.url", server.baseUrl());
        launcher = new Launcher(null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** From the menu's "Redimir puntos" to the offer of the row's detail. */
    OfferDetailsActivity offer(int row) throws IOException {
        LoggedInApp.logIn(launcher).findViewById(R.id.tabRedeem).performClick();
        OffersListActivity list = (OffersListActivity) launcher.follow();
        List<String> shown = shownTexts(list);
        // The header and the first offer are checked here, so any test that uses this helper fails
        // early if the list is not the expected starting one with 25000 points and the EXITO
        // offer.
        assertTrue(shown.toString(), shown.contains("Tienes 25000 puntos") && shown.contains("EXITO")
                && shown.contains("-$86,500.00"));
        // The row is scrolled to and the launcher followed first, because
        // findViewHolderForAdapterPosition returns null for a row the RecyclerView has not bound,
        // and the click below would then fail.
        list.offersRecyclerView.scrollToPosition(row);
        launcher.follow();
        list.offersRecyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.redeemPointsButton).performClick();
        return (OfferDetailsActivity) launcher.follow();
    }

    long points() {
        // The first stored customer is taken as the logged-in one; the Number cast reads the
        // amount whatever numeric type the JSON holds.
        return ((Number) Json.at(server.state().customers().get(0), "pointsBalance", "accumulatedPoints", "amount")).longValue();
    }

    @Test
    public void acceptingAnOfferSpendsItsPointsAtTheServer() throws Exception {
        OfferDetailsActivity detail = offer(0);
        List<String> shown = shownTexts(detail);
        assertTrue(shown.toString(), shown.contains("EXITO") && shown.contains("500 puntos") && shown.contains("$5,000.00"));

        detail.findViewById(R.id.redeemPointsButton).performClick();
        Activity accepted = launcher.follow();
        assertTrue("on " + accepted, accepted instanceof OfferAcceptedActivity);
        assertTrue(shownTexts(accepted).contains("¡Felicitaciones! Recibirás $5,000.00 por tus puntos."));
        // Offer 0 costs 500 of the 25000 points, which leaves 24500, the figure the list must show
        // after closing.
        assertEquals(25000 - 500, points());
        Map<String, Object> offer = Json.obj(Json.at(server.state().customers().get(0), "purchasePoints", 0));
        assertEquals(true, offer.get("_accepted"));

        // Closing goes back to the offers, without the accepted one and with the points left
        Activity list = LoyaltyApp.close(launcher, accepted);
        assertTrue("on " + list, list instanceof OffersListActivity);
        shown = shownTexts(list);
        assertTrue(shown.toString(), shown.contains("Tienes 24500 puntos") && !shown.contains("EXITO"));
    }

    @Test
    public void anOfferWorthMorePointsThanTheCustomerHasIsRefused() throws Exception {
        // The third offer (AVIANCA) takes 90000 points of the 25000
        OfferDetailsActivity detail = offer(2);
        assertTrue(shownTexts(detail).contains("AVIANCA"));
        detail.findViewById(R.id.redeemPointsButton).performClick();
        Activity error = launcher.follow();
        assertTrue("on " + error, error instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(error).contains("No tiene puntos suficientes."));
        // A refused offer must leave the server as it was: the balance stays at 25000 and the
        // offer at index 2 gets no _accepted key.
        assertEquals(25000, points());
        assertFalse(Json.obj(Json.at(server.state().customers().get(0), "purchasePoints", 2)).containsKey("_accepted"));
    }
}
