/*
 * Shows the details screen for the card selected in the session. It fills the card header, the
 * option rows and the sticker-link panel from the card's type and status, then loads the card's
 * on/off restriction state and, for cards that are neither virtual nor sticker, their latest
 * movements. Requests go out through doInvokeOperation or the attached CardsDetailsProcess, and
 * notificationPosted routes the replies of the three operations by id to update the switch, the
 * session card and the transaction list. Toggling the switch saves the new restriction and sets
 * cardListChanged, which goBack and the back key pass to the session so the card list gets
 * refreshed.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovementList;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.ProductList;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoCardMovementsJsonOperation;
import com.rensatec.enpp.operations_glomo.restrictions.RetrieveGlomoRestrictionsCardJsonOperation;
import com.rensatec.enpp.operations_glomo.restrictions.SaveGlomoRestrictionsCardJsonOperation;
import com.rensatec.wallet.ApplicationTools;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.CardsDetailsProcess;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.ColorsUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.ActivateComponent;
import com.rensatec.wallet.ui.components.CardLinkComponent;
import com.rensatec.wallet.ui.components.CardTopComponent;
import com.rensatec.wallet.ui.components.InfoButtonComponent;
import com.rensatec.wallet.ui.components.OnOffCardCardViewComponent;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.TransactionListViewComponent;
import com.rensatec.wallet.ui.components.items.TransactionListItem;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

public class CardsDetailsActivity extends BaseProcessActivity<CardsDetailsProcess> implements OnOffCardCardViewComponent.OnOnOffCardComponentListener, TransactionListItem.OnExpandableListItemClickListener, CardLinkComponent.OnCardLinkChangeListener {

    public static final int defaultValue = 0;
    @BindView(R.id.cardViewLink)
    public CardView cardViewLink;
    @BindView(R.id.cardNoLinkLayout)
    public LinearLayout cardNoLinkLayout;
    @BindView(R.id.cardLinkButton)
    public Button cardLinkButton;
    @BindView(R.id.callBBVAButton)
    public Button callBBVAButton;
    @BindView(R.id.descriptionLinkText)
    public TextInfoComponent descriptionLinkText;
    @BindView(R.id.cardLinkLayout)
    public LinearLayout cardLinkLayout;
    /**
     * Holds the ButterKnife binding created in initializeUI.
     */
    public Unbinder unbinder;
    /**
     * Header image taken from cardTopComponent after binding; used as the shared element for the
     * activate-card transition and dropped in onDestroy.
     */
    public ImageView topImageView;
    @BindView(R.id.transactionsListViewComponent)
    public TransactionListViewComponent transactionsListViewComponent;
    @BindView(R.id.copyPanComponent)
    public InfoButtonComponent copyPanComponent;
    @BindView(R.id.onOffCardComponent)
    public OnOffCardCardViewComponent onOffCardComponent;
    @BindView(R.id.unsubcribeCardComponent)
    public InfoButtonComponent unSubscribeComponent;
    @BindView(R.id.mensageOptioncvv)
    public TextView mensageOptioncvv;
    @BindView(R.id.activateCardComponent)
    public ActivateComponent activateCardComponent;
    @BindView(R.id.cardTopComponent)
    public CardTopComponent cardTopComponent;
    @BindView(R.id.activateView)
    public CardView activateCardView;
    @BindView(R.id.seeCardDetailsComponent)
    public InfoButtonComponent seeDetailsCardComponent;
    @BindView(R.id.assignPinComponent)
    public InfoButtonComponent assignPinComponent;
    @BindView(R.id.changePinComponent)
    public InfoButtonComponent changePinComponent;
    @BindView(R.id.moreTractionsView)
    public CardView moreTractionsView;
    @BindView(R.id.moreTransactionsButton)
    public Button moreTransactionsButton;
    @BindView(R.id.moreOptionsTitleTextView)
    public TextView moreOptionsTitleTextView;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window transitions exist only from API 21, so older devices skip these feature requests
        // and open without them.
        if (Build.VERSION.SDK_INT >= 21) {

            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            //Here is where you choice whether it will act upon exiting your current Activity and entrance into the subsequent Activity.
            //This must happen before super.onCreate is called.
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setAllowReturnTransitionOverlap(true);
        }

        // The base class installs the layout here with a title-and-back header, so all view
        // lookups and bindings must come after this call.
        super.onCreate(savedInstanceState,
                R.layout.activity_cards_details,
                getString(R.string.card_details_title_screen),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        // setup runs before initializeUI, and a process exists only if a card is selected, so
        // later getProcess calls can return null.
        setup();

        //-> Initializing UI components.

        initializeUI();

        // Header colours are reset to the defaults before setContents draws the selected card into
        // the header.
        cardTopComponent.setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());
        cardTopComponent.setFontColor(ColorsUtils.getDefaultColorFont());

        CardWallet selectedCard = toolbox.getSession().getSelectedCard();

        // With no selected card the screen keeps its bare layout: no contents, no restriction
        // request and no movements request.
        if (selectedCard != null) {

            setContents(selectedCard);

            String title = selectedCard.getAlias();
            // The title falls back to fixed sticker text only when the alias is empty and the card
            // is a sticker; a non-sticker card with an empty alias keeps the empty title.
            if(TextUtils.isEmpty(title) && selectedCard.isStickerCard()){
                title = getString(R.string.card_details_sticker_title_screen);
                moreOptionsTitleTextView.setText(getString(R.string.card_details_title_screen_sticker));
            }
            setTitleActivity(title);
            // Restrictions are requested for every selected card; the switch is set when the reply
            // reaches notificationPosted.
            retrieveRestrictions();

            // Virtual and sticker cards hide the CVV message and the movements panel and request
            // no movements; other cards request their first movements through the process, and
            // only when validate returns OK.
            if(selectedCard.isVirtualCard() || selectedCard.isStickerCard()) {
                mensageOptioncvv.setVisibility(View.GONE);
                moreTractionsView.setVisibility(View.GONE);
            }
            else {
                moreOptionsTitleTextView.setVisibility(View.GONE);
                mensageOptioncvv.setVisibility(View.VISIBLE);
                CardsDetailsProcess process = getProcess();
                if (process != null) {
                    process.setSrcCard(selectedCard);

                    if (process.validate().equals(CardsDetailsProcess.ValidationResult.OK))
                        process.invokeRetrieveCardTransactionsInitialOperation();    //-> Calling the operation through the process.
                }
            }

            // This overrides the copy-PAN visibility set in setContents by operation 12. For
            // example, a non-virtual card with OPERATIVE status is made visible there but hidden
            // here, so only virtual cards end up with the row.
            boolean isVirtualCard = selectedCard.isVirtualCard();
            if (isVirtualCard) {
                copyPanComponent.setVisibility(View.VISIBLE);
            } else {
                copyPanComponent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A product-associated card cannot be switched here: the change is refused with a warning and
     * the switch is flipped back. Otherwise the requested state goes to the process, a progress
     * dialog is shown and the save reply is handled in notificationPosted.
     */
    @Override
    public void onOnOffCardSwitchChange(boolean cardOn) {

        CardWallet currentCard = this.toolbox.getSession().getSelectedCard();
        boolean isAssociatedCard = currentCard != null && currentCard.isProductAssociatedCard();

        if(!isAssociatedCard) {

            // Reads the same session card again; it is non-null whenever currentCard was.
            CardWallet selectedCard = this.toolbox.getSession().getSelectedCard();

            if (selectedCard != null) {

                CardsDetailsProcess process = getProcess();

                if (process != null) {

                    // Set before the save result is known, so leaving the screen asks for a
                    // card-list refresh even if the save later fails.
                    cardListChanged = true;

                    process.setSrcCard(selectedCard);
                    process.setCardOn(cardOn);
                    showProgressDialog();
                    process.invokeSaveCardRestrictionsOperation();

                    // Trace text is the card BIN, a semicolon and the requested state, for example
                    // "<bin>;true"; it is stored in the session and then sent.
                    StringBuilder traceInfo = new StringBuilder();
                    traceInfo.append(selectedCard.getBin());
                    traceInfo.append(';');
                    traceInfo.append(cardOn);
                    toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_ON_OFF_RestrictCardOperative", traceInfo.toString(), 0L);

                    ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_ON_OFF_RestrictCardOperative", toolbox.getSession().getInfoTrace());
                }
            }
        }else{
            showInfoMessage(getResources().getString(R.string.restrictions_details_associated_card_warning), -1);
            // Undoes the user's toggle: a request to turn on leaves the switch off, and the
            // reverse.
            setGeneralRetrictionsState(!cardOn);
        }
    }

    public boolean getGeneralRetrictionsState() {
        return onOffCardComponent.getSwitchState();
    }

    public void setGeneralRetrictionsState(boolean isOn) {
        onOffCardComponent.setSwitchActive(isOn);
    }

    /**
     * Passes the list, possibly null, to the list component. A non-empty list shows the
     * more-transactions button; a null or empty list only relabels the button to the search
     * wording and leaves its visibility unchanged.
     */
    public void setTransactions(CardMovementList list) {
        if(this.transactionsListViewComponent != null){

            this.transactionsListViewComponent.setTransactionsOnListView(list);

            if(list != null && list.getCount()>0){
                moreTransactionsButton.setVisibility(View.VISIBLE);
            }else{
                moreTransactionsButton.setText(getResources().getString(R.string.card_details_search_transactions_screen));
            }
        }
    }

    /**
     * A null card leaves the views untouched. The order matters: sticker link panel, option rows,
     * then the activation panel last, because the activation checks can return early from the
     * method.
     */
    public void setContents(CardWallet card) {

        WalletApplication application = WalletApplication.getInstance();

        if (card != null) {
            cardTopComponent.setContent(card);

            // The disclaimer panel appears only for a blocked card that has non-empty extra
            // information; otherwise it keeps its layout visibility.
            if (CardUtils.isCardBlocked(card)) {
                String info = CardUtils.getBlockedAdditionalInformation(card);

                if (!TextUtils.isEmpty(info)) {
                    TextInfoComponent infoComponent = (TextInfoComponent) findViewById(R.id.cardBlockedDisclaimerTextInfoComponent);
                    infoComponent.setText(info);

                    View infoView = findViewById(R.id.cardBlockedDisclaimerCardView);
                    infoView.setVisibility(View.VISIBLE);
                }
            }

           // The see-details row is shown for sticker cards only.
           seeDetailsCardComponent.setVisibility(card.isStickerCard() ? View.VISIBLE : View.GONE);
            boolean isNoCardt = false;
            if(card.isStickerCard()) {
                cardViewLink.setVisibility(View.VISIBLE);

                ToolBox applicationToolbox = application.getToolBox();
                CardWalletList cardWalletList = applicationToolbox.getSession().getCardList();
                // The associable product list is computed before the link check but is only read
                // when the sticker turns out to have no linked card.
                ProductList productList = CardListUtils.getCardListAssociableToSticker(cardWalletList, card);

                CardWallet.AssociatedCard associatedCard = card.getAssociatedCard();
                // isNoCardt becomes true when the sticker has no associated card, or when the
                // associated card is not found in the session's card list.
                if (associatedCard != null) {
                    CardWallet cardWallet = CardUtils.getCardFromAssociatedCard(cardWalletList, associatedCard);
                    if (cardWallet != null) {
                        CardLinkComponent cardLinkComponent = (CardLinkComponent) findViewById(R.id.cardLinkComponent);
                        cardLinkComponent.setLinkCard(card, cardWallet);
                        // The activity listens for link changes coming from the link component.
                        cardLinkComponent.setOnCardLinkChangeListener(this);
                    }else{
                        isNoCardt = true;
                    }
                }else{
                    isNoCardt = true;
                }

                if(isNoCardt){
                    cardLinkLayout.setVisibility(View.GONE);
                    cardNoLinkLayout.setVisibility(View.VISIBLE);
                    // Unlinked stickers get the link button when at least one associable product
                    // exists; with a null or empty list the call button and the no-link text are
                    // shown instead.
                    if(productList == null || productList.isEmpty()){
                        cardLinkButton.setVisibility(View.GONE);
                        callBBVAButton.setVisibility(View.VISIBLE);
                        descriptionLinkText.setText(getString(R.string.card_details_no_link_description));
                    }else{
                        cardLinkButton.setVisibility(View.VISIBLE);
                        callBBVAButton.setVisibility(View.GONE);
                        descriptionLinkText.setText(getString(R.string.card_details_link_description));
                    }

                }else{
                    cardLinkLayout.setVisibility(View.VISIBLE);
                    cardNoLinkLayout.setVisibility(View.GONE);

                }
            }

            // The unsubscribe row is available only for virtual and sticker cards.
            if (card.isVirtualCard() || card.isStickerCard()) {
                unSubscribeComponent.setVisibility(View.VISIBLE);
            } else {
                unSubscribeComponent.setVisibility(View.GONE);
            }

            // Assigning a PIN (code 4) takes precedence over changing it (code 2), so at most one
            // row shows. For example, a sticker whose PIN can be assigned shows only the assign
            // row, whatever code 2 returns.
            if (isOperationAllowed(4, card)) {
                assignPinComponent.setVisibility(View.VISIBLE);
                changePinComponent.setVisibility(View.GONE);
            } else {
                assignPinComponent.setVisibility(View.GONE);

                if (isOperationAllowed(2, card)) {
                    changePinComponent.setVisibility(View.VISIBLE);
                } else {
                    changePinComponent.setVisibility(View.GONE);
                }
            }

            // The on/off row appears only when temporary restrictions are allowed, and it is told
            // whether the card is a sticker.
            if (isOperationAllowed(1, card)) {
                onOffCardComponent.setVisibility(View.VISIBLE);
                onOffCardComponent.setSticker(card.isStickerCard());
            } else {
                onOffCardComponent.setVisibility(View.GONE);
            }

            // This visibility can still be replaced by the virtual-card check in onCreate.
            if (isOperationAllowed(12, card)) {
                copyPanComponent.setVisibility(View.VISIBLE);
            } else {
                copyPanComponent.setVisibility(View.GONE);
            }

            // The activation view is only shown for the status code with ordinal 2
            if (card.isActive()) {
                // An active card needs only the status check and shows the panel without giving
                // content to the activate component.
                CardWallet.CardStatusCode statusCode = card.getStatusCode();
                if (statusCode == null || statusCode.ordinal() != 2) {
                    return;
                }
            } else {
                // An inactive card also has to be a sticker; for example, an inactive non-sticker
                // card with the matching status returns here with the panel hidden. Only this
                // branch fills the activate component before the panel is shown.
                CardWallet.CardStatusCode statusCode = card.getStatusCode();
                if (statusCode == null || statusCode.ordinal() != 2 || !card.isStickerCard()) {
                    return;
                }
                activateCardComponent.setContent(card);
            }
            activateCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the change flag to the session before the base class navigates back.
     */
    @Override
    public void goBack() {
        getSession().setRefreshCardList(cardListChanged);
        super.goBack();
    }

    /**
     * Maps an option code to a check on the card. Unknown codes return false, and codes 4, 11 and
     * 12 read the card directly, so it must be non-null for them.
     */
    public final boolean isOperationAllowed(int operation, CardWallet card) {
        boolean result = true;
        CardWallet.CardStatusCode status;

        switch (operation) {
            case 1:
                result = CardUtils.allowTemporalRestrictions(card);
                break;

            case 4:
                if (card.isStickerCard()) {
                    result = CardUtils.canBeAssignablePin(card);
                } else {
                    result = false;
                }
                break;

            case 2:
                result = CardUtils.allowOnlinePinChanged(card);
                break;

            case 3:
                result = CardUtils.canBeCancelled(card);
                break;

            case 12:
                status = card.getStatusCode();
                // Code 12 is allowed only for non-sticker cards whose status is INOPERATIVE or
                // OPERATIVE; a null status is refused. For example, a sticker with OPERATIVE
                // status returns false.
                if (card.isStickerCard() || (status != CardWallet.CardStatusCode.INOPERATIVE && status != CardWallet.CardStatusCode.OPERATIVE)) {
                    result = false;
                }

                break;

            case 11:
                if (card.isStickerCard()) {
                    result = true;
                } else {
                    result = false;
                }
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initializeUI() {
        // Base setup first, then view binding; topImageView is read after binding because before
        // it cardTopComponent is still null.
        super.initializeUI();

        this.unbinder = ButterKnife.bind(this);
        this.topImageView = getImageViewTop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CardWallet selectedCard = toolbox.getSession().getSelectedCard();
            if (selectedCard != null) {
                if (topImageView != null) {
                    // Gives the header image a transition name so a shared-element transition
                    // using that name can target it.
                    topImageView.setTransitionName("cardDetailsAnimation");
                }
            }
        }

        // Registers this activity for transaction clicks and switch changes; the bound components
        // must exist at this point.
        this.transactionsListViewComponent.setOnTransactionClickListener(this);
        this.onOffCardComponent.setOnOffListener(this);
    }

    /**
     * Returns null while the header component is not bound yet.
     */
    public ImageView getImageViewTop() {
        ImageView imageView = null;
        if (cardTopComponent != null) {
            imageView = cardTopComponent.getTopImageView();
        }

        return imageView;
    }

    @Override
    public void onExpandablePlusClick(TransactionListItem item) {
    }

    /**
     * A null item does nothing. Otherwise the tapped movement is stored in the session as the
     * selected transaction before the detail screen opens, on API 21+ with the tapped item as the
     * shared element.
     */
    @Override
    public void onExpandableContentClick(TransactionListItem item) {
        if (item != null) {
            CardMovementList list = new CardMovementList();
            list.addMovement(item.getTransaction());

            this.toolbox.getSession().setSelectedTransaction(item.getTransaction());

            Intent intent = new Intent(this, CardTransactionDetailActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle transitionBundle = ActivityOptions.makeSceneTransitionAnimation(CardsDetailsActivity.this, item, "cardTransactionsAnimation").toBundle();
                startActivity(intent, transitionBundle);
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onExpandableContentChildClick(TransactionListItem item) {
    }

    /**
     * The selected card is used here as a Product, so its product id identifies the request; the
     * reply is handled in notificationPosted.
     */
    public final void retrieveRestrictions() {
        Product selectedProduct = toolbox.getSession().getSelectedCard();
        if (selectedProduct != null) {
            doInvokeOperation(new RetrieveGlomoRestrictionsCardJsonOperation(toolbox, selectedProduct.getProductId()));
        }
    }

    /**
     * The base class handles the notification first. Each branch hides the progress dialog and
     * ignores the reply unless its parser is the expected operation type.
     */
    @Override
    public void notificationPosted(String operationId, Object result) {
        super.notificationPosted(operationId, result);

        if (RetrieveGlomoCardMovementsJsonOperation.OPERATION_ID.equals(operationId)) {
            hideProgressDialog();

            final RetrieveGlomoCardMovementsJsonOperation movementOperation;
            JSONParser parser = JSONParserResponse.getJSONParser(result);

            if (parser instanceof RetrieveGlomoCardMovementsJsonOperation) {
                movementOperation = (RetrieveGlomoCardMovementsJsonOperation) parser;

                // On success the result is stored in the process and the movements are shown; on
                // failure the list is set to null, which gives the button its search label.
                boolean processed = processResponse(movementOperation, new Runnable() {
                    @Override
                    public void run() {
                        final Result operationResult = movementOperation.getResult();
                        final CardsDetailsProcess process = getProcess();
                        if (process != null) {
                            process.setOperationResult(operationResult);

                            // Send the movements of the response to the view as latest transactions.
                            setTransactions(movementOperation.getMovementList());
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        setTransactions(null);
                    }
                }, null, false, false);
                // A reply that was not processed also clears the list.
                if (!processed) {
                    setTransactions(null);
                }
            }
        } else if (RetrieveGlomoRestrictionsCardJsonOperation.OPERATION_ID.equals(operationId)) {
            hideProgressDialog();

            final RetrieveGlomoRestrictionsCardJsonOperation operation;

            JSONParser parser = JSONParserResponse.getJSONParser(result);

            if (parser instanceof RetrieveGlomoRestrictionsCardJsonOperation) {
                operation = (RetrieveGlomoRestrictionsCardJsonOperation) parser;

                // On success both the switch and the session card take the server's on/off state;
                // there is no failure handler, so the switch keeps whatever state it had.
                processResponse(operation, new Runnable() {
                    @Override
                    public void run() {

                        if (operation != null) {
                            setGeneralRetrictionsState(operation.isCardOn());
                            CardWallet selectedCard = toolbox.getSession().getSelectedCard();
                            if (selectedCard != null) {
                                selectedCard.setCardOn(operation.isCardOn());
                            }
                        }
                    }
                }, null);
            }
        } else if (SaveGlomoRestrictionsCardJsonOperation.OPERATION_ID.equals(operationId)) {
            hideProgressDialog();

            final SaveGlomoRestrictionsCardJsonOperation saveOperation;

            JSONParser parser = JSONParserResponse.getJSONParser(result);

            if (parser instanceof SaveGlomoRestrictionsCardJsonOperation) {
                saveOperation = (SaveGlomoRestrictionsCardJsonOperation) parser;

                // On success the switch and the session card take the saved state and the header
                // image is redrawn for it. On failure the switch is set to the opposite of the
                // requested state, so a failed request to turn on leaves it off.
                boolean processed = processResponse(saveOperation, new Runnable() {
                    @Override
                    public void run() {

                        if (saveOperation != null) {

                            onOffCardComponent.setSwitchActive(saveOperation.isActiveResult());
                            CardWallet selectedCard = toolbox.getSession().getSelectedCard();
                            if (selectedCard != null) {
                                selectedCard.setCardOn(saveOperation.isActiveResult());
                                cardTopComponent.configureImageCardForState();
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        CardsDetailsProcess process = getProcess();

                        if (process != null) {
                            onOffCardComponent.setSwitchActive(!process.isCardOn());
                        }
                    }
                });

                // A processed save is traced as OK with the saved state; otherwise as KO with the
                // negation of the switch as it stands when this line runs.
                String traceResults;

                Enums.MAT_OPERATION_RESULT_CODE operationResult;
                if (processed) {
                    traceResults = String.valueOf(saveOperation.isActiveResult());
                    operationResult = Enums.MAT_OPERATION_RESULT_CODE.OK;
                } else {
                    operationResult = Enums.MAT_OPERATION_RESULT_CODE.KO;
                    traceResults = String.valueOf(!getGeneralRetrictionsState());
                }

                CardWallet selectedCard = toolbox.getSession().getSelectedCard();

                // Trace text is the result code, the BIN and the state, joined by semicolons.
                StringBuilder traceInfo = new StringBuilder();
                traceInfo.append(operationResult.getCode());
                traceInfo.append(';');
                traceInfo.append(selectedCard.getBin());
                traceInfo.append(';');
                traceInfo.append(traceResults);
                toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave", traceInfo.toString(), 0L);

                ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_ON_OFF_OperationRestrictCardOperativeSave", toolbox.getSession().getInfoTrace());
            }
        }
    }

    /**
     * After a cancelled operation the restriction state is requested again, so the switch is reset
     * from the server's reply.
     */
    @Override
    public void onCurrentOperationCanceled() {
        super.onCurrentOperationCanceled();
        retrieveRestrictions();
    }

    @Override
    public void onStart() {
        // Reports the screen view each time the activity starts.
        super.onStart();
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_CARD_OPTIONS));
    }

    /**
     * Drops the header image reference once the base class has finished destroying the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topImageView != null) {
            topImageView = null;
        }
    }

    @Override
    public void onOnOffCardMoreOptionsClicked() {

    }

    /**
     * Opens the transactions screen in search mode; without a selected card nothing happens.
     */
    public void onSearchTransactionsClick() {
        CardWallet card = toolbox.getSession().getSelectedCard();
        if (card != null) {
            Intent intent = new Intent(this, CardTransactionsActivity.class);
            intent.putExtra("PARAMETER_TRANSACTION_SEARCH_ACTIVITY", true);
            startActivity(intent);
        }
    }

    /**
     * Navigates to the card transactions through the navigator, only when a card is selected.
     */
    public void onTransactionsClick() {
        CardWallet card = toolbox.getSession().getSelectedCard();
        if (card != null) {
            this.navigator.startCardTransactions();
        }
    }

    /**
     * Base setup runs first. With a selected card, the forceDetachProcess flag is cleared and a
     * new process is attached; without one, no process is created.
     */
    @Override
    public void setup() {
        super.setup();
        CardWallet selectedCard = toolbox.getSession().getSelectedCard();
        if (selectedCard != null) {
            forceDetachProcess = false;
            setProcess(CardsDetailsProcess.newInstance(this));
        }
    }

    /**
     * The action is traced first. On API 21+ the header image is used as the shared element, and
     * if building those options throws, the plain navigation is used instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @OnClick(R.id.activateButton)
    public void onActivateCardClick() {

        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CARDOPTIONS_ActivateStickerOption");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (topImageView != null) {
                try {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, topImageView, "cardActivateAnimation");
                    this.navigator.startActivateCard(options);
                } catch (Exception e) {
                    this.navigator.startActivateCard();
                }
            } else {
                this.navigator.startActivateCard();
            }
        } else {
            this.navigator.startActivateCard();
        }
    }

    /**
     * The trace is sent only for sticker cards, but navigation happens for any selected card.
     */
    @OnClick(2131296919)
    public void onSeeCardDetails() {

        CardWallet selectedCard = toolbox.getSession().getSelectedCard();

        if(selectedCard != null) {
            if (selectedCard.isStickerCard())
                ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CARDOPTIONS_SeeStickerDetailsOption");

            this.navigator.startSeeCardDetails();
        }
    }

    /**
     * Traces the choice and opens the assign-PIN flow, only when a card is selected.
     */
    @OnClick(R.id.assignPinComponent)
    public void onAssignPinComponentClick() {

        CardWallet selectedCard = toolbox.getSession().getSelectedCard();

        if(selectedCard != null) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CARDOPTIONS_ChooseAssignPinOption");
            this.navigator.startAssignPIN();
        }
    }

    /**
     * Traces the choice and opens the change-PIN flow, only when a card is selected.
     */
    @OnClick(R.id.changePinComponent)
    public void onChangePinClick() {

        CardWallet selectedCard = toolbox.getSession().getSelectedCard();

        if(selectedCard != null) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CARDOPTIONS_ChooseChangePinOption");
            this.navigator.startChangePIN();
        }
    }

    /**
     * Navigation comes before the trace, and no selected card is required here.
     */
    @OnClick(R.id.unsubcribeCardComponent)
    public void onSubscribeCardClick() {

        this.navigator.startDeleteCardWallet();
        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardButton");
    }

    /**
     * Copies the formatted PAN to the clipboard and shows a toast on success or a general error on
     * failure; without a card or a PAN it does nothing.
     */
    @OnClick(R.id.copyPanComponent)
    public void onCopyPanClick() {
        CardWallet card = toolbox.getSession().getSelectedCard();
        if (card != null) {
            String pan = card.getFormattedPAN();
            if (pan != null) {

                boolean result = ApplicationTools.copyTextToClipBoard(pan);
                if (result) {
                    showToastMessage(getString(R.string.card_copy_number_pan), 0);
                } else {
                    showErrorMessage(getString(R.string.general_error));
                }
            }
        }
    }

    /**
     * Opens the base class's yes/no dialog with code 18, the same one the blocked-card call button
     * opens.
     */
    @OnClick(R.id.callBBVAButton)
    public void onCallBBVAButtonClick() {
        showDialogYesOrNotInformation(18);
    }

    /**
     * Computes the associable list again from the session at click time instead of reusing the one
     * from setContents. When the session list is null nothing happens; an empty result shows an
     * info message instead of navigating.
     */
    @Override
    @OnClick(R.id.cardLinkButton)
    public void onCardLinkButtonChangeClick() {
        CardWallet card = toolbox.getSession().getSelectedCard();
        if(card != null) {
            CardWalletList cardWalletList = toolbox.getSession().getCardList();
            if(cardWalletList != null) {
                ProductList productList = CardListUtils.getCardListAssociableToSticker(cardWalletList, card);
                if(productList != null && !productList.isEmpty()) {
                    ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeButtonSticker");
                    this.navigator.startLinkCards();
                } else {
                    showInfoMessage(getString(R.string.card_link_no_linkable_cards_message), -1);
                }
            }
        }
    }

    /**
     * Same dialog as the link panel's call button.
     */
    @OnClick(2131296381)
    public void onBlockComponentCallBBVAButtonClick() {
        showDialogYesOrNotInformation(18);
    }

    /**
     * Stays false until a switch change is sent; read by goBack and by the back key.
     */
    public boolean cardListChanged = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key passes the flag to the session before the base class handles the key; all
        // other keys go straight to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //-> When user goes back, notify of cardListChange to refresh cardList.
                getSession().setRefreshCardList(cardListChanged);
                return super.onKeyUp(keyCode, event);
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
