/*
 * Drives what a customer does to a card from its details, end to end. Each test starts a fresh
 * stub backend, logs in through a Launcher, opens a card on the card list and taps as a customer
 * would. Launcher.follow advances to whatever screen the app then shows. The assertions check both
 * the screens reached and the card as the server now stores it, read through CardSteps.card. The
 * card ids and their texts come from the server's seeded customer data.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.CardSteps.back;
import static com.rensatec.wallet.flows.CardSteps.card;
import static com.rensatec.wallet.flows.CardSteps.openCard;
import static com.rensatec.wallet.flows.CardSteps.rows;
import static com.rensatec.wallet.flows.CardSteps.typePin;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.backend.Json.at;
import static stubs.backend.Json.str;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.alerts.MobilePaymentActivateVeilingActivity;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.cards.ActivateCardActivity;
import com.rensatec.wallet.ui.activities.cards.CardChangePinActivity;
import com.rensatec.wallet.ui.activities.cards.CardInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardUnsubscribeActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.cards.CardsLinkActivity;
import com.rensatec.wallet.ui.components.OnOffCardCardViewComponent;
import com.rensatec.wallet.ui.components.ValidatePinComponent;
import com.rensatec.wallet.ui.components.items.CardGalleryListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.BackendServer;

/** J10-J15: what the customer does to a card from its details. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reports the port chosen.
        server = BackendServer.start(0);
        // Set before each test builds its Launcher, so the app created afterwards is pointed at
        // this server.
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        // Every test gets its own server, so changes a test makes to cards do not carry into the
        // next test.
        server.stop();
    }

    @Test
    public void theSwitchTurnsTheCardOnAndOffAtTheServer() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        // With linked false, a sticker's row opens the sticker; otherwise the card itself opens.
        Activity shown = openCard(launcher, "C400", false);
        OnOffCardCardViewComponent onOff = shown.findViewById(R.id.onOffCardComponent);
        assertFalse(onOff.getSwitchState());

        // The click goes to the inner switch, and follow lets the request and its response run
        // before the server's card is read.
        onOff.switchInfoButton.infoSwitch.performClick();
        launcher.follow();
        // Reads activations[0].isActive from the server's stored card, proving the change reached
        // the server and not only the widget.
        assertEquals(Boolean.TRUE, at(card(server, "C400"), "activations", 0, "isActive"));
        assertTrue(onOff.getSwitchState());
        assertTrue(shownTexts(shown).contains("Apagar tarjeta"));

        // Off again; the details opened anew read the state from the server
        onOff.switchInfoButton.infoSwitch.performClick();
        launcher.follow();
        // Going back and reopening rebuilds the details, so the switch state now comes from the
        // server rather than from the component.
        back(launcher);
        shown = openCard(launcher, "C400", false);
        assertFalse(((OnOffCardCardViewComponent) shown.findViewById(R.id.onOffCardComponent)).getSwitchState());
        assertTrue(shownTexts(shown).contains("Encender tarjeta"));
    }

    @Test
    public void aPinChangeChecksTheConfirmationAndSendsThePinBlock() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        openCard(launcher, "C300", false);
        Activity shown = tap(launcher, R.id.changePinComponent);
        assertTrue(shown instanceof CardChangePinActivity);
        ValidatePinComponent pins = shown.findViewById(R.id.validatePinComponent);
        // typePin puts one digit in each field; the two PINs differ in their last digit.
        typePin(pins.firstPinComponent, "2580");
        typePin(pins.secondPinComponent, "2581");
        shown = tap(launcher, R.id.acceptButton);
        // A mismatch is reported on an error/information screen and nothing is sent.
        assertTrue(shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains("Las claves no coinciden."));
        // Back returns to the same PIN screen, so the pins reference still points at its live
        // fields.
        back(launcher);

        // Matching: the request goes to the server with the PIN block, which is empty here
        // (LibMCryptAndroid's host key cannot be read), so the server refuses it
        typePin(pins.secondPinComponent, "2580");
        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shownTexts(shown).contains("Falta el PIN."));
        // The refused request leaves no _pin on the server's card.
        assertNull(card(server, "C300").get("_pin"));
        back(launcher);

        // A confirmation changed after a match no longer matches
        typePin(pins.secondPinComponent, "2581");
        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shownTexts(shown).contains("Las claves no coinciden."));
    }

    @Test
    public void aReceivedStickerIsActivatedThenItsPinIsDefined() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        openCard(launcher, "C500", false);
        Activity shown = tap(launcher, R.id.activateButton);
        assertTrue(shown instanceof ActivateCardActivity);
        assertTrue(shownTexts(shown).contains("Ya tienes en tus manos la tarjeta terminada en 4455. Actívala para empezar a usarla."));
        // activateButton is also the id of the activation screen's own button, so this second tap
        // sends the activation.
        shown = tap(launcher, R.id.activateButton);
        assertEquals("OPERATIVE", str(card(server, "C500"), "status", "id"));
        assertEquals("Tarjeta activada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(shown instanceof CardChangePinActivity);
        // After activation the app goes straight to defining the PIN, with the assign-PIN texts.
        assertTrue(shownTexts(shown).containsAll(List.of("Asignar clave", "Nuevo PIN", "Confirma el PIN")));
    }

    @Test
    public void aStickerIsLinkedToAnotherCard() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        openCard(launcher, "C300", false);
        Activity shown = tap(launcher, R.id.changeLinkButton);
        assertTrue(shown instanceof CardsLinkActivity);
        assertTrue(shownTexts(shown).containsAll(List.of("Débito nómina", "*5678", "Crédito", "*1234")));
        // The credit card's item is clicked directly in the view pager, and follow lets the app
        // react before the continue tap.
        credit(((CardsLinkActivity) shown).cardsViewPager).performClick();
        launcher.follow();
        shown = tap(launcher, R.id.continueButton);

        // The sticker's first related contract on the server is now the credit card.
        assertEquals("C200", str(card(server, "C300"), "relatedContracts", 0, "contractId"));
        // The list: the sticker shows the credit card's balance; the debit card, no longer linked, has its own row
        assertTrue(shown instanceof CardsActivity);
        // rows reports a sticker's own id for its row. C100 appearing here means the debit card
        // lost its link and got its own row.
        assertEquals(List.of("C300", "C500", "C100", "C400"), rows((CardsActivity) shown));
        // Scrolling to the sticker's row binds it, so its balance is among the texts read next.
        CardSteps.row((CardsActivity) shown, "C300");
        assertTrue(shownTexts(shown).contains("$8,400,000.00"));
    }

    @Test
    public void aStickersDataIsShownAndAVirtualCardsNumberCopied() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        openCard(launcher, "C300", false);
        Activity shown = tap(launcher, R.id.seeCardDetailsComponent);
        assertTrue(shown instanceof CardInformationActivity);
        assertTrue(shownTexts(shown).containsAll(List.of("Datos del sticker", "*2233", "LAURA GOMEZ RIVERA", "09/28")));
        back(launcher);
        // Two backs close the information screen and then the details, because openCard casts the
        // screen on top to the card list.
        back(launcher);

        openCard(launcher, "C400", false);
        // For the virtual card the copy action puts the full card number on the clipboard and
        // shows a toast.
        shown = tap(launcher, R.id.copyPanComponent);
        ClipboardManager clipboard = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4555189911223344", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Número de tarjeta copiado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVirtualCardIsUnsubscribed() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        openCard(launcher, "C400", false);
        Activity shown = tap(launcher, R.id.unsubcribeCardComponent);
        assertTrue(shown instanceof CardUnsubscribeActivity);
        shown = tap(launcher, R.id.unsubscribeCardButton);
        assertEquals("CANCELED", str(card(server, "C400"), "status", "id"));
        assertEquals("Tarjeta cancelada", ShadowToast.getTextOfLatestToast());
        assertTrue(shown instanceof CardsActivity);
        // The cancelled card leaves the list; only the sticker rows remain.
        assertEquals(List.of("C300", "C500"), rows((CardsActivity) shown));
        // A cancellation is not the sticker block that follows a mobile payment activation
        assertFalse(launcher.reached.stream().anyMatch(MobilePaymentActivateVeilingActivity.class::isInstance));
    }

    /** The credit card's item among the cards a sticker can be linked to. */
    private static View credit(ViewGroup view) {
        // Depth-first walk: each child is checked before its own children, and the first match
        // ends the search.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof CardGalleryListItem && "C200".equals(((CardGalleryListItem) child).getIdProduct())) {
                return child;
            }
            // Items can sit inside nested groups such as pager pages, so groups are searched
            // recursively.
            View found = child instanceof ViewGroup ? credit((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        // Null when no item in this subtree carries the id, which lets the caller's loop go on to
        // the next child.
        return null;
    }
}
