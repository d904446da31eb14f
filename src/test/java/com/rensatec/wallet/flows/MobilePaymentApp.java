package com.rensatec.wallet.flows;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.tohu.android.core.impl.AsyncOperation;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.mobile.payment.TohuHost;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.security.OTPTohuOperationActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep1Activity;
import com.rensatec.wallet.ui.components.PaymentContactlessVerticalComponent;
import com.rensatec.wallet.ui.components.items.CardVerticalListItem;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The steps the mobile payment tests share: a phone that pays contactless, the customer logged in
 * on the activation wizard the app opens for such a phone, the payment platform started behind the
 * key-management signature check (KMConfig.json cannot be signed here), activation with the SMS
 * key, the card list pulled to refresh, a Colombian terminal's data; and the payment SDK left
 * clean for the other tests of the JVM.
 */
final class MobilePaymentApp {

    final Application app = RuntimeEnvironment.getApplication();
    final BackendServer server;
    final Launcher launcher;

    /**
     * A phone with NFC switched on, host card emulation and a secure lock screen; the backend
     * replacement that the payment SDK reads once per JVM.
     */
    MobilePaymentApp() throws Exception {
        server = TohuHost.server();
        TohuHost.phone(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        launcher = new Launcher(null);
        launcher.nfc(true);
    }

    TohuMobilePaymentManager manager() {
        return WalletApplication.getInstance().getToolBox().getMobilePaymentManager();
    }

    /**
     * Through the login screen: on this phone the first login goes through the installation
     * wizard (soft token left for later) to the mobile payment activation wizard. The payment
     * platform the login started has stopped at the key-management signature check.
     */
    WizardActivateMobilePaymentActivity toWizard() throws IOException {
        Activity shown = LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA,
                LoggedInApp.USER, LoggedInApp.PASSWORD);
        assertTrue("on " + shown, shown instanceof WizardStep1Activity);
        shown.findViewById(R.id.continueButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof ActivateSofttokenActivity);
        shown.findViewById(R.id.cancelButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof WizardActivateMobilePaymentActivity);
        assertNull("the payment product started without a signed KMConfig.json", MobilePayment.getContext());
        return (WizardActivateMobilePaymentActivity) shown;
    }

    /** The platform starts again with the key manager as it is once KMConfig.json's signature verified. */
    void platformBehindSignature() throws Exception {
        TohuHost.keyManagementBehindSignature(app);
        manager().initPlatform();
        TohuHost.await(MobilePayment::getDeviceStatus);
    }

    /**
     * ACTIVAR: the server sends an SMS key for the registration; the customer, whose phone does
     * not read it by itself, types it once the OTP screen asks for it. The wizard then logs in,
     * enables the cards and closes on the card list.
     */
    CardsActivity activate(WizardActivateMobilePaymentActivity wizard) throws IOException {
        wizard.findViewById(R.id.wizardActivateMobilePaymentConnectButton).performClick();
        Activity shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof OTPTohuOperationActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((EditText) shown.findViewById(R.id.keySecretEditText)).setText(server.state().lastOtp());
        shown.findViewById(R.id.acceptButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof CardsActivity);
        return (CardsActivity) shown;
    }

    /** From the launcher to the card list with mobile payment active, pulled to refresh. */
    CardsActivity activated() throws Exception {
        WizardActivateMobilePaymentActivity wizard = toWizard();
        platformBehindSignature();
        return pullToRefresh(activate(wizard));
    }

    /**
     * The customer pulls the card list down and lets go: the app reloads the cards. The widget
     * hands the pull on at the end of its spinner's animation, which Robolectric does not draw:
     * the test hands it on to the app's listener.
     */
    CardsActivity pullToRefresh(CardsActivity cards) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = cards.swipeRefresh.getWidth() / 2f;
        cards.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1500; y += 30) {
            cards.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        cards.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 1500, MotionEvent.ACTION_UP, x, 1500, 0));
        assertTrue("no refresh", cards.swipeRefresh.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(cards.swipeRefresh)).onRefresh();
        return (CardsActivity) launcher.follow();
    }

    /** The contactless control of the card on the card list (scrolled to it), or null. */
    static PaymentContactlessVerticalComponent contactless(CardsActivity cards, String cardId) {
        RecyclerView list = cards.cardRecycler;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof CardVerticalListItem.CardReversibleGalleryListItemViewHolder
                    && ((CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder).cardProduct instanceof CardWallet
                    && cardId.equals(((CardWallet) ((CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder).cardProduct).getProductId())) {
                return ((CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder).paymentContactlessComponent;
            }
        }
        return null;
    }

    /** What the card's contactless control says. */
    static String contactlessText(CardsActivity cards, String cardId) {
        PaymentContactlessVerticalComponent control = contactless(cards, cardId);
        return control == null || !control.isShown() ? null : control.statusText.getText().toString();
    }

    /** A Colombian terminal (COP) for an amount (n12); capabilities E00808: no CVM, E04008: online PIN. */
    static Map<Integer, byte[]> terminal(String amount, String capabilities) {
        Map<Integer, byte[]> data = new HashMap<>();
        data.put(0x9F02, hex(amount));
        data.put(0x9F03, hex("000000000000"));
        data.put(0x9F1A, hex("0170"));
        data.put(0x95, hex("0000000000"));
        data.put(0x5F2A, hex("0170"));
        data.put(0x9C, hex("00"));
        data.put(0x9F33, hex(capabilities));
        data.put(0x9F35, hex("22"));
        data.put(0x9F7E, hex("01"));
        return data;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * For the tests that follow in this JVM: the SDK's operations under way end, its state (kept
     * in statics) starts afresh as in a new process, and the shared backend replacement's data is
     * again that of its data file (the activation cancelled a sticker).
     */
    void leave() throws Exception {
        boolean[] done = {false};
        AsyncOperation.execute(null, data -> {
            done[0] = true;
            return 0;
        });
        TohuHost.await(() -> done[0]);
        TohuHost.phone(app);
        Map<String, Object> data = BackendState.load().data;
        server.state().data.clear();
        server.state().data.putAll(data);
    }
}
