/*
 * Exercises one-time-code paths against a backend stub. First comes the soft-token activation in
 * the first-login wizard: it is answered with a wrong SMS code, then with the right one. After
 * that comes a CVV request, which the app answers on its own with its new soft token. typeOtp
 * fills in and submits the OTP screen, and holder finds a card's row in the card list so that its
 * views can be clicked.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.security.OTPOperationActivity;
import com.rensatec.wallet.ui.components.items.CardVerticalListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubs.backend.BackendServer;

/** J19: operations the server answers with an OTP challenge (SMS code, soft token). */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {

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

    /** Types the code in the OTP screen on top and accepts it. */
    static Activity typeOtp(Launcher launcher, String code) throws Exception {
        // If the flow did not reach the OTP screen, this fails and names the screen that is on
        // top, rather than failing on a missing code field.
        assertTrue("on " + launcher.current, launcher.current instanceof OTPOperationActivity);
        ((EditText) launcher.current.findViewById(R.id.keySecretEditText)).setText(code);
        return tap(launcher, R.id.acceptButton);
    }

    @Test
    public void aWrongSmsCodeIsRefusedTheRightOneTypedInPassesAndTheSoftTokenAnswersForTheCvv() throws Exception {
        Launcher launcher = new Launcher(null);
        // The soft-token activation (first-login wizard) asks for the code the bank sends by SMS
        LoggedInApp.enter(launcher, LoggedInApp.toLogin(launcher), LoggedInApp.CEDULA_CIUDADANIA, LoggedInApp.USER, LoggedInApp.PASSWORD);
        assertTrue(tap(launcher, R.id.continueButton) instanceof ActivateSofttokenActivity);
        // The second continue makes the server send an SMS code, which is then read from the
        // server's state.
        tap(launcher, R.id.continueButton);

        String code = server.state().lastOtp();
        // The wrong code is chosen so it differs from the real one: if the server's code is 000000
        // the test types 111111, and otherwise it types 000000.
        Activity shown = typeOtp(launcher, code.equals("000000") ? "111111" : "000000");
        assertTrue("on " + shown, shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains(shown.getString(R.string.incorrect_key_secret)));
        // Accepting the error returns to the activation screen, not to the OTP screen, so the code
        // has to be requested again.
        shown = tap(launcher, R.id.acceptButton);
        assertTrue("on " + shown, shown instanceof ActivateSofttokenActivity);

        // Asked again, a new code; the customer types it in
        tap(launcher, R.id.continueButton);
        // lastOtp is read only after the second request, so it holds the new code and not the
        // refused round's code.
        shown = typeOtp(launcher, server.state().lastOtp());
        assertTrue(shownTexts(shown).contains("Tu clave segura quedó activada en este dispositivo."));
        CardsActivity cards = (CardsActivity) tap(launcher, R.id.acceptButton);

        // The CVV (of the virtual card) now asks for the soft token's OTP, which the app makes and sends on its own
        CardVerticalListItem.CardReversibleGalleryListItemViewHolder card = holder(cards, "C400");
        card.seeCVVLayout.performClick();
        // Idling lets the CVV request and its automatic OTP answer finish first; following must
        // stay on CardsActivity, because no OTP screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.follow() instanceof CardsActivity);
        assertEquals("908", ((CardWallet) card.cardProduct).getCvv());
        assertTrue(shownTexts(cards).contains("908"));
    }

    /** The card list's item of that card, scrolled to. */
    static CardVerticalListItem.CardReversibleGalleryListItemViewHolder holder(CardsActivity cards, String cardId) {
        // Each row is scrolled to and the main looper idled before its holder is looked up, since
        // only bound rows have holders; rows of other holder types or with products that are not
        // CardWallet are skipped.
        for (int i = 0; i < cards.cardRecycler.getAdapter().getItemCount(); i++) {
            cards.cardRecycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            Object holder = cards.cardRecycler.findViewHolderForAdapterPosition(i);
            if (holder instanceof CardVerticalListItem.CardReversibleGalleryListItemViewHolder
                    && ((CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder).cardProduct instanceof CardWallet
                    && cardId.equals(((CardWallet) ((CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder).cardProduct).getProductId())) {
                return (CardVerticalListItem.CardReversibleGalleryListItemViewHolder) holder;
            }
        }
        // No row carried this product id, so the card is not in the list.
        throw new AssertionError("no card " + cardId);
    }
}
