/*
 * Walks the card creation wizard from the card list's catalogue, for a sticker and for a virtual
 * card. Each test checks every step's screen and texts, the conditions page loaded from the
 * backend, and the card the backend then holds. The sticker path runs through the explanation, the
 * address, the linked card and the summary. The virtual card path runs through the explanation, an
 * amount and expiry step checked against the configured limits, and the summary. Both end by
 * accepting the conditions, confirming and returning to the card list with the new card selected.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardCreation.newestCard;
import static com.rensatec.wallet.flows.CardCreation.openLink;
import static com.rensatec.wallet.flows.CardCreation.pickDate;
import static com.rensatec.wallet.flows.CardCreation.pickProduct;
import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.backend.Json.at;
import static stubs.backend.Json.str;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateChooseListCardActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateConditionsActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateConfirmAddressActivity;
import com.rensatec.wallet.ui.activities.createcard.CardCreateExplanationActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardFinishedActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep3LinkActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep6FinishActivity;
import com.rensatec.wallet.ui.components.CheckComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** J16: creating a sticker or a virtual card from the card list's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CreateCardTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Set before a Launcher is built in each test, so the app uses this test's backend.
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aStickerIsRequestedLinkedToACard() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);

        // On the card list the create button opens the catalogue.
        Activity shown = tap(launcher, R.id.createButton);
        assertTrue(shown instanceof CardCreateChooseListCardActivity);
        assertTrue(shownTexts(shown).containsAll(List.of("Sticker", "Tarjeta virtual")));
        shown = pickProduct(launcher, "Sticker");
        assertTrue(shownTexts(shown).contains("Solicitar sticker"));
        // The explanation screen's button carries the same id, so tapping createButton again moves
        // on to the address.
        shown = tap(launcher, R.id.createButton);
        assertTrue(shown instanceof CardCreateConfirmAddressActivity);
        assertTrue(shownTexts(shown).contains("Calle 85 # 15-32, Bogotá"));
        shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof WizardStep3LinkActivity);
        // The link step offers the card ending 5678, which the backend later records as the
        // sticker's related contract C100.
        assertTrue(shownTexts(shown).contains("*5678"));
        shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof WizardStep6FinishActivity);
        assertTrue(shownTexts(shown).containsAll(List.of("• Sin cuota de manejo", "Calle 85 # 15-32, Bogotá")));

        // The conditions: their page loads from the server, and accepting them ticks the check
        shown = openLink(launcher, R.id.receivedOkCheckComponent);
        assertTrue(shown instanceof CardCreateConditionsActivity);
        WebView page = shown.findViewById(R.id.newCardConditionsWebView);
        // The expected address is built from the backend's base URL, so it matches whatever port
        // the server has.
        assertEquals(server.baseUrl() + "/pages/conditions-sticker", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        shown = tap(launcher, R.id.acceptButton);
        // Accepting returns to the summary with the check ticked.
        assertTrue(((CheckComponent) shown.findViewById(R.id.receivedOkCheckComponent)).isChecked());

        shown = tap(launcher, R.id.confirmButton);
        assertTrue(shown instanceof WizardFinishedActivity);
        assertTrue(shownTexts(shown).contains("Tu sticker fue solicitado. Lo recibirás en tu dirección en los próximos días."));
        // newestCard reads the card the backend stored last, so these checks see what the app's
        // request created.
        Map<String, Object> sticker = newestCard(server, LoggedInApp.USER);
        assertEquals("STICKER", str(sticker, "physicalSupport", "id"));
        // The path reads the id of the first related contract of the new card.
        assertEquals("C100", str(sticker, "relatedContracts", 0, "contractId"));

        // The card list comes back with the new sticker selected; its third sticker is the
        // configuration's limit, so the catalogue no longer offers one
        shown = launcher.follow();
        assertTrue(shown instanceof CardsActivity);
        // The session's selected card must be the backend's new card.
        assertEquals(sticker.get("cardId"), WalletApplication.getInstance().getSession().getSelectedCard().getProductId());
        shown = tap(launcher, R.id.createButton);
        assertTrue(shownTexts(shown).contains("Tarjeta virtual"));
        // After the new sticker the catalogue still offers the virtual card but no longer the
        // sticker.
        assertFalse(shownTexts(shown).contains("Sticker"));
    }

    @Test
    public void aVirtualCardIsCreatedWithinTheConfiguredAmountAndTerm() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        tap(launcher, R.id.createButton);
        Activity shown = pickProduct(launcher, "Tarjeta virtual");
        assertTrue(shown instanceof CardCreateExplanationActivity);
        shown = tap(launcher, R.id.createButton);
        assertTrue(shown instanceof WizardStep3LinkActivity);
        WizardStep3LinkActivity link = (WizardStep3LinkActivity) shown;
        // Both texts state the limits that the steps below test: a minimum amount of 10,000 and a
        // term of 90 days.
        assertTrue(shownTexts(shown).containsAll(List.of("Ingresa un monto entre $10,000 y $25,000,000.",
                "La vigencia máxima es de 90 días.")));

        // Out of the configuration's range: an amount under the minimum, a day past the term
        link.amountTextComponent.amountEditText.setText("5000");
        assertTrue(shownTexts(shown).contains("El monto está fuera de los límites permitidos."));
        // A date 120 days ahead is past the 90-day term: the hint turns colour n1 and continue
        // stays disabled.
        pickDate(launcher, 120);
        assertTrue(shownTexts(shown).contains("Hasta:"));
        assertEquals(shown.getColor(R.color.n1), link.termHintText.getCurrentTextColor());
        assertFalse(link.continueButton.isEnabled());

        // The amount is set plain, then in the grouped form with a comma, then the DONE editor
        // action is sent; the summary shows 150,000.00.
        link.amountTextComponent.amountEditText.setText("150000");
        link.amountTextComponent.amountEditText.setText("150,000");
        link.amountTextComponent.amountEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 30 days lies within the 90-day term. The returned Calendar is the expiry later compared
        // on the summary and on the server.
        Calendar expiry = pickDate(launcher, 30);
        assertTrue(link.continueButton.isEnabled());
        shown = tap(launcher, R.id.continueButton);
        assertTrue(shown instanceof WizardStep6FinishActivity);
        // The summary shows the expiry as day/month/year, while the server stores it as
        // year-month-day. Both are formatted from the same Calendar in the default time zone.
        assertTrue(shownTexts(shown).containsAll(List.of("*5678", "$150,000.00",
                new SimpleDateFormat("dd/MM/yyyy").format(expiry.getTime()))));

        shown = openLink(launcher, R.id.receivedOkCheckComponent);
        assertEquals(server.baseUrl() + "/pages/conditions-online",
                shadowOf((WebView) shown.findViewById(R.id.newCardConditionsWebView)).getLastLoadedUrl());
        tap(launcher, R.id.acceptButton);
        shown = tap(launcher, R.id.confirmButton);
        assertTrue(shown instanceof WizardFinishedActivity);
        assertTrue(shownTexts(shown).contains("Tu tarjeta virtual fue creada. Ya puedes usarla para comprar por internet."));

        // The server holds the card with the amount, the currency and the expiry chosen
        Map<String, Object> card = newestCard(server, LoggedInApp.USER);
        assertEquals("VIRTUAL", str(card, "physicalSupport", "id"));
        assertEquals("C100", str(card, "relatedContracts", 0, "contractId"));
        // The amount is compared as a double with no tolerance, whatever number type the JSON
        // held.
        assertEquals(150000.0, ((Number) at(card, "limits", 0, "amountLimits", 0, "amount")).doubleValue(), 0);
        assertEquals("COP", str(card, "limits", 0, "amountLimits", 0, "currency"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()), card.get("expirationDate"));
        // Back on the card list, the new virtual card must be the selected one.
        shown = launcher.follow();
        Session session = WalletApplication.getInstance().getSession();
        assertEquals(card.get("cardId"), session.getSelectedCard().getProductId());
    }
}
