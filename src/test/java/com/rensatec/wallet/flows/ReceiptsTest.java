/*
 * Robolectric tests that log in on a payment phone and drive the wallet through a Launcher. They
 * push purchase messages and check the receipt screens those messages open. They also pay a
 * promotion purchase with points from its receipt, both logged in and logged out, and check the
 * notifications list. Each test starts on the card list that logIn reaches. The helpers share the
 * first customer's server state. offerForThePurchase must add the offer before promotionReceipt
 * pushes the same registry id. points() is read before the exchange so pointsPaid can check that
 * 500 points were taken.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static com.rensatec.wallet.flows.LoyaltyApp.purchasePush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rensatec.bbvawalletco.R;
import com.rensatec.tohu.mobile.payment.TohuHost;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.LoginPopupActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.notifications.NotificationsActivity;
import com.rensatec.wallet.ui.activities.offers.OfferAcceptedActivity;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPromotionNotificationActivity;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPushNotificationActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;
import stubs.backend.Json;

/** J24 purchase receipts by push message, J25 paying a purchase with points from its receipt, J28 the receipts list. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    /**
     * The backend that the payment SDK already points at, read through TohuHost rather than
     * started per test; the helpers read and change its customer data.
     */
    BackendServer server;
    Launcher launcher;
    CardsActivity cards;

    @Before
    public void logIn() throws Exception {
        // The login on this phone starts the payment SDK, which reads the server's URL once a JVM
        server = TohuHost.server();
        // A null folder makes draw return at once, so no screens are saved as PNGs.
        launcher = new Launcher(null);
        // Kept so each test can check that closing a receipt lands on this same card list
        // instance.
        cards = LoyaltyApp.logInOnPaymentPhone(launcher);
    }

    @Test
    public void purchasePushesOpenTheirReceipts() throws Exception {
        // Each row holds the push's loc_key and the status title that its receipt must show:
        // approved, rejected, cancelled and reversed.
        String[][] receipts = {{"00001", "Compra aprobada"}, {"00050", "Compra rechazada"},
                {"00051", "Compra anulada"}, {"00077", "Compra reversada"}};
        for (String[] receipt : receipts) {
            // Zeros stand where promotionReceipt passes 500, "5000.00" and a registry id, so the
            // plain receipt screen opens rather than the promotion one.
            launcher.push(purchasePush(receipt[0], "TIENDA CENTRO", "125000.00", 0, "0", 0));
            Activity shown = launcher.follow();
            assertTrue("on " + shown, shown instanceof ReceiptPushNotificationActivity);
            List<String> texts = shownTexts(shown);
            // The amount pushed as "125000.00" must appear formatted as "$125,000.00".
            assertTrue(texts.toString(), texts.contains(receipt[1]) && texts.contains("TIENDA CENTRO")
                    && texts.contains("$125,000.00") && texts.contains("Débito nómina"));
            // assertSame rather than assertEquals: the receipt must close back to the existing
            // card list, not to a fresh one.
            assertSame(cards, LoyaltyApp.close(launcher, shown));
        }
    }

    /** The bank's offer for a purchase at EXITO (the registry id), shaped as the data file's: its 500 points pay 5.000. */
    Map<String, Object> offerForThePurchase(long id) {
        // Json.obj gives a map view of the first customer, which the offer is read from and added
        // to.
        Map<String, Object> customer = Json.obj(server.state().customers().get(0));
        // The customer's first purchasePoints entry serves as the template, so the new offer has
        // every field the data file's offers have.
        Map<String, Object> offer = Json.obj(Json.copy(Json.at(customer, "purchasePoints", 0)));
        // The registry id is stored as a string; it links this offer to the push that
        // promotionReceipt sends with the same id.
        offer.put("idRegistryControl", String.valueOf(id));
        // Without this, a template that was already accepted would make pointsPaid's check of
        // _accepted pass even if this exchange never happened.
        offer.remove("_accepted");
        // The offer goes into the customer's own purchasePoints list, where the server will look
        // it up.
        BackendState.listOf(customer, "purchasePoints").add(offer);
        return offer;
    }

    long points() {
        // Walks pointsBalance, then accumulatedPoints, then amount in the first customer and
        // widens the number to long, whatever numeric type the JSON gave.
        return ((Number) Json.at(server.state().customers().get(0), "pointsBalance", "accumulatedPoints", "amount")).longValue();
    }

    /** The promotion receipt of that purchase, from its push message. */
    Activity promotionReceipt(long id) throws Exception {
        // Pushes loc_key 00093 with 500 points worth "5000.00" for the given registry id.
        launcher.push(purchasePush("00093", "EXITO CALLE 80", "86500.00", 500, "5000.00", id));
        Activity receipt = launcher.follow();
        // Because the push carries points, a ReceiptPromotionNotificationActivity must open, not
        // the plain receipt screen.
        assertTrue("on " + receipt, receipt instanceof ReceiptPromotionNotificationActivity);
        List<String> texts = shownTexts(receipt);
        assertTrue(texts.toString(), texts.contains("EXITO CALLE 80") && texts.contains("500 puntos")
                && texts.contains("Oferta válida hasta el 31/12/2030  23:59"));
        return receipt;
    }

    /**
     * Checks the screen shown after the exchange, the balance and the offer. With 1200 points
     * before, 700 must remain, and the offer must now be flagged _accepted.
     */
    void pointsPaid(Activity accepted, Map<String, Object> offer, long pointsBefore) {
        assertTrue("on " + accepted, accepted instanceof OfferAcceptedActivity);
        assertTrue(shownTexts(accepted).contains("¡Felicitaciones! Recibirás $5,000.00 por tus puntos."));
        assertEquals(pointsBefore - 500, points());
        assertEquals(true, offer.get("_accepted"));
    }

    @Test
    public void thePointsOfAPromotionReceiptPayThePurchase() throws Exception {
        // Each test uses its own registry id (20250001 here, 20250002 below), so the two offers
        // never collide.
        Map<String, Object> offer = offerForThePurchase(20250001);
        long before = points();
        promotionReceipt(20250001).findViewById(R.id.exchangeButton).performClick();
        pointsPaid(launcher.follow(), offer, before);
    }

    @Test
    public void aPromotionReceiptReachedLoggedOutAsksForTheLoginFirst() throws Exception {
        Map<String, Object> offer = offerForThePurchase(20250002);
        long before = points();
        // Logs out through the card list's exit tab; follow lets the app settle on its logged-out
        // screen.
        cards.findViewById(R.id.tabExit).performClick();
        launcher.follow();
        assertFalse(WalletApplication.getInstance().isLogged());

        promotionReceipt(20250002).findViewById(R.id.exchangeButton).performClick();
        Activity login = launcher.follow();
        assertTrue("on " + login, login instanceof LoginPopupActivity);
        // Nothing is paid while the login is pending: the balance is still the one read before.
        assertEquals(before, points());
        ((LoginPopupActivity) login).passwordEditText.setText(LoggedInApp.PASSWORD);
        ((LoginPopupActivity) login).enterButton.performClick();
        // This returning customer has no soft token yet: left for later
        Activity softToken = launcher.follow();
        // The soft-token step comes between the login and the exchange; cancelling it lets the
        // pending exchange go through.
        assertTrue("on " + softToken, softToken instanceof ActivateSofttokenActivity);
        softToken.findViewById(R.id.cancelButton).performClick();
        pointsPaid(launcher.follow(), offer, before);
    }

    @Test
    public void theNotificationsListShowsTheReceipts() throws Exception {
        // Pushes an approved receipt and then a cancelled one, closing each, so the list holds
        // both in that order.
        for (String locKey : new String[]{"00001", "00051"}) {
            launcher.push(purchasePush(locKey, "TIENDA CENTRO", "125000.00", 0, "0", 0));
            LoyaltyApp.close(launcher, launcher.follow());
        }
        // What the header's notification button does on the card list
        cards.onHeaderBarNotificationButtonClick();
        Activity list = launcher.follow();
        assertTrue("on " + list, list instanceof NotificationsActivity);
        // The latest first, each told as in the notification bar
        List<String> texts = shownTexts(list);
        // indexOf returns -1 for a missing line, so checking cancelled >= 0 and accepted >
        // cancelled proves both are listed and the later push comes first.
        int cancelled = texts.indexOf("Compra anulada por 125,000.00$ en TIENDA CENTRO con la tarjeta 421355******5678.");
        int accepted = texts.indexOf("Compra aprobada por 125,000.00$ en TIENDA CENTRO con la tarjeta 421355******5678.");
        assertTrue(texts.toString(), cancelled >= 0 && accepted > cancelled);
    }
}
