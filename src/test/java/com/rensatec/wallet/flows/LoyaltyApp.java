package com.rensatec.wallet.flows;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep1Activity;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The steps the promotion, offer and receipt tests share, on top of LoggedInApp: a phone that
 * pays contactless, rows of the app's lists, and the bank's purchase push messages.
 */
final class LoyaltyApp {

    /** The customer's debit card in the backend replacement's data. */
    static final String DEBIT_CARD = "4213550012345678";

    private LoyaltyApp() {
    }

    /**
     * From the launcher to the card list on a phone with NFC host card emulation: the login then
     * makes the app's payment manager, through which the push service tells the payment
     * platform's messages from purchase receipts. The first login shows the installation wizard
     * (soft token left for later, CANCELAR) and the mobile payment offer, which the customer
     * closes.
     */
    static CardsActivity logInOnPaymentPhone(Launcher launcher) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        Activity shown = LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA,
                LoggedInApp.USER, LoggedInApp.PASSWORD);
        assertTrue("on " + shown, shown instanceof WizardStep1Activity);
        shown.findViewById(R.id.continueButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof ActivateSofttokenActivity);
        shown.findViewById(R.id.cancelButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof WizardActivateMobilePaymentActivity);
        return (CardsActivity) close(launcher, shown);
    }

    /** Taps the header's close button and follows the app. */
    static Activity close(Launcher launcher, Activity screen) throws IOException {
        ((BaseActivity) screen).headerBarComponent.closeButton.performClick();
        return launcher.follow();
    }

    /** Taps the row at the adapter position (scrolled to first) and follows the app. */
    static Activity tapRow(Launcher launcher, RecyclerView list, int position) throws IOException {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return launcher.follow();
    }

    /**
     * The bank's push message of a purchase with the card: loc_key 00001 accepted, 00050 denied,
     * 00051 cancelled, 00077 reversed, 00093 promotion (with its points, their worth and the
     * registry id of the offer they pay). The message's arguments are positional
     * (GcmReceiptUtils.buildBuyReceipt).
     */
    static Map<String, String> purchasePush(String locKey, String merchant, String amount, int points, String worth,
                                            long offerId) {
        String[] args = new String[31];
        Arrays.fill(args, "");
        args[0] = DEBIT_CARD;
        args[3] = merchant;
        args[4] = amount;
        args[5] = "COP";
        // The quotas, or for a promotion the date until which its points can pay the purchase
        args[7] = "00093".equals(locKey) ? "31-12-2030" : "1";
        args[8] = "00093".equals(locKey) ? "23:59" : "";
        args[9] = "0;0;0;0;" + worth;
        args[10] = "0;0;0;0;" + points;
        args[20] = "250320103000";
        for (int i : new int[]{21, 22, 25, 26}) {
            args[i] = "0";
        }
        args[27] = amount;
        args[29] = "250320103000";
        args[30] = String.valueOf(offerId);
        Map<String, String> data = new HashMap<>();
        data.put("message", "{\"loc_key\":\"" + locKey + "\",\"loc_args\":" + new JSONArray(Arrays.asList(args)) + "}");
        data.put("title", "Compra");
        return data;
    }
}
