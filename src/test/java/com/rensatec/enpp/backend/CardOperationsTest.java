/*
 * Exercises card operations against the replacement server: listing cards by page, reading and
 * searching movements, the on/off switch, PIN assignment and change, linking stickers, creating,
 * cancelling and activating cards, and reading the CVV. Most tests check an operation's effect by
 * fetching the card list again through cards() and card(id), because the server keeps changes for
 * the rest of the test. Card ids C100 to C600 and every expected count come from the server's
 * shipped data.
 */
package com.rensatec.enpp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rensatec.enpp.model.CardMovementList;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Result.ResultCode;
import com.rensatec.enpp.operations_glomo.cards.ChangeGlomoCardPinJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.CreateGlomoCardJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveCardCvvJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoCardMovementsJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoProductsJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardIsBlockedJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardRelatedContractJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardStatusJsonOperation;
import com.rensatec.enpp.operations_glomo.restrictions.RetrieveGlomoRestrictionsCardJsonOperation;
import com.rensatec.enpp.operations_glomo.restrictions.SaveGlomoRestrictionsCardJsonOperation;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CardOperationsTest extends BackendTest {

    /**
     * Reads only page 1. Pages hold ten cards (see the first test), which covers the default
     * user's lists; they hold at most eight cards here.
     */
    private List<CardWallet> cards() throws Exception {
        return send(new RetrieveGlomoProductsJsonOperation(toolBox, 1)).getCardList().getCardList();
    }

    /**
     * Searches page 1 in order and returns null when the id is absent, which the tests use to
     * check that a card has left the list.
     */
    private CardWallet card(String id) throws Exception {
        for (CardWallet card : cards()) {
            if (card.getProductId().equals(id)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Collects movement ids in list order so that whole sequences can be compared.
     */
    private static List<String> ids(CardMovementList movements) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < movements.getCount(); i++) {
            ids.add(movements.elementAt(i).getId());
        }
        return ids;
    }

    @Test
    public void cardsComePagedWithoutCancelledOnes() throws Exception {
        // A second user from the shipped data, with eleven listed cards: ten on page 1 and one on
        // page 2. This login's result is not checked; the paging asserts fail if the login did not
        // succeed.
        login("CEDULA_EXTRANJERIA", "E7788990", "Clave135");
        RetrieveGlomoProductsJsonOperation first = send(new RetrieveGlomoProductsJsonOperation(toolBox, 1));
        assertEquals(10, first.getCardList().getCardList().size());
        assertTrue(first.areThereMoreCards());
        RetrieveGlomoProductsJsonOperation second = send(new RetrieveGlomoProductsJsonOperation(toolBox, 2));
        assertEquals(1, second.getCardList().getCardList().size());
        assertFalse(second.areThereMoreCards());

        // Logging in as the default user replaces the session, so the list that follows is that
        // user's.
        login();
        List<CardWallet> cards = cards();
        // Five cards for the default user and no C600, which the test's name ties to a cancelled
        // card.
        assertEquals(5, cards.size());
        assertNull(card("C600"));
    }

    @Test
    public void movementsComePagedAndFiltered() throws Exception {
        login();
        // C100 has fourteen movements. Page 1 holds ten, starting at T00014 in descending id
        // order, so page 2 holds the remaining four.
        RetrieveGlomoCardMovementsJsonOperation first = send(RetrieveGlomoCardMovementsJsonOperation.newInstanceForFirstPagedOperation(toolBox, "C100"));
        assertEquals(10, first.getMovementList().getCount());
        assertEquals("T00014", first.getMovementList().elementAt(0).getId());
        assertTrue(first.areThereMoreMovements());
        // The next page number comes from the first response, not from a counter kept here.
        RetrieveGlomoCardMovementsJsonOperation second = send(RetrieveGlomoCardMovementsJsonOperation.newInstanceForNextPagedOperation(toolBox, "C100", first.getNumberNextPage()));
        assertEquals(4, second.getMovementList().getCount());
        assertFalse(second.areThereMoreMovements());

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The search narrows C100's movements by a date range and an amount range of 50000 to
        // 200000. Only three movements match, and they come in this order.
        RetrieveGlomoCardMovementsJsonOperation search = send(RetrieveGlomoCardMovementsJsonOperation.newInstanceForFirstPagedSearchOperation(
                toolBox, "C100", day.parse("2025-02-01"), day.parse("2025-02-28"), 50000.0, 200000.0));
        assertEquals(List.of("T00010", "T00009", "T00006"), ids(search.getMovementList()));
    }

    @Test
    public void onOffIsReadAndWritten() throws Exception {
        login();
        // C400 starts switched off. After saving true, both the restrictions read and the card
        // list show it on.
        assertFalse(send(new RetrieveGlomoRestrictionsCardJsonOperation(toolBox, "C400")).isCardOn());
        SaveGlomoRestrictionsCardJsonOperation save = send(new SaveGlomoRestrictionsCardJsonOperation(toolBox, "C400", true));
        assertEquals(ResultCode.OK, code(save));
        assertTrue(save.isActiveResult());
        assertTrue(send(new RetrieveGlomoRestrictionsCardJsonOperation(toolBox, "C400")).isCardOn());
        assertTrue(card("C400").isCardOn());
    }

    @Test
    public void pinIsAssignedOnceThenChanged() throws Exception {
        login();
        // The first call on C500, with null as the fourth argument and the flag false, succeeds.
        // Afterwards the card no longer allows online assignment but allows online change, so the
        // same call is refused. Only the call with "0000" and the flag true succeeds.
        assertEquals(ResultCode.OK, code(send(new ChangeGlomoCardPinJsonOperation(toolBox, "C500", "a1b2c3", null, false))));
        CardWallet.CardTransactionsCapabilities capabilities = card("C500").getTransactionCapabilities();
        assertFalse(capabilities.getCanAssignPinOnline());
        assertTrue(capabilities.allowsOnlinePinChange());
        assertEquals(ResultCode.ERROR, code(send(new ChangeGlomoCardPinJsonOperation(toolBox, "C500", "a1b2c3", null, false))));
        assertEquals(ResultCode.OK, code(send(new ChangeGlomoCardPinJsonOperation(toolBox, "C500", "d4e5f6", "0000", true))));
    }

    @Test
    public void stickerIsLinkedToAnotherCard() throws Exception {
        login();
        // Linking sticker C300 to C200 is refused with RC999 and accepted with RC300. The list
        // then shows C200 as C300's associated card.
        assertEquals(ResultCode.ERROR, code(send(new UpdateGlomoCardRelatedContractJsonOperation(toolBox, "C300", "RC999", "C200"))));
        assertEquals(ResultCode.OK, code(send(new UpdateGlomoCardRelatedContractJsonOperation(toolBox, "C300", "RC300", "C200"))));
        assertEquals("C200", card("C300").getAssociatedCard().getContractId());
    }

    @Test
    public void stickerAndVirtualCardsAreCreated() throws Exception {
        login();
        // A sticker linked to C100; its returned number must be 16 digits starting with 421355.
        CreateGlomoCardJsonOperation sticker = send(new CreateGlomoCardJsonOperation(toolBox, "PREPAID_CARD", "STICKER",
                new String[]{"C100"}, "LINKED_WITH", null, null, null, null));
        assertEquals(ResultCode.OK, code(sticker));
        assertTrue(sticker.getCardNumber().matches("421355\\d{10}"));
        // A virtual card on C200 with a maximum consumption of 150000 COP and an expiry day. The
        // listed card later shows that amount as its available balance and has the credit card
        // type.
        CreateGlomoCardJsonOperation virtual = send(new CreateGlomoCardJsonOperation(toolBox, "CARD", "VIRTUAL",
                new String[]{"C200"}, "PRIMARY ACCOUNT NUMBER", "MAXIMUM_CONSUMPTION", 150000.0,
                new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-31"), "COP"));
        assertEquals(ResultCode.OK, code(virtual));
        // A sticker linked to C600 is refused, consistent with C600 not being listed.
        assertEquals(ResultCode.ERROR, code(send(new CreateGlomoCardJsonOperation(toolBox, "PREPAID_CARD", "STICKER",
                new String[]{"C600"}, "LINKED_WITH", null, null, null, null))));

        // The app lists a card once after each sticker linked to it: C100 now twice.
        List<CardWallet> cards = cards();
        // Five original cards, plus the sticker, the virtual card and the repeated C100 entry,
        // make eight.
        assertEquals(8, cards.size());
        CardWallet newSticker = null;
        CardWallet newVirtual = null;
        // Matches on the formatted PAN against the numbers returned by the create responses. If
        // neither card is found, the asserts below fail on a null.
        for (CardWallet card : cards) {
            if (card.getFormattedPAN().equals(sticker.getCardNumber())) {
                newSticker = card;
            } else if (card.getFormattedPAN().equals(virtual.getCardNumber())) {
                newVirtual = card;
            }
        }
        assertTrue(newSticker.isStickerCard());
        assertEquals(CardWallet.CardStatusCode.INOPERATIVE, newSticker.getStatusCode());
        assertEquals("C100", newSticker.getAssociatedCard().getContractId());
        assertTrue(newVirtual.isVirtualCard());
        assertEquals(150000.0, newVirtual.getAvailableBalance(), 0.0);
        assertEquals(CardWallet.CardType.CREDIT_CARD, newVirtual.cardType);
    }

    @Test
    public void cancelledCardLeavesTheList() throws Exception {
        login();
        // Cancelling C100 is refused and cancelling C400 is accepted. C400 then leaves the list,
        // which goes from five cards to four.
        assertEquals(ResultCode.ERROR, code(send(new UpdateGlomoCardIsBlockedJsonOperation(toolBox, "C100"))));
        assertEquals(ResultCode.OK, code(send(new UpdateGlomoCardIsBlockedJsonOperation(toolBox, "C400"))));
        assertNull(card("C400"));
        assertEquals(4, cards().size());
    }

    @Test
    public void cardIsActivated() throws Exception {
        login();
        // C500 starts inoperative. The status response carries the description "OPERATIVA", and
        // the list then shows the card as operative.
        assertEquals(CardWallet.CardStatusCode.INOPERATIVE, card("C500").getStatusCode());
        UpdateGlomoCardStatusJsonOperation op = send(new UpdateGlomoCardStatusJsonOperation(toolBox, "C500", "OPERATIVE"));
        assertEquals(ResultCode.OK, code(op));
        assertEquals("OPERATIVA", op.getStatusDescription());
        assertEquals(CardWallet.CardStatusCode.OPERATIVE, card("C500").getStatusCode());
    }

    @Test
    public void cvvIsReadWhereTheCardAllowsIt() throws Exception {
        login();
        // C200 allows reading its CVV, "731". C100 refuses, which gives an error result and a null
        // CVV.
        assertEquals("731", send(new RetrieveCardCvvJsonOperation(toolBox, "C200")).getCVV());
        RetrieveCardCvvJsonOperation refused = send(new RetrieveCardCvvJsonOperation(toolBox, "C100"));
        assertEquals(ResultCode.ERROR, code(refused));
        assertNull(refused.getCVV());
    }
}
