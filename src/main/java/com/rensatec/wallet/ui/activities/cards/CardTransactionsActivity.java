/*
 * Lists the movements of the card selected in the session, loading them page by page through a
 * CardTransactionsProcess, optionally narrowed by a filter returned from
 * CardTransactionsFilterActivity. onCreate runs setup (process, sort manager, search-from-intent),
 * binds the views, then fillScreen wires the list callbacks and starts the first load.
 * loadTransactions sends a request and sets loadingInProgress; notificationPosted handles the
 * response, shows it, records the next page and clears loadingInProgress and searchActive.
 * Reaching the list end requests the next page, pull-to-refresh reloads from the start, and
 * tapping a movement opens the detail screen through the session's selected transaction.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardMovementList;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoCardMovementsJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.commons.SortableManager;
import com.rensatec.wallet.io.process.CardTransactionsProcess;
import com.rensatec.wallet.model.utils.CardSearchFilter;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.EasterEggActivity;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.items.CardTransactionsListItem;
import com.rensatec.wallet.ui.components.items.TransactionListItem;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(19)
public class CardTransactionsActivity extends BaseProcessActivity<CardTransactionsProcess> implements CardTransactionsListItem.OnTransactionClickListener, CardTransactionsListItem.OnTransactionPullToRefreshListener, CardTransactionsListItem.OnNoTransactionImageViewListener, CardTransactionsListItem.OnEventEndRefreshListener, SortableManager.OnSortChangedListener<CardMovement> {

    /**
     * Same string as the transition name CardTransactionDetailActivity gives its item.
     */
    public static final String NAME_DETAILS_ANIMATION_TRANSACTION_DETAILS = "cardTransactionsAnimation";

    /**
     * Set when a request is sent and cleared when its response is handled or validation fails;
     * while true, loadTransactions returns at once, so only one request is outstanding at a time.
     */
    public boolean loadingInProgress = false;
    /**
     * Both come from the latest response; onEventEndRefresh only asks for page nextPage while
     * hasMorePages is true.
     */
    public boolean hasMorePages = false;
    public int nextPage;

    @BindView(R.id.cardTransactionsItemComponent)
    public CardTransactionsListItem currentItem;
    public Unbinder unbinder;

    /**
     * True from the moment a filter arrives until notificationPosted handles a response; while
     * set, pull-to-refresh is ignored and load-more stays off.
     */
    public boolean searchActive;
    /**
     * Tap-sequence state shared by the two image handlers; a lastTapTime of 0 means the next tap
     * starts a fresh sequence.
     */
    public long lastTapTime;
    public int pelusaTapCount;
    public int cactusTapCount;
    /**
     * Selects the screen openPendingScreen launches: 0 opens the movement detail, 1 the filter
     * screen.
     */
    public int pendingAction;
    public CardSearchFilter searchFilter;
    public List<SortableManager.SortableConcept<CardMovement>> sortConcepts = new ArrayList();
    public SortableManager<CardMovement> sortManager;

    /**
     * Read from the PARAMETER_TRANSACTION_SEARCH_ACTIVITY extra and passed on to the filter screen
     * under the same key.
     */
    public boolean searchFromIntent;

    @TargetApi(21)
    public final void openPendingScreen() {
        // -1 and any other unlisted value launch nothing.
        switch (this.pendingAction) {
            case -1:
                return;

            case 0:
                Intent intentDetails = new Intent(this, CardTransactionDetailActivity.class);
                startActivity(intentDetails);
                break;

            case 1:
                Intent intentSearch = new Intent(this, CardTransactionsFilterActivity.class);
                intentSearch.putExtra("PARAMETER_TRANSACTION_SEARCH_ACTIVITY", searchFromIntent);
                // onActivityResult checks for this request code 1 to pick up the chosen filter.
                startActivityForResult(intentSearch, 1);
                break;

            default:
                return;
        }
    }

    public final void loadTransactions(boolean isAppend) {
        CardWallet cardWallet = this.toolbox.getSession().getSelectedCard();

        // Does nothing without a selected card or while an earlier request has not been answered.
        if (cardWallet != null && !this.loadingInProgress) {

            CardTransactionsProcess process = getProcess();
            if (process != null) {
                this.loadingInProgress = true;
                // Appending continues from nextPage as given by the last response; a fresh load
                // validates first and resets the retrieval mode and sort.
                if (isAppend) {
                    process.invokeRetrieveCardMovementsNextOperation(this.nextPage);
                } else {
                    CardTransactionsProcess.ValidationResult validationResult = process.validate();
                    if (validationResult.equals(CardTransactionsProcess.ValidationResult.MISSING_CARD)) {
                        // No request is sent on this branch, so the flag is cleared here; left
                        // set, it would make every later load call return early.
                        this.loadingInProgress = false;
                        showErrorMessage(getString(R.string.not_transactions_card));
                    } else {
                        process.setMovementsRetrievalMode(CardTransactionsProcess.MovementsRetrievalMode.BROWSE);
                        // Sort settings come from the sortManager that setup created with
                        // ascending set to false.
                        process.sortMovements(this.sortManager.getCurrentSortableConcept(), this.sortManager.isAscendent());

                        // A search sends the filter received in onActivityResult; otherwise the
                        // unfiltered first page is requested.
                        if (this.searchActive) {
                            process.invokeRetrieveCardTransactionsInitialOperation(this.searchFilter);
                        } else {
                            process.invokeRetrieveCardTransactionsInitialOperation();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent to the running activity can open the filter screen the same way setup
            // does on first launch.
            this.searchFromIntent = intent.getBooleanExtra("PARAMETER_TRANSACTION_SEARCH_ACTIVITY", false);
            if (this.searchFromIntent) {
                searchButton();
            }
        }
    }

    /**
     * Cactus taps only count while pelusaTapCount is 5; otherwise all counters reset. Trace: after
     * five quick pelusa taps, cactus taps 1 and 2 return keeping the counts, and tap 3 sets
     * pelusaTapCount to 0 and returns, leaving cactusTapCount at 3 for the pelusa handler. A
     * fourth cactus tap, a gap over 100000 ms, or any cactus tap while pelusaTapCount is not 5
     * resets everything.
     */
    @Override
    public void onNoTransactionCactusImageView() {
        long thisTime = System.currentTimeMillis();

        if (this.lastTapTime == 0) {
            this.lastTapTime = System.currentTimeMillis();
        }
        long timeElapsedBetweenTap = (thisTime - this.lastTapTime);
        if (timeElapsedBetweenTap <= 100000) {
            this.lastTapTime = thisTime;
            this.cactusTapCount++;
            if (this.pelusaTapCount == 5) {
                if (this.cactusTapCount == 3) {
                    this.pelusaTapCount = 0;
                    return;
                } else if (this.cactusTapCount <= 3) {
                    return;
                }
            }
        }

        resetTapCounters();
    }

    /**
     * Each pelusa tap must come within 1000 ms of the previous tap: taps at 0 and 800 ms count 1
     * and 2, but a third at 2000 ms (1200 ms gap) resets. Counts up to 5 are kept, and with
     * cactusTapCount at 3 the second following pelusa tap completes the sequence; a sixth tap or
     * completion resets all counters.
     */
    @Override
    public void onNoTransactionPelusaImageView() {
        long thisTime = System.currentTimeMillis();

        if (this.lastTapTime == 0) {
            this.lastTapTime = System.currentTimeMillis();
        }
        long timeElapsedBetweenTap = (thisTime - this.lastTapTime);
        if (timeElapsedBetweenTap <= 1000) {
            this.lastTapTime = thisTime;
            pelusaTapCount++;

            if (pelusaTapCount <= 5) {
                if (this.cactusTapCount != 3 || this.pelusaTapCount != 2) {
                    return;
                }
                // Only acts when ConfigurationUtils.isCredits() is true; the cup image is shown at
                // once and EasterEggActivity is started 5000 ms later from the Timer's own thread.
                if (currentItem != null && ConfigurationUtils.isCredits()){
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CardTransactionsActivity.this,EasterEggActivity.class);
                            startActivity(intent);
                        }
                    },5000);
                    currentItem.setImageViewCup(true);
                }
            }
        }

        resetTapCounters();
    }

    @Override
    public void onTransactionPullToRefresh() {
        // Ignored while a filtered request is pending; otherwise the list is cleared and the first
        // page reloaded.
        if (!this.searchActive && currentItem != null) {
            currentItem.finishTransactions();
            currentItem.initTransactions();
            loadTransactions(false);
        }

        // Set whether or not the refresh above ran.
        this.toolbox.getSession().setAppendListTransactions(true);
    }

    @Override
    public void setup() {
        CardWallet cardWallet = this.toolbox.getSession().getSelectedCard();

        // Without a selected card no process is created here.
        if (cardWallet != null) {
            CardTransactionsProcess cardTransactionsProcess = CardTransactionsProcess.newInstance(this, cardWallet);
            setProcess(cardTransactionsProcess);
        }

        // Sorting starts descending, and this activity receives the manager's sort-change
        // callbacks.
        this.sortManager = new SortableManager<CardMovement>(this.sortConcepts);
        this.sortManager.setAscending(false);
        this.sortManager.setOnSortChangedListener(this);

        Intent intent = this.getIntent();
        // Launched with the search extra set, the activity opens the filter screen straight away,
        // before its views are bound.
        if (null != intent) {
            this.searchFromIntent = intent.getBooleanExtra("PARAMETER_TRANSACTION_SEARCH_ACTIVITY", false);
            if (this.searchFromIntent) {
                searchButton();
            }
        }
    }

    /**
     * Uses currentItem, so it has to run after initializeUI has bound it.
     */
    public void fillScreen() {
        CardWallet cardWallet = this.toolbox.getSession().getSelectedCard();

        if (cardWallet != null) {
            this.currentItem.setOnTransactionClickListener(this);
            this.currentItem.setOnPullToRefreshListener(this);
            this.currentItem.setOnImageViewListener(this);
            this.currentItem.setOnEventRefresh(this);
            this.currentItem.setContents(cardWallet);

            loadTransactions(false);
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        this.unbinder = ButterKnife.bind(this);
    }

    /**
     * Zeroing lastTapTime makes the next tap measure an elapsed time of zero and start a new
     * sequence.
     */
    public final void resetTapCounters() {
        this.lastTapTime = 0;
        this.pelusaTapCount = 0;
        this.cactusTapCount = 0;
    }

    /**
     * hasMorePages is stored even when the view or card is missing; load-more is enabled only when
     * no search is active and the response reported more pages.
     */
    public final void showMovements(CardMovementList movements, boolean hasMorePages) {
        this.hasMorePages = hasMorePages;
        CardWallet cardWallet = this.toolbox.getSession().getSelectedCard();
        if (this.currentItem != null && cardWallet != null) {
            this.currentItem.setTransactionsOnListView(movements);
            if (!this.searchActive && hasMorePages) {
                this.currentItem.setPossibleLoadingMore(true);
            } else {
                this.currentItem.setPossibleLoadingMore(false);
            }
        }
    }

    @Override
    public void notificationPosted(String operationId, Object response) {
        super.notificationPosted(operationId, response);
        // Only card-movement responses are handled here; any other operation reaches only the
        // superclass.
        if (RetrieveGlomoCardMovementsJsonOperation.OPERATION_ID.equals(operationId)) {
            hideProgressDialog();
            JSONParser object = JSONParserResponse.getJSONParser(response);
            if (object instanceof RetrieveGlomoCardMovementsJsonOperation) {
                final RetrieveGlomoCardMovementsJsonOperation operation = (RetrieveGlomoCardMovementsJsonOperation)object;

                resetCurrentOperation(operation);

                // The first Runnable handles a successful result: it stores the result in the
                // process, shows the movements and keeps the next page number. The second clears
                // hasMorePages and turns load-more off.
                boolean wasSuccess = processResponse(operation, new Runnable() {
                    @Override
                    public void run() {
                        Result result = operation.getResult();
                        CardTransactionsProcess process = getProcess();
                        if (process != null) {
                            process.setOperationResult(result);
                            showMovements(operation.getMovementList(), operation.areThereMoreMovements());
                            nextPage = operation.getNumberNextPage();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        hasMorePages = false;
                        if (currentItem != null) {
                            currentItem.setPossibleLoadingMore(false);
                        }
                    }
                });

                // When processResponse reports failure, the operation's movement list and
                // more-pages flag are still passed to showMovements.
                if (!wasSuccess) {
                    showMovements(operation.getMovementList(), operation.areThereMoreMovements());
                }

                // Both flags are cleared for any card-movement response, so the next end-of-list
                // or pull-to-refresh event can load again.
                this.searchActive = false;
                this.loadingInProgress = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A missing intent or extras throws inside the try and is dropped by the catch, leaving
        // the current list unchanged.
        if (requestCode == 1) {
            try {
                this.searchFilter = (CardSearchFilter) intent.getExtras().getSerializable("TRANSACTIONS_CARD_FILTER_SERIALIZATION_EXTRA");
                if (this.searchFilter != null) {
                    // loadingInProgress is forced off so the filtered request is not skipped even
                    // when an earlier request is still unanswered.
                    this.searchActive = true;
                    this.loadingInProgress = false;

                    if (currentItem != null) {
                        currentItem.finishTransactions();
                        currentItem.initTransactions();
                    }

                    loadTransactions(false);
                }
            } catch (Exception e) {
                // Missing or invalid filter extras are ignored
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                R.layout.activity_card_transactions,
                getString(R.string.transactions_title),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK_SEARCH_MENU);

        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_TRANSACIONTS_LIST));

        // Order matters: setup creates the process and sort manager, initializeUI binds
        // currentItem, and fillScreen needs both.
        setup();
        initializeUI();
        fillScreen();
    }

    @Override
    public void onDestroy() {
        // The list is finished, emptied and dropped before the superclass teardown; later
        // callbacks then find currentItem null and skip their view work.
        if (this.currentItem != null) {
            this.currentItem.finishTransactions();
            this.currentItem.removeAllViews();
            this.currentItem = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEventEndRefresh() {
        // The next page is requested only when the last response reported more pages and nothing
        // is loading.
        if (this.hasMorePages && !this.loadingInProgress) {
            this.toolbox.getSession().setAppendListTransactions(true);
            this.loadTransactions(true);
        }
    }

    @Override
    public void onSortChanged(boolean isOldSortAscendent, boolean isNewSortAscendent, SortableManager.SortableConcept<CardMovement> oldConcept, SortableManager.SortableConcept<CardMovement> newConcept) {
    }

    @Override
    public void onTransactionAutoRechargeClick(CardMovement item) {
        // Same flow as onTransactionClick, with an extra trace event, storing the given item as
        // the selected transaction.
        this.pendingAction = 0;
        this.toolbox.getSession().setSelectedTransaction(item);
        ToolsTracing.notifyTrace(this.toolbox, "CardOperationDetailButton");
        this.openPendingScreen();
    }

    @Override
    public void onTransactionClick(CardMovement transactionItem, TransactionListItem listItem) {
        this.pendingAction = 0;
        // The stored movement comes from the list item's own transaction, not from the first
        // parameter.
        this.toolbox.getSession().setSelectedTransaction(listItem.getTransaction());
        this.openPendingScreen();
    }

    @Override
    public void searchButton() {
        // Also reached from setup and onNewIntent when the search extra is true.
        this.pendingAction = 1;
        this.openPendingScreen();
    }
}
