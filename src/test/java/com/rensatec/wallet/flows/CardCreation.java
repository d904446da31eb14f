package com.rensatec.wallet.flows;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.components.CheckComponent;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The steps the card-creation, wizard and soft-token tests share: taps as a customer makes them,
 * and the bank's SMS reaching the phone.
 */
public final class CardCreation {

    private CardCreation() {
    }

    /** Taps the view of the screen on top and follows the app to the screen it then shows. */
    public static Activity tap(Launcher launcher, int id) throws IOException {
        View view = launcher.current.findViewById(id);
        assertTrue("no view " + launcher.current.getResources().getResourceEntryName(id) + " on " + launcher.current,
                view != null && view.isShown());
        view.performClick();
        // A tap on a bound view holds further taps until the main looper comes round
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.follow();
    }

    /** Taps the product of that title in the catalogue of cards on top. */
    public static Activity pickProduct(Launcher launcher, String title) throws IOException {
        RecyclerView list = launcher.current.findViewById(R.id.cardViewListRecycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.titleTextView)).getText())) {
                item.findViewById(R.id.cardContentView).performClick();
                return launcher.follow();
            }
        }
        throw new AssertionError("no product " + title + " in " + LoggedInApp.shownTexts(launcher.current));
    }

    /** Taps the link in the title of the acceptance check on top (the conditions). */
    public static Activity openLink(Launcher launcher, int checkId) throws IOException {
        TextView title = ((CheckComponent) launcher.current.findViewById(checkId)).titleText;
        ClickableSpan[] links = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class);
        assertTrue("no link in " + title.getText(), links.length == 1);
        links[0].onClick(title);
        return launcher.follow();
    }

    /** Opens the date picker of the screen on top and picks the day that many days from today. */
    public static Calendar pickDate(Launcher launcher, int days) {
        launcher.current.findViewById(R.id.selectDateImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return day;
    }

    /** A customer of the server's data, by user. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> customer(BackendServer server, String user) {
        for (Object customer : server.state().customers()) {
            if (user.equals(((Map<String, Object>) customer).get("user"))) {
                return (Map<String, Object>) customer;
            }
        }
        throw new AssertionError("no customer " + user);
    }

    /** The customer's card that the server added last. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> newestCard(BackendServer server, String user) {
        List<Object> cards = (List<Object>) customer(server, user).get("cards");
        return (Map<String, Object>) cards.get(cards.size() - 1);
    }

    /** The phone receives the last SMS the bank sent. */
    public static void receiveLastSms(Launcher launcher, BackendServer server) {
        BackendState.Sms sms = server.state().sentSms().get(server.state().sentSms().size() - 1);
        launcher.deliverSms(sms.sender, sms.text);
    }
}
