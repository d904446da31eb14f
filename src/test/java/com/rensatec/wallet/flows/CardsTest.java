/*
 * Drives the logged-in app against the backend replacement and checks the card screens from end to
 * end. It covers the card list and its reload, the CVV shown on a card's reverse, the actions each
 * card's details offer, and the paged, filtered transaction list with one transaction's detail.
 * Each test edits the backend's card data before the screen that reads it loads. It then steps the
 * Launcher through taps and follow calls and asserts on the texts the window shows.
 */
package com.rensatec.wallet.flows;

import static com.rensatec.wallet.flows.CardSteps.back;
import static com.rensatec.wallet.flows.CardSteps.card;
import static com.rensatec.wallet.flows.CardSteps.openCard;
import static com.rensatec.wallet.flows.CardSteps.row;
import static com.rensatec.wallet.flows.CardSteps.rows;
import static com.rensatec.wallet.flows.CardCreation.tap;
import static com.rensatec.wallet.flows.LoggedInApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardTransactionDetailActivity;
import com.rensatec.wallet.ui.activities.cards.CardTransactionsActivity;
import com.rensatec.wallet.ui.activities.cards.CardTransactionsFilterActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.cards.CardsDetailsActivity;
import com.rensatec.wallet.ui.components.items.CardVerticalListItem.CardReversibleGalleryListItemViewHolder;
import com.rensatec.wallet.ui.components.items.TransactionListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.Json;

/** J6-J9: the card list, the CVV, a card's details and its transactions. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Started for each test in the Before method and stopped in the After method; the tests edit
     * its data directly to shape what the app loads.
     */
    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // The app is pointed at its backend through this property, so it must be set before a
        // Launcher starts the app in a test.
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @After
    public void stopBackend() {
        // After runs even when the test fails, so the server is stopped either way.
        server.stop();
    }

    @Test
    public void theListShowsEachKindOfCardAndReloadsAllPages() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);

        // Stickers with their linked cards (debit, credit), the virtual card; the cancelled one is left out
        assertEquals(List.of("C300", "C500", "C400"), rows(cards));
        CardReversibleGalleryListItemViewHolder sticker = row(cards, "C300");
        assertTrue(shownTexts(cards).containsAll(List.of("Sticker", "LAURA GOMEZ RIVERA", "$1,520,000.50")));
        assertTrue(sticker.cardLayout.isShown() && sticker.stickerLayout.isShown());
        // The returned holder is unused; the call is made so that the following shownTexts check
        // reads C400's texts rather than C300's.
        row(cards, "C400");
        assertTrue(shownTexts(cards).containsAll(List.of("Compras En Línea", "$500,000.00")));

        // Eight more cards at the server: the pull reloads the list, which takes two pages of ten
        @SuppressWarnings("unchecked")
        List<Object> held = (List<Object>) CardCreation.customer(server, LoggedInApp.USER).get("cards");
        // Each copy takes C200's data with its id and number replaced: i from 1 to 8 gives the ids
        // C701 to C708 and a 16-digit number ending in that digit. The concatenation keeps this
        // shape only while i stays under 10.
        for (int i = 1; i <= 8; i++) {
            Map<String, Object> copy = Json.obj(Json.copy(card(server, "C200")));
            copy.put("cardId", "C70" + i);
            copy.put("number", "455518009876000" + i);
            held.add(copy);
        }
        // The returned activity replaces the old reference, because the rows checked next are
        // those of the reloaded list.
        cards = CardSteps.pullToRefresh(launcher, cards);
        // The eight new cards follow the three shown before, in the order they were added: eleven
        // rows, which is more than one page of ten.
        assertEquals(List.of("C300", "C500", "C400", "C701", "C702", "C703", "C704", "C705", "C706", "C707", "C708"), rows(cards));
        // A physical card whose security data may be read offers its CVV
        assertEquals(View.VISIBLE, row(cards, "C701").seeCVVLayout.getVisibility());

    }

    @Test
    public void theCardTurnsToShowTheCvvTheServerGives() throws Exception {
        Launcher launcher = new Launcher(null);
        CardsActivity cards = LoggedInApp.logIn(launcher);
        // The CVV the server returns is set before the tap, because the tap's request is what
        // reads it.
        card(server, "C400").put("_cvv", "246");
        CardReversibleGalleryListItemViewHolder virtual = row(cards, "C400");
        // The CVV text is hidden before the tap, so the later checks prove that the card turned.
        assertFalse(virtual.cardCvvTextView.isShown());
        virtual.seeCVVLayout.performClick();
        // follow lets the CVV request complete before the row is read.
        launcher.follow();
        // The row is looked up again after the reply, so the checks read it as it is now shown.
        virtual = row(cards, "C400");
        assertEquals("246", virtual.cardCvvTextView.getText().toString());
        assertTrue(virtual.cardCvvTextView.isShown());
        assertTrue(shownTexts(cards).contains("Volver"));
    }

    @Test
    public void theDetailsOfferWhatTheCardAllows() throws Exception {
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);

        // The debit card linked to the sticker: its PIN, ON/OFF and last movements; no cancelling
        Activity shown = openCard(launcher, "C300", true);
        assertTrue(shown instanceof CardsDetailsActivity);
        List<String> texts = shownTexts(shown);
        // texts.toString() is the failure message, so a failing check prints everything the screen
        // showed.
        assertTrue(texts.toString(), texts.containsAll(List.of("Débito nómina", "Apagar tarjeta", "Cambiar clave", "Ver más movimientos", "Transporte")));
        // One assertFalse over the OR fails if either text is shown.
        assertFalse(texts.contains("Cancelar tarjeta") || texts.contains("Copiar número de tarjeta"));

        // The sticker: its linked card, its data and cancelling
        back(launcher);
        texts = shownTexts(openCard(launcher, "C300", false));
        assertTrue(texts.toString(), texts.containsAll(List.of("Vinculado a Débito nómina (*5678)", "Cambiar tarjeta vinculada",
                "Apagar sticker", "Cambiar clave", "Datos del sticker", "Cancelar tarjeta")));
        assertFalse(texts.contains("Ver más movimientos"));

        // The virtual card, off: switching on, copying its number, cancelling; no PIN
        back(launcher);
        texts = shownTexts(openCard(launcher, "C400", false));
        assertTrue(texts.toString(), texts.containsAll(List.of("Compras en línea", "Encender tarjeta", "Copiar número de tarjeta", "Cancelar tarjeta")));
        assertFalse(texts.contains("Cambiar clave") || texts.contains("Datos del sticker"));

        // The sticker not yet activated: the block's message, activating and assigning a PIN
        back(launcher);
        texts = shownTexts(openCard(launcher, "C500", false));
        assertTrue(texts.toString(), texts.containsAll(List.of("El sticker aún no está activado", "Activar", "Asignar PIN", "Vinculado a Crédito (*1234)")));
        assertFalse(texts.contains("Cambiar clave"));

        // The credit card's last movements, on February 11th and December 1st among them: each heads its day
        Json.obj(Json.list(card(server, "C200").get("_movements")).get(1)).put("availableDate", "2025-12-01");
        Json.obj(Json.list(card(server, "C200").get("_movements")).get(2)).put("availableDate", "2025-01-20");
        back(launcher);
        texts = shownTexts(openCard(launcher, "C500", true));
        // Each date shows as a two-digit day and a three-letter month, so the first of December
        // appears as 01 and DEC.
        assertTrue(texts.toString(), texts.containsAll(List.of("01", "DEC", "11", "FEB")));
    }

    @Test
    public void theTransactionsComePageByPageFilteredAndInDetail() throws Exception {
        // The sticker's card's movements (January to March 2025 in the data) moved by whole years to the last March before today, inside
        // the 23 months that the filter's date picker offers
        LocalDate today = LocalDate.now();
        // On a date after March 31 this year is used; on any date up to and including March 31,
        // last year is used. This way no shifted March movement lies in the future.
        int year = today.isAfter(LocalDate.of(today.getYear(), 3, 31)) ? today.getYear() : today.getYear() - 1;
        for (Object movement : Json.list(card(server, "C100").get("_movements"))) {
            // Only strings starting with 2025- change. substring(4) keeps the dash, month and day,
            // so a value 2025-MM-DD becomes the chosen year followed by -MM-DD. Numbers and other
            // strings stay as they are.
            Json.obj(movement).replaceAll((key, value) -> value instanceof String && ((String) value).startsWith("2025-")
                    ? year + ((String) value).substring(4) : value);
        }
        // The data is edited before logging in, so the movements the app loads carry the shifted
        // years.
        Launcher launcher = new Launcher(null);
        LoggedInApp.logIn(launcher);
        openCard(launcher, "C300", true);
        // tap presses the button on the current screen and returns the screen the app opens, here
        // the full transaction list.
        Activity shown = tap(launcher, R.id.moreTransactionsButton);
        assertTrue(shown instanceof CardTransactionsActivity);
        CardTransactionsActivity transactions = (CardTransactionsActivity) shown;

        // Newest first; scrolled to the end, the first page of ten asks for the next one (all 14)
        ExpandableListView list = transactions.currentItem.listView;
        list.setSelection(0);
        // Idling the main looper lets the list lay out at the new selection before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // subList(1, 5) skips the screen title, which is shown first, and takes the newest
        // transaction's day, month, description and amount.
        assertEquals(List.of("20", "MAR", "Transporte", "$-50,000.00"), shownTexts(shown).subList(1, 5));
        // Selecting the last row of the first page makes the list ask for the next page; follow
        // waits for the answer.
        list.setSelection(list.getCount() - 1);
        launcher.follow();
        // Each group is one transaction, so 14 means both pages were merged.
        assertEquals(14, list.getExpandableListAdapter().getGroupCount());
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = shownTexts(shown);
        // The last four texts belong to the oldest of the fourteen transactions.
        assertEquals(List.of("04", "JAN", "Supermercados", "$-86,500.00"), texts.subList(texts.size() - 4, texts.size()));

        // The filter: one amount alone, an inverted range, an end date alone, then dates and amounts
        transactions.onHeaderBarSearchButtonClick();
        shown = launcher.follow();
        assertTrue(shown instanceof CardTransactionsFilterActivity);
        CardTransactionsFilterActivity filter = (CardTransactionsFilterActivity) shown;
        // An initial amount with no final amount is refused with the message checked below.
        filter.initialAmountEditText.setText("40000");
        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shown instanceof ErrorOrInformationActivity);
        assertTrue(shownTexts(shown).contains("Ingresa al menos un monto."));
        // back returns to the filter, which the test keeps using through the same reference.
        back(launcher);
        // 90000 over 40000 is an inverted range.
        filter.initialAmountEditText.setText("90000");
        filter.finalAmountEditText.setText("40000");
        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shownTexts(shown).contains("El monto inicial no puede ser mayor que el monto final."));
        back(launcher);
        filter.initialAmountEditText.setText("40000");
        filter.finalAmountEditText.setText("90000");
        // Only the end date is set here. The month argument 2 lands on March, as the March rows at
        // the end show.
        CardSteps.pickDate(filter.finishDateTextView, year, 2, 31);
        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shownTexts(shown).contains("La fecha inicial no puede ser posterior a la fecha final."));
        back(launcher);
        // With the start date added, the filter covers March and amounts from 40,000 to 90,000.
        // The three March rows below pass, while the January 86,500 falls outside the dates.
        CardSteps.pickDate(filter.initialDateTextView, year, 2, 1);
        shown = tap(launcher, R.id.acceptButton);
        assertTrue(shown instanceof CardTransactionsActivity);
        texts = shownTexts(shown);
        // The whole text list is compared, so any extra row or text fails the check; the order is
        // still newest first.
        assertEquals(List.of("Movimientos", "20", "MAR", "Transporte", "$-50,000.00", "14", "MAR", "Farmacias", "$-45,600.00",
                "03", "MAR", "Supermercados", "$-74,300.00"), texts);

        // One transaction's detail
        CardSteps.find(transactions.currentItem.listView, TransactionListItem.class).performClick();
        shown = launcher.follow();
        assertTrue(shown instanceof CardTransactionDetailActivity);
        assertTrue(shownTexts(shown).toString(), shownTexts(shown).containsAll(List.of("Transporte", "$-50,000.00")));
    }
}
