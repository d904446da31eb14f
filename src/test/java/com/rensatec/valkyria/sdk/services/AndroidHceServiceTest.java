/*
 * Sets up an activated wallet with card C100 enabled, registers a Results receiver and starts
 * AndroidHceService through Robolectric. tap fills the terminal's data, lets PosTerminal exchange
 * APDUs with the service's processCommandApdu, deactivates the service, then waits until Results
 * records one more call. Tests check the status word, the last receiver call and the PaymentData
 * it carried, and whether the backend authorises the cryptogram.
 */
package com.rensatec.valkyria.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.rensatec.tohu.mobile.payment.TestWallet;
import com.rensatec.tohu.mobile.payment.TohuHost;
import com.rensatec.tohu.mobile.payment.model.PaymentData;
import com.rensatec.tohu.mobile.payment.receiver.TohuMobilePaymentOperationBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.PaymentPlatformRoutes;
import stubs.backend.PosTerminal;

/**
 * Contactless payments from the terminal stand-in through the HCE service, with a card the
 * backend digitized; the result reaches a payment-result receiver of the wallet's base class.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHceServiceTest {

    private TestWallet wallet;
    private final Results results = new Results();
    private AndroidHceService service;

    @Before
    public void setUp() throws Exception {
        wallet = new TestWallet();
        wallet.activated("1020304050");
        wallet.enabled("C100");
        wallet.manager.registerPaymentOperationBroadcast(results);
        // The service is created last, so it starts with the SDK initialised, a card digitized and
        // the receiver registered.
        service = Robolectric.setupService(AndroidHceService.class);
    }

    /** The receiver the wallet registers (MobilePaymentOperationReceiver's base class). */
    private static final class Results extends TohuMobilePaymentOperationBroadcastReceiver {
        /**
         * Each callback appends a name, so lastCall shows what the latest tap produced; payment
         * keeps the data of the last success or PIN result.
         */
        final List<String> calls = new ArrayList<>();
        PaymentData payment;

        @Override
        public void onPaymentSuccess(PaymentData paymentData) {
            payment = paymentData;
            calls.add("success");
        }

        @Override
        public void onEmptyBullets() {
            calls.add("emptyBullets");
        }

        @Override
        public void onInternalError() {
            calls.add("internalError");
        }

        @Override
        public void onPaymentWithPin(PaymentData paymentData) {
            payment = paymentData;
            calls.add("pin");
        }

        @Override
        public void onPaymentAlreadyStarted() {
            calls.add("alreadyStarted");
        }

        @Override
        public void onScreenNotActive() {
            calls.add("screenNotActive");
        }

        @Override
        public void onFavoriteCardNeeded() {
            calls.add("favouriteNeeded");
        }

        @Override
        public void onTohuPaymentNoActive() {
            calls.add("notActive");
        }
    }

    /** A Colombian terminal; capabilities E00808: no CVM (under its CVM limit), E04008: online PIN. */
    private PosTerminal.Transaction tap(String amount, String capabilities) throws Exception {
        // Terminal data keyed by EMV tag; 9F02 holds the amount as 12 digits with two decimals, so
        // 000000012500 is read back as 125.0, and 5F2A 0170 is reported as COP.
        final Map<Integer, byte[]> data = new HashMap<>();
        data.put(0x9F02, hex(amount));
        data.put(0x9F03, hex("000000000000"));
        data.put(0x9F1A, hex("0170"));
        data.put(0x95, hex("0000000000"));
        data.put(0x5F2A, hex("0170"));
        data.put(0x9C, hex("00"));
        data.put(0x9F33, hex(capabilities));
        data.put(0x9F35, hex("22"));
        data.put(0x9F7E, hex("01"));
        // Counting before the tap lets the wait end on this tap's result, not an earlier one.
        final int before = results.calls.size();
        final PosTerminal.Transaction t = new PosTerminal(apdu -> service.processCommandApdu(apdu, null), data).pay();
        // Ends the HCE session as a lost link would before the result is awaited.
        service.onDeactivated(AndroidHceService.DEACTIVATION_LINK_LOSS);
        // Runs the main looper until Results grows; a tap that produces no callback ends in
        // TohuHost.await's 20-second timeout.
        TohuHost.await(() -> results.calls.size() > before);
        return t;
    }

    private String lastCall() {
        return results.calls.get(results.calls.size() - 1);
    }

    @Test
    public void contactlessPaymentReachesThePaymentResultReceiver() throws Exception {
        wallet.favourite("C100");

        final PosTerminal.Transaction t = tap("000000012500", "E00808");
        // 0x9000 is the ISO 7816 success status word.
        assertEquals(0x9000, t.statusWord);
        assertEquals("success", lastCall());
        assertEquals("C100", results.payment.getCardUniqueReference());
        assertEquals(Currency.getInstance("COP"), results.payment.getCurrency());
        assertEquals(125.0, results.payment.getAmount(), 0);
        // The issuer honours the cryptogram: computed with the session key it sent for that ATC.
        final byte[] cvr = Arrays.copyOfRange(t.get(0x9F10), 2, 8);
        final Map<Integer, byte[]> d = t.terminalData;
        // The cryptogram input is rebuilt in this order from terminal values, the AIP, the ATC
        // (9F36) and the CVR; 9A and 9F37 are never put in tap, so PosTerminal's terminalData must
        // supply them or concat would throw.
        assertTrue(PaymentPlatformRoutes.authorize(wallet.state(), t.get(0x5A), t.get(0x9F36), concat(d.get(0x9F02),
                d.get(0x9F03), d.get(0x9F1A), d.get(0x95), d.get(0x5F2A), d.get(0x9A), d.get(0x9C), d.get(0x9F37),
                t.aip, t.get(0x9F36), cvr), t.get(0x9F26)));
        // One successful tap leaves exactly one entry in C100's history.
        assertEquals(1, MobilePayment.getTransactionHistory("C100").getTransactionsDetails().size());

        // Above the terminal's CVM limit the cardholder enters the PIN (no CDCVM on this device).
        tap("000000900000", "E04008");
        assertEquals("pin", lastCall());
    }

    @Test
    public void noPaymentWithoutFavouriteActiveDeviceOrScreen() throws Exception {
        // Without a favourite card the tap is refused with 6985 and favouriteNeeded.
        assertEquals(0x6985, tap("000000012500", "E00808").statusWord);
        assertEquals("favouriteNeeded", lastCall());

        wallet.favourite("C100");
        // Each step fixes the previous condition before removing the next, so only one condition
        // is missing per tap.
        shadowOf(wallet.app.getSystemService(PowerManager.class)).setIsInteractive(false);
        tap("000000012500", "E00808");
        assertEquals("screenNotActive", lastCall());

        shadowOf(wallet.app.getSystemService(PowerManager.class)).setIsInteractive(true);
        MobilePayment.disableDevice();
        tap("000000012500", "E00808");
        assertEquals("notActive", lastCall());
    }

    @Test
    public void spentPaymentKeysDisableTheCardUntilNewOnesArrive() throws Exception {
        wallet.favourite("C100");
        final ConnectivityManager connectivity = wallet.app.getSystemService(ConnectivityManager.class);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network, so spent keys cannot be replaced during these taps.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // After five offline successes the card is expected TEMP_DISABLED, so five is all this
        // card can spend here.
        for (int i = 0; i < 5; i++) {
            tap("000000012500", "E00808");
            assertEquals("success", lastCall());
        }
        // Lets the SDK finish its status change before the status is read.
        wallet.drain();
        assertEquals(PaymentStatus.TEMP_DISABLED, wallet.manager.getCardStatus("C100"));
        tap("000000012500", "E00808");
        assertEquals("emptyBullets", lastCall());

        // Back online, the next start of the SDK fetches the keys the card waits for.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // init is called again to stand for a new start of the SDK, which fetches the keys now
        // that the network is back.
        MobilePayment.init(wallet.app);
        wallet.drain();
        assertEquals(PaymentStatus.ENABLED, wallet.manager.getCardStatus("C100"));
        tap("000000012500", "E00808");
        assertEquals("success", lastCall());
    }

    /**
     * Joins the parts in argument order; a null part throws NullPointerException.
     */
    private static byte[] concat(byte[]... parts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Two hex digits per byte, e.g. "0170" gives 0x01 0x70; an odd-length string drops its last
     * digit because length/2 rounds down.
     */
    private static byte[] hex(String s) {
        final byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
