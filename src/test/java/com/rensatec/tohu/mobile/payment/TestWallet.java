/*
 * Drives TohuMobilePaymentManager through the steps the tests need, with one ProcessRecorder as
 * its listener and the shared backend server. The constructor prepares the phone and initialises
 * the manager; later steps build on each other: initialised drains pending SDK work and installs
 * key management before initPlatform, activated adds a bank session, pre-registration,
 * registration and the OTP step, and enabled and favourite need that session. Every step waits for
 * recorder lines while running the main looper, so a missing callback ends in TohuHost.await's
 * timeout.
 */
package com.rensatec.tohu.mobile.payment;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rensatec.tohu.android.core.impl.AsyncOperation;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.mobile.payment.model.MobilePaymentCard;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The wallet's use of TohuMobilePaymentManager in the tests, step by step as its activities call
 * it (LoginActivity, WizardActivateMobilePaymentActivity, BaseActivity, CardsActivity).
 */
public final class TestWallet {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server;
    public final TohuMobilePaymentManager manager = new TohuMobilePaymentManager();
    final ProcessRecorder recorder = new ProcessRecorder();
    /**
     * Bank session token from openSession; card() finds the session's customer through it, so it
     * must be set before enabled or card is called.
     */
    public String tsec;

    public TestWallet() throws Exception {
        // server sets the backend URL system property before manager.initialize, and phone resets
        // the SDK's statics and contexts, so each TestWallet starts the SDK anew.
        server = TohuHost.server();
        TohuHost.phone(app);
        manager.initialize(app);
        manager.setMobilePaymentProcessListener(recorder);
        manager.registerProcessBroadcasts();
    }

    public BackendState state() {
        return server.state();
    }

    /**
     * Linear search of the backend's customers by their user field; an unknown user fails the test
     * with an AssertionError naming it.
     */
    public Map<String, Object> customer(String user) {
        for (Object o : state().customers()) {
            Map<String, Object> customer = stubs.backend.Json.obj(o);
            if (user.equals(customer.get("user"))) {
                return customer;
            }
        }
        throw new AssertionError(user);
    }

    /** The SDK's operations so far have ended (they run one after another). */
    public void drain() throws InterruptedException {
        // Queues a marker operation behind the SDK's queue; once it has run, the earlier ones have
        // too. The one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        final boolean[] done = {false};
        AsyncOperation.execute(null, data -> {
            done[0] = true;
            return 0;
        });
        TohuHost.await(() -> done[0]);
        TohuHost.await(() -> true);
    }

    /** Behind the key-management signature check the platform starts: the device may pay. */
    public void initialised() throws Exception {
        drain();
        // Key management has to be in place before initPlatform, or the platform stops at the
        // signature check, as platformStopsAtTheKeyManagementSignatureCheck shows.
        TohuHost.keyManagementBehindSignature(app);
        manager.initPlatform();
        // getDeviceStatus serves as the readiness condition and is polled until it returns true.
        TohuHost.await(MobilePayment::getDeviceStatus);
    }

    public void await(String event) throws InterruptedException {
        TohuHost.await(() -> recorder.has(event), recorder.events);
    }

    /** The customer logs in to the bank (its session) and activates mobile payment with the SMS OTP. */
    public void activated(String user) throws Exception {
        initialised();
        tsec = state().openSession(customer(user));
        manager.preRegister(tsec);
        await("preRegister");
        // The push token is built from the user, e.g. push-1020304050, the value the push test
        // checks.
        manager.register("push-" + user, tsec);
        await("otpRequired");
        manager.recallWithOTP(state().lastOtp());
        await("login");
    }

    public void enabled(String... cards) throws Exception {
        final ArrayList<MobilePaymentCard> list = new ArrayList<>();
        for (String card : cards) {
            list.add(card(card));
        }
        manager.enableCards(list);
        // One eligibility line is awaited for the whole list, and since has searches the full
        // history, an earlier identical line also ends this wait.
        await("eligible true ok");
    }

    /** The customer's card as the wallet hands it to the SDK (MobilePaymentUtils). */
    MobilePaymentCard card(String cardId) {
        for (Object o : stubs.backend.Json.list(customer((String) state().sessionCustomer(tsec).get("user")).get("cards"))) {
            final Map<String, Object> card = stubs.backend.Json.obj(o);
            if (cardId.equals(card.get("cardId"))) {
                final String expiry = (String) card.get("expirationDate");
                final String number = (String) card.get("number");
                // The regex puts a space after each group of four digits except the last, e.g.
                // 4555180055556666 becomes 4555 1800 5555 6666; the expiry is read with the year
                // at indexes 0-3 and the month at 5-6, as in 2029-02.
                return new MobilePaymentCard(cardId, number.replaceAll("(.{4})(?!$)", "$1 "), expiry.substring(5, 7),
                        expiry.substring(0, 4));
            }
        }
        throw new AssertionError(cardId);
    }

    public void favourite(String card) throws InterruptedException {
        manager.setFavouriteCard(card);
        await("favourite");
        // The check runs only after the favourite callback, so it reads the settled state.
        assertTrue(manager.isFavouriteCard(card));
    }
}
