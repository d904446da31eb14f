/*
 * Loads and sorts a card's movements, with separate buffers for browsing and for filtered
 * searches, so each keeps its own operation, list and sort settings. Browse loads use the
 * first-page or next-page request, and search uses the filtered first-page request. Each load
 * clears its buffer's list before sending and stores the new operation in that buffer.
 * getActiveBuffer picks a buffer from the retrieval mode that callers set; until a mode is set
 * there is no active buffer and sorting does nothing. The loading flag is set to true on each
 * send, and nothing in this class resets it.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.text.TextUtils;

import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoCardMovementsJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.commons.SortableManager;
import com.rensatec.wallet.model.utils.CardSearchFilter;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardTransactionsProcess extends BaseLoggedProcess {

    /**
     * Per-mode holder for the last operation sent, the movements it holds, and the sort concept
     * and direction applied to them.
     */
    public class MovementsBuffer {

        public RetrieveGlomoCardMovementsJsonOperation operation;

        public ArrayList < CardMovement > movements;
        public SortableManager.SortableConcept < CardMovement > sortConcept;
        public boolean sortAscending;

        public MovementsBuffer() {
            movements = new ArrayList < CardMovement > ();
        }
    }

    public enum MovementsRetrievalMode {
        BROWSE, SEARCH
    }

    public enum ValidationResult {
        OK,
        MISSING_CARD
    }

    /**
     * Starts the process with no parent and without attachment.
     */
    public static CardTransactionsProcess newInstance(Activity activity, CardWallet card) {
        return newInstance(activity, card, null, false);
    }

    public static CardTransactionsProcess newInstance(Activity activity, CardWallet card, BaseProcess parent, boolean attachment) {
        CardTransactionsProcess process = new CardTransactionsProcess(card, parent);
        process.start(activity, attachment);
        return process;
    }

    public CardWallet card;
    public MovementsBuffer browseBuffer;
    public MovementsBuffer searchBuffer;
    public MovementsRetrievalMode movementsRetrievalMode;
    public AtomicBoolean loading;

    /**
     * Both buffers and the loading flag are created here, before start registers the process.
     */
    public CardTransactionsProcess(CardWallet card, BaseProcess parent) {
        super(parent);
        this.browseBuffer = new MovementsBuffer();
        this.searchBuffer = new MovementsBuffer();
        this.loading = new AtomicBoolean(false);
        this.card = card;
    }

    /**
     * Returns null while no mode is set; the switch covers both enum values.
     */
    public final MovementsBuffer getActiveBuffer() {
        MovementsBuffer activeBuffer = null;

        if (movementsRetrievalMode != null) {
            switch (movementsRetrievalMode) {
                case BROWSE:
                    activeBuffer = browseBuffer;
                    break;
                case SEARCH:
                    activeBuffer = searchBuffer;
                    break;
            }
        }

        return activeBuffer;
    }

    /**
     * Returns an empty string when no card is set, and the browse methods then refuse to send.
     */
    public String getCardId() {
        String cardId = "";

        Product product = card;
        if (product != null) {
            cardId = product.getProductId();
        }

        return cardId;
    }

    /**
     * Browse mode only: clears the browse list and replaces its stored operation with a next-page
     * request built from the card id and appMode, so the buffer holds only the page being loaded.
     */
    public XmlHttpClient.OperationInformation invokeRetrieveCardMovementsNextOperation(int appMode) {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        String cardId = getCardId();

        MovementsBuffer retrieveBuffer = this.browseBuffer;

        if (toolBox != null && !TextUtils.isEmpty(cardId) && retrieveBuffer != null) {
            loading.set(true);
            if (browseBuffer != null && browseBuffer.movements != null) {
                browseBuffer.movements.clear();
            }

            retrieveBuffer.operation = RetrieveGlomoCardMovementsJsonOperation.newInstanceForNextPagedOperation(toolBox, cardId, appMode);
            operationInformation = invokeOperation(retrieveBuffer.operation);
        }

        return operationInformation;
    }

    /**
     * Starts browsing from the first page; loading is set to true and the list is cleared before
     * the request is invoked.
     */
    public XmlHttpClient.OperationInformation invokeRetrieveCardTransactionsInitialOperation() {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        String cardId = getCardId();
        MovementsBuffer retrieveBuffer = this.browseBuffer;

        if (toolBox != null && !TextUtils.isEmpty(cardId) && retrieveBuffer != null) {
            loading.set(true);
            if (browseBuffer != null && browseBuffer.movements != null) {
                browseBuffer.movements.clear();
            }
            retrieveBuffer.operation = RetrieveGlomoCardMovementsJsonOperation.newInstanceForFirstPagedOperation(toolBox, cardId);
            operationInformation = invokeOperation(retrieveBuffer.operation);
        }

        return operationInformation;
    }

    /**
     * Search variant that checks the card id only for null, so an empty id is still sent, unlike
     * the browse methods. The filter's date and amount bounds are passed through as given.
     */
    public XmlHttpClient.OperationInformation invokeRetrieveCardTransactionsInitialOperation(CardSearchFilter filter) {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        String cardId = getCardId();
        MovementsBuffer retrieveBuffer = this.searchBuffer;

        if (toolBox != null && cardId != null && filter != null && retrieveBuffer != null) {
            setSearchFilter(filter);
            loading.set(true);

            if (searchBuffer != null && searchBuffer.movements != null) {
                searchBuffer.movements.clear();
            }

            retrieveBuffer.operation = RetrieveGlomoCardMovementsJsonOperation.newInstanceForFirstPagedSearchOperation(toolBox, cardId,
                    filter.getFromDate(),
                    filter.getToDate(),
                    filter.getInitialAmount(),
                    filter.getFinalAmount());
            operationInformation = invokeOperation(retrieveBuffer.operation);
        }

        return operationInformation;
    }

    public void setMovementsRetrievalMode(MovementsRetrievalMode movementsRetrievalMode) {
        this.movementsRetrievalMode = movementsRetrievalMode;
    }

    public void setOperationResult(Result operationResult) {

    }

    public void setSearchFilter(CardSearchFilter filter) {

    }

    /**
     * Stores the concept and direction on the active buffer, then sorts its list in place. With a
     * null concept the settings are stored but nothing is sorted, and nothing happens at all when
     * no mode is set.
     */
    public void sortMovements(SortableManager.SortableConcept < CardMovement > sortableConcept, boolean ascending) {

        MovementsBuffer activeBuffer = getActiveBuffer();
        if (activeBuffer != null) {
            activeBuffer.sortConcept = sortableConcept;
            activeBuffer.sortAscending = ascending;

            activeBuffer = getActiveBuffer();
            if (activeBuffer != null) {
                if (activeBuffer.sortConcept != null) {
                    activeBuffer.sortConcept.sort(activeBuffer.sortAscending, activeBuffer.movements);
                }
            }
        }
    }

    /**
     * Fails only when no card is set.
     */
    public ValidationResult validate() {
        ValidationResult validationResult = ValidationResult.OK;

        if (card == null) {
            validationResult = ValidationResult.MISSING_CARD;
        }

        return validationResult;
    }
}
