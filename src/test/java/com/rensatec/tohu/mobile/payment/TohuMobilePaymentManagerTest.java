/*
 * Runs TohuMobilePaymentManager end to end on Robolectric through a fresh TestWallet per test.
 * Each test calls the manager, then waits for ProcessRecorder lines or checks TohuPlatform,
 * MobilePayment and the backend state. Several tests step through the wallet's flow by hand
 * instead of TestWallet.activated so they can insert wrong OTPs, skip pre-registration or change
 * permissions between steps.
 */
package com.rensatec.tohu.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rensatec.bbvawalletco.R;
import com.rensatec.tohu.android.core.exceptions.InitNeededException;
import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.Json;
import stubs.backend.PaymentPlatformRoutes;
import stubs.backend.SoftTokenRegistry;

/**
 * TohuMobilePaymentManager's lifecycle as the wallet runs it, against the backend replacement: the
 * platform starts through key management (behind its signature check), pre-registers, registers
 * with the authentication server's OTP step-up, logs in, digitizes cards and hears their status.
 */
@RunWith(RobolectricTestRunner.class)
public class TohuMobilePaymentManagerTest {

    private TestWallet wallet;

    @Before
    public void setUp() throws Exception {
        // A new TestWallet per test resets the SDK's statics and contexts; the backend server
        // itself is one per JVM and shared across tests.
        wallet = new TestWallet();
    }

    @Test
    public void lifecycleFromRegistrationToDeletion() throws Exception {
        wallet.initialised();
        wallet.tsec = wallet.state().openSession(wallet.customer("1020304050"));
        wallet.manager.preRegister(wallet.tsec);
        wallet.await("preRegister");

        wallet.manager.register("push-1", wallet.tsec);
        wallet.await("otpRequired");
        final String otp = wallet.state().lastOtp();
        // Picks a value certain to differ from the real OTP: eight ones if the real one is eight
        // zeros, otherwise eight zeros.
        wallet.manager.recallWithOTP(otp.equals("00000000") ? "11111111" : "00000000");
        wallet.await("otpInvalid");
        // A rejected OTP must leave the platform unregistered.
        assertFalse(TohuPlatform.isRegistered());
        wallet.manager.recallWithOTP(otp);
        wallet.await("login");
        assertTrue(TohuPlatform.isRegistered());

        // Both cards are requested together, yet C100 is expected ENABLED and C400 NOT_ELIGIBLE,
        // so each card's result is reported on its own.
        wallet.enabled("C100", "C400");
        wallet.await("status C100 ENABLED");
        wallet.await("status C400 NOT_ELIGIBLE");
        assertEquals(PaymentStatus.ENABLED, wallet.manager.getCardStatus("C100"));
        assertEquals(PaymentStatus.NOT_ELIGIBLE, wallet.manager.getCardStatus("C400"));
        // True because at least one card, C100, is enabled.
        assertTrue(wallet.manager.haveAnyCardEnabledInList());

        wallet.favourite("C100");
        assertEquals("C100", wallet.manager.getFavouriteCardId());

        // Deleting the favourite card also clears the favourite, as the null check below expects.
        wallet.manager.deleteCard("C100");
        wallet.await("status C100 NOT_ENABLED");
        assertNull(wallet.manager.getFavouriteCardId());

        // After delete, a card that was NOT_ELIGIBLE reads NOT_ENABLED and the platform reports no
        // registration.
        wallet.manager.delete();
        assertEquals(PaymentStatus.NOT_ENABLED, wallet.manager.getCardStatus("C400"));
        assertFalse(TohuPlatform.isRegistered());
    }

    @Test
    public void platformStopsAtTheKeyManagementSignatureCheck() throws Exception {
        // No initialised() here, so key management is not installed and the platform's start meets
        // the signature check; drain waits until that attempt has ended.
        wallet.drain();
        try {
            TohuPlatform.isRegistered();
            fail("initialised without a signed KMConfig.json");
        } catch (InitNeededException expected) {
            // the configuration's signature does not verify: init fails
        }
        // With the platform not started, the manager has no status for a card and MobilePayment
        // has no context.
        assertNull(wallet.manager.getCardStatus("C100"));
        assertNull(MobilePayment.getContext());
    }

    @Test
    public void pushMessageForThePlatformReadsTheCardStatusAgain() throws Exception {
        wallet.activated("1020304050");
        wallet.enabled("C300");
        // The card is disabled through MobilePayment directly, with the manager's callback, so the
        // status change still reaches the recorder.
        MobilePayment.disableCard("C300", wallet.manager.tohuCallback);
        wallet.await("status C300 SUSPENDED");
        // Clearing the log makes the second wait for the same SUSPENDED line meaningful: the push
        // must raise it anew.
        wallet.recorder.events.clear();

        final List<Object> pushes = PaymentPlatformRoutes.pushes(wallet.state());
        // Takes the most recent push the backend recorded.
        final Map<String, Object> push = Json.obj(pushes.get(pushes.size() - 1));
        assertEquals("push-1020304050", push.get("token"));
        final Map<String, String> data = new java.util.HashMap<>();
        // The JSON values are cast to String to build the Map<String, String> the manager takes; a
        // non-string value would throw ClassCastException.
        Json.obj(push.get("data")).forEach((k, v) -> data.put(k, (String) v));
        // true means the manager took the message as the platform's and handled it.
        assertTrue(wallet.manager.checkAndManageToHuNotification(data));
        wallet.await("status C300 SUSPENDED");
        assertEquals(PaymentStatus.SUSPENDED, wallet.manager.getCardStatus("C300"));

        // Changing forwardTo to another target makes the manager decline the same message.
        data.put("forwardTo", "RECEIPTS");
        assertFalse(wallet.manager.checkAndManageToHuNotification(data));
    }

    @Test
    public void registrationWithTheSoftTokenOtp() throws Exception {
        wallet.initialised();
        final VinTokenSDK softToken = VinTokenSDKFactory.getInstance(new AndroidVTProperties(R.xml.init, wallet.app), wallet.app);
        // ST plus the low ten digits of nanoTime, so repeated runs do not reuse a token serial.
        final String serial = "ST" + System.nanoTime() % 10_000_000_000L;
        final Map<String, Object> customer = wallet.customer("E7788990");
        // The token id and an auth code issued by SoftTokenRegistry go on the backend's customer
        // record before the session opens.
        customer.put("_softwareToken", Json.map("id", serial, "softwareTokenAuthCode", SoftTokenRegistry.issue(serial)));
        final com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig config = new com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig();
        config.load(new AndroidVTProperties(R.xml.init, wallet.app).toProperties(), wallet.app);
        // The device id comes from the token SDK's own configuration loaded from the same init
        // resource.
        assertTrue(softToken.registerToken((String) Json.at(customer, "_softwareToken", "softwareTokenAuthCode"),
                null, config.getDeviceId(), serial, null, null).isOk());

        wallet.tsec = wallet.state().openSession(customer);
        wallet.manager.preRegister(wallet.tsec);
        wallet.await("preRegister");
        wallet.manager.register("push-2", wallet.tsec);
        // For this customer registration asks for an authentication value, with parameter list
        // [33], instead of the SMS OTP.
        wallet.await("authentication [33]");
        // A fixed wrong value must be refused first.
        wallet.manager.recallWithAuthentication("12345678");
        wallet.await("otpInvalid");
        // A fresh OTP from the registered soft token is the one that completes the login.
        final com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp otp = softToken.genOtp(serial, null, null);
        assertTrue(otp.getRcDesc(), otp.isOk());
        wallet.manager.recallWithAuthentication(otp.getOtp());
        wallet.await("login");
        assertTrue(TohuPlatform.isRegistered());
    }

    @Test
    public void registrationNeedsPreRegistrationAndTheStoragePermission() throws Exception {
        wallet.initialised();
        wallet.tsec = wallet.state().openSession(wallet.customer("1020304050"));
        // register is called without preRegister; the manager then pre-registers by itself, which
        // the preRegister line shows.
        wallet.manager.register("push-1", wallet.tsec);
        // 412: pre-registration needed; the manager pre-registers again.
        wallet.await("preRegister");

        // Denying the storage permission makes the next register end in writePermission.
        org.robolectric.Shadows.shadowOf(wallet.app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wallet.manager.register("push-1", wallet.tsec);
        wallet.await("writePermission");
    }

    @Test
    public void staleBankSessionAndUnknownCardsAreRefused() throws Exception {
        wallet.activated("1020304050");
        // Closing the session on the backend leaves the token stale, so login asks the app to log
        // in again.
        wallet.state().closeSession(wallet.tsec);
        wallet.manager.login(wallet.tsec);
        wallet.await("loginNeeded");

        final ArrayList<com.rensatec.tohu.mobile.payment.model.MobilePaymentCard> other = new ArrayList<>();
        // D100 is built by hand and is not looked up among this customer's cards; enabling it
        // comes back NOT_ELIGIBLE.
        other.add(new com.rensatec.tohu.mobile.payment.model.MobilePaymentCard("D100", "4555180055556666", "02", "2029"));
        wallet.manager.enableCards(other);
        wallet.await("status D100 NOT_ELIGIBLE");

        wallet.manager.setFavouriteCard("D100");
        // Setting an ineligible card as favourite ends in an error whose code is null, and no
        // favourite is stored.
        wallet.await("error null");
        assertNull(wallet.manager.getFavouriteCardId());
    }
}
