/*
 * JUnit tests run under Robolectric, each with its own backend replacement and a Launcher that
 * follows the app from screen to screen. The @Before method starts the server, points the app at
 * it through the wallet.backend.url system property and makes the launcher, and the @After method
 * stops that server. The tests cover the rating prompt counted across logins, a refused permission
 * during login, the tap sequence on the empty transaction images that opens the credits, and a
 * purchase receipt in the notification bar that leads to the login screen.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.ProductList;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.EasterEggActivity;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.NotificationBarActivity;
import com.rensatec.wallet.ui.activities.alerts.RateAppActivity;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardTransactionsActivity;
import com.rensatec.wallet.ui.activities.cards.CardTransactionsFilterActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * J32 rating the app, J36 a refused permission, J37 the easter egg, and the notification bar's
 * entry to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /**
     * Both fields are replaced before every test, so no server data or launcher history carries
     * over between tests.
     */
    BackendServer server;
    Launcher launcher;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
        launcher = new Launcher(null);
    }

    @After
    public void stopBackend() {
        // No test here swaps server for the payment SDK's shared one, so this always stops the
        // server that startBackend started.
        server.stop();
    }

    @Test
    public void theFifthUseAsksToRateTheAppAndRatingOpensTheStore() throws Exception {
        // Four counted uses (logins) before this one
        WalletApplication.getInstance().getSession().setRateAppCounter(4);
        Activity shown = LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA,
                LoggedInApp.USER, LoggedInApp.PASSWORD);
        assertTrue("on " + shown, shown instanceof RateAppActivity);
        shown.findViewById(R.id.rateButton).performClick();
        launcher.follow();
        // launcher.toSystem collects the intents the app sends outside itself; the store intent is
        // the last one sent after the rate tap.
        Intent store = launcher.toSystem.get(launcher.toSystem.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is read from the backend replacement, so it starts with this test's
        // server URL.
        assertEquals(server.baseUrl() + "/pages/update", store.getDataString());
        // Once the customer has rated, the counter is left at -1 rather than going back to a
        // count.
        assertEquals(-1, WalletApplication.getInstance().getSession().getRateAppCounter());
    }

    @Test
    public void aRefusedStoragePermissionLeadsToTheAppSettings() throws Exception {
        // With refusing set, the launcher turns down the app's permission requests, so the login
        // stops on the permission dialog.
        launcher.refusing = true;
        LoginActivity login = LoggedInApp.toLogin(launcher);
        Activity shown = LoggedInApp.enter(launcher, login, LoggedInApp.CEDULA_CIUDADANIA, LoggedInApp.USER,
                LoggedInApp.PASSWORD);
        assertTrue("on " + shown, shown instanceof YesOrNotInformationActivity);
        assertTrue(shownTexts(shown).toString(), shownTexts(shown).contains("Ir a configuración"));
        Intent settings = launcher.toSystem.get(launcher.toSystem.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries a package: URI naming this app, which opens its own details
        // page.
        assertEquals(Uri.fromParts("package", shown.getPackageName(), null), settings.getData());
        assertFalse(WalletApplication.getInstance().isLogged());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapsOnTheEmptyTransactionsViewShowTheCredits() throws Exception {
        // The customer's debit card without movements
        ((Map<String, Object>) ((List<Object>) CardCreation.customer(server, LoggedInApp.USER).get("cards")).get(0))
                .put("_movements", new java.util.ArrayList<>());
        CardsActivity cards = LoggedInApp.logIn(launcher);
        ProductList products = WalletApplication.getInstance().getSession().getProductList();
        // The card is found by alias rather than by position, because the product list's order
        // comes from the app; a card whose alias matches is clicked.
        for (int position = 0; position < products.getCount(); position++) {
            if ("Débito nómina".equals(((CardWallet) products.getProductAtPosition(position)).getAlias())) {
                cards.onCardClick(null, position);
            }
        }
        Activity shown = launcher.follow();
        assertTrue(shownTexts(shown).toString(), shownTexts(shown).contains("No encontramos los movimientos de esta tarjeta."));
        // Without movements the button searches: the filter, accepted without bounds, finds none
        shown = CardCreation.tap(launcher, R.id.moreTransactionsButton);
        assertTrue("on " + shown, shown instanceof CardTransactionsFilterActivity);
        shown = CardCreation.tap(launcher, R.id.acceptButton);
        assertTrue("on " + shown, shown instanceof CardTransactionsActivity);
        CardTransactionsActivity transactions = (CardTransactionsActivity) shown;
        // The sequence is five dust images, three cactus images, then two dust images, ten taps in
        // all. Each image must be visible before it is tapped, and after the last tap the cup
        // image appears.
        for (int id : new int[]{R.id.noTransactionsPelusaImage, R.id.noTransactionsPelusaImage, R.id.noTransactionsPelusaImage,
                R.id.noTransactionsPelusaImage, R.id.noTransactionsPelusaImage, R.id.noTransactionsCactusImage,
                R.id.noTransactionsCactusImage, R.id.noTransactionsCactusImage, R.id.noTransactionsPelusaImage,
                R.id.noTransactionsPelusaImage}) {
            assertTrue(transactions.findViewById(id).isShown());
            transactions.findViewById(id).performClick();
        }
        assertTrue(transactions.findViewById(R.id.noTransactionsCupImage).isShown());
        // The credits come 5 s after the last tap
        Thread.sleep(5000);
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof EasterEggActivity);
        assertTrue(shownTexts(shown).contains("Créditos"));
    }

    @Test
    public void aReceiptInTheNotificationBarOpensTheLogin() throws Exception {
        // Opening the login screen first starts the app, so the notification's intent later runs
        // in a started application.
        LoggedInApp.toLogin(launcher);
        // The push service puts a receipt in the bar only for a user whose configuration has open
        // tickets off, or with no current user configuration, which nothing in the app gives a
        // logged customer: the application's own entry for a receipt stands in for it here
        WalletApplication application = WalletApplication.getInstance();
        // A purchase with loc_key 00001 (accepted), amount 125000.00, no points, worth 0 and offer
        // id 0.
        Map<String, String> push = LoyaltyApp.purchasePush("00001", "TIENDA CENTRO", "125000.00", 0, "0", 0);
        application.createNotificationBarReceipt(application,
                GcmReceiptUtils.parserOperationReceipt(push.get("message"), push.get("title"), null), "Compra", "Compra");
        List<Notification> bar = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification should come from the single receipt.
        assertEquals(1, bar.size());
        // Sending the content intent stands for tapping the notification. The launcher records
        // NotificationBarActivity in reached on the way, and with no one logged in the app ends on
        // the login screen.
        bar.get(0).contentIntent.send();
        Activity shown = launcher.follow();
        assertTrue(launcher.reached.stream().anyMatch(a -> a instanceof NotificationBarActivity));
        assertTrue("on " + shown, shown instanceof LoginActivity);
    }
}
