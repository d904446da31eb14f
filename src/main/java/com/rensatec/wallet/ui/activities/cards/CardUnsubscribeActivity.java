/*
 * Builds the screen that unsubscribes the card currently selected in the session and reports the
 * outcome. onCreate runs setup, which creates the CardUnsubscribeProcess, and then initializeUI,
 * which binds the views and switches the texts for sticker cards. A tap on the unsubscribe button
 * loads the selected card and a fixed reason into the process, validates it, shows a progress
 * dialog and starts the operation. The reply comes back through notificationPosted, matched by
 * operation ID. There the result is stored on the process and traced, and on success the selection
 * is cleared and the app returns to the card carousel with a toast.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardIsBlockedJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.CardUnsubscribeProcess;
import com.rensatec.wallet.tools.ColorsUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

public class CardUnsubscribeActivity extends BaseProcessActivity<CardUnsubscribeProcess> {

    /**
     * Passed as the flags argument when the operation trace is stored in the session in
     * notificationPosted.
     */
    public static final int NO_FLAGS = 0;
    @BindView(R.id.unsubscribeCardExplanationTitle)
    public TextView unsubscribeCardExplanationTitle;
    @BindView(R.id.unsubscribeMobilePaymentExplanationTitle)
    public TextView unsubscribeMobilePaymentExplanationTitle;
    @BindView(R.id.unsubscribeCardExplanation)
    public TextView unsubscribeCardExplanation;
    @BindView(R.id.unsubscribeMobilePaymentExplanation)
    public TextView unsubscribeMobilePaymentExplanation;
    @BindView(R.id.unsubscribeImage)
    public ImageView unsubscribeImage;
    /**
     * Holds the handle returned by ButterKnife.bind in initializeUI.
     */
    public Unbinder unbinder;

    /**
     * onCreate calls this before initializeUI, so the process already exists when the unsubscribe
     * button can first be tapped.
     */
    @Override
    public void setup() {
        super.setup();
        setProcess(CardUnsubscribeProcess.newInstance(this));
    }

    /**
     * Nothing happens when there is no selected card, no process, or validation fails. The
     * progress dialog is shown only when the operation is actually invoked, so the hide in
     * notificationPosted always matches a real request.
     */
    @OnClick(R.id.unsubscribeCardButton)
    public void onUnsubscribeButtonClick() {
        CardWallet cardWallet = toolbox.getSession().getSelectedCard();
        if (cardWallet != null) {
            CardUnsubscribeProcess process = getProcess();
            if (process != null) {
                process.setCard(cardWallet);
                // Every unsubscribe started from this screen sends the same reason value.
                process.setReasonLock(CardUnsubscribeProcess.ReasonLock.ACTIVACION_ATM);
                CardUnsubscribeProcess.ValidationResult result = process.validate();
                // Any ValidationResult other than OK stops here, so no dialog, trace or operation
                // follows.
                if (result.equals(CardUnsubscribeProcess.ValidationResult.OK)) {
                    showProgressDialog();
                    // The button trace is sent before the operation starts, so it is recorded even
                    // if the request later fails.
                    ToolsTracing.notifyTrace(this.toolbox, "DropOutButton");
                    process.invokeOperation();
                }
            }
        }
    }

    /**
     * Handles only the update-card-blocked operation; every other operation ID goes to the base
     * class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void notificationPosted(String operationId, Object o) {
        if (UpdateGlomoCardIsBlockedJsonOperation.OPERATION_ID.equals(operationId)) {
            // The dialog is hidden as soon as the operation ID matches, before the parser type is
            // checked, so a reply with an unexpected parser still clears the spinner.
            hideProgressDialog();
            JSONParser parser = JSONParserResponse.getJSONParser(o);

            if (parser instanceof UpdateGlomoCardIsBlockedJsonOperation) {
                final UpdateGlomoCardIsBlockedJsonOperation operation = (UpdateGlomoCardIsBlockedJsonOperation) parser;
                resetCurrentOperation(operation);
                // processResponse returns the flag that decides the success branch below. The
                // Runnable it receives copies the operation's Result into the process, if a
                // process still exists.
                boolean result = processResponse(operation, new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        final Result r = operation.getResult();
                        CardUnsubscribeProcess cardUnsubscribeProcess = getProcess();
                        if (cardUnsubscribeProcess != null) {
                            cardUnsubscribeProcess.setOperationResult(r);
                        }
                    }
                }, null);

                // The trace text is built from the operation result and stored under a fixed key,
                // then sent whether or not processResponse reported success.
                String traceOperation = ToolsTracing.getOperationStateTextGA(operation != null ? operation.getResult() : null);
                toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_CARDOPTIONS_DeleteCardOperation", traceOperation, NO_FLAGS);
                ToolsTracing.notifyTraceOperation(this.toolbox, this.toolbox.getSession().getInfoTrace());

                if (result) {
                    // The sticker flag is read before resetSelectedCard, so the toast still
                    // matches the card that was just removed.
                    CardWallet selectedCard = toolbox.getSession().getSelectedCard();
                    boolean isStickerCard = selectedCard != null && selectedCard.isStickerCard();

                    toolbox.getSession().resetSelectedCard();
                    navigator.startCarouselCards(true);

                    showToastMessage(getResources().getString(isStickerCard ? R.string.warning_unsubscribe_sticker_success_toast_message : R.string.warning_unsubscribe_card_success_toast_message));
                }
            }
        } else {
            super.notificationPosted(operationId, o);
        }
    }

    /**
     * The base onCreate receives the layout, the screen title and a title-with-back header. After
     * the screen view is traced, setup must run before initializeUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_card_unsubscribe, getString(R.string.more_option_unsubscribe_card), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_UNSUBSCRIBE_CARD));
        setup();
        initializeUI();
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // Binding must come first, because every view field used below is null until bind fills
        // it.
        unbinder = ButterKnife.bind(this);
        final CardWallet cardWallet = toolbox.getSession().getSelectedCard();
        if (cardWallet != null) {
            // The image background is set only when a card is selected.
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.unsubcribeImageLayout);
            frameLayout.setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());
            // Only sticker cards change the title and explanation; other cards keep the texts from
            // the layout.
            if (cardWallet.isStickerCard()) {
                unsubscribeCardExplanationTitle.setText(getString(R.string.warning_unsubscribe_sticker_title));
                unsubscribeCardExplanation.setText(getString(R.string.warning_unsubscribe_sticker_explanation));
            }
        }
        // The card explanation is always shown and the mobile-payment texts are always hidden,
        // even when no card is selected.
        unsubscribeCardExplanation.setVisibility(View.VISIBLE);
        unsubscribeCardExplanationTitle.setVisibility(View.VISIBLE);
        unsubscribeImage.setImageResource(R.drawable.image_cancel_card);
        unsubscribeMobilePaymentExplanation.setVisibility(View.GONE);
        unsubscribeMobilePaymentExplanationTitle.setVisibility(View.GONE);
    }
}
