/*
 * Shows the session's selected card and handles the reply to the card activation request. onCreate
 * first creates the CardActivateProcess through setup and binds the views. It then titles the
 * screen from the card alias and, for one status value, fills the first info row. The activate
 * click is wired in the view binding, which validates the process and invokes its operation. The
 * reply arrives in notificationPosted under UpdateGlomoCardStatusJsonOperation.OPERATION_ID, and
 * on success the session card takes the returned status and the flow moves to the PIN change
 * screen.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardStatusJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.CardActivateProcess;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.StringUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.CardWalletComponent;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Date;
import java.util.List;

public class ActivateCardActivity extends BaseProcessActivity<CardActivateProcess> {

    @BindView(R.id.cardWalletComponent) public CardWalletComponent cardWalletComponent;

    /**
     * The three row lists are index-aligned: entry 0 of each belongs to the first info row, entry
     * 1 to the second, and so on, following the id order given in the annotations.
     */
    @BindViews({R.id.textInfo1Layout, R.id.textInfo2Layout, R.id.textInfo3Layout, R.id.textInfo4Layout})
    public List<LinearLayout> textInfoLayouts;

    @BindViews({R.id.textinfo1ImageView, R.id.textinfo2ImageView, R.id.textinfo3ImageView, R.id.textinfo4ImageView})
    public List<ImageView> textInfoImageViews;

    @BindViews({R.id.textInfo1TextView, R.id.textInfo2TextView, R.id.textInfo3TextView, R.id.textInfo4TextView})
    public List<TextView> textInfoTextViews;

    public Unbinder butterKnifeUnbinder;

    /**
     * Set as the card view's transition name, so a shared element transition can pair it with a
     * view carrying the same name.
     */
    public final static String NAME_ACTIVATE_ANIMATION_TRANSACTION = "cardActivateAnimation";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class receives the layout here, so the views exist before ButterKnife.bind runs
        // two lines below.
        super.onCreate(savedInstanceState, R.layout.activity_activate_card, getString(R.string.activate_card_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        setup();
        // Fields bound here are null until this call, so every use of cardWalletComponent and the
        // row lists must come after it.
        butterKnifeUnbinder = ButterKnife.bind(this);

        CardWallet selectedCard = toolbox.getSession().getSelectedCard();
        if (selectedCard != null) {
            String cardAlias = selectedCard.getAlias();
            String titleCard = StringUtils.joinStringsWithSeparator(
                    ' ', getResources().getString(R.string.component_activate_activate_button), cardAlias);
            // Example: alias "Travel" gives the activate label joined to "Travel" by a space. A
            // sticker card with an empty alias gets the generic title instead. A non-sticker card
            // with an empty alias still uses the joined string.
            setTitleActivity(TextUtils.isEmpty(cardAlias) && selectedCard.isStickerCard() ? getString(R.string.activate_card_title) : titleCard);
            cardWalletComponent.setCard(selectedCard);
            // setTransitionName exists only from API 21, so older devices skip naming the view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardWalletComponent.getViewAnimation().setTransitionName(NAME_ACTIVATE_ANIMATION_TRANSACTION);
            }
            CardWallet.CardStatusCode statusCode = selectedCard.getStatusCode();
            // The first info row is filled only when the status enum's ordinal is exactly 2. A
            // null status or any other ordinal leaves the rows as the layout defines them.
            if (statusCode != null && statusCode.ordinal() == 2)
            {
                Date expirationDate = selectedCard.getExpirationDate();
                // Without an expiration date an empty string is passed on, so the third style call
                // has no date text to style.
                String expirationStringDate = expirationDate != null ? Tools.formatDateExpirationCover(expirationDate) : "";
                textInfoLayouts.get(0).setVisibility(View.VISIBLE);
                textInfoImageViews.get(0).setImageResource(R.drawable.ico_check_card);
                textInfoTextViews.get(0).setText(getString(R.string.activate_card_after_activate_message, selectedCard.getPan4()));
                // Three styling calls on the same TextView each bold one piece: a phrase taken
                // from resources, the card's last four digits and the formatted expiry text.
                FontUtils.setTextStyle(textInfoTextViews.get(0), R.string.activate_card_in_your_hands_style, Typeface.BOLD, -1, -1);
                FontUtils.setTextStyle(textInfoTextViews.get(0), selectedCard.getPan4(), Typeface.BOLD, -1, -1);
                FontUtils.setTextStyle(textInfoTextViews.get(0), expirationStringDate, Typeface.BOLD, -1, -1);
            }
        }
    }

    // Actualiza el estado de la tarjeta seleccionada (session)
    public final void updateSelectedCardStatus(String statusCode) {
        // Precondition: a card must be selected in the session, since it is dereferenced without a
        // null check.
        CardWallet selectedCard = toolbox.getSession().getSelectedCard();
        // The raw status string from the reply is mapped to a CardStatusCode and stored on the
        // session card, so later reads of the selected card see it.
        selectedCard.setStatusCode(CardWallet.statusCodeForString(statusCode));
    }

    @Override
    public void notificationPosted(String id, Object object) {
        super.notificationPosted(id, object);
        // Notifications with other ids are handled only by the base class.
        if (UpdateGlomoCardStatusJsonOperation.OPERATION_ID.equals(id)) {

            // The progress dialog is hidden for every reply with this id, whether or not it parses
            // or succeeds.
            hideProgressDialog();

            // Obtiene la instancia del JSONParser desde el objeto que llega como parametro
            JSONParser JSONParser = JSONParserResponse.getJSONParser(object);
            // Procesa el JSONParser si es de tipo UpdateGlomoCardStatusJsonOperation
            if (JSONParser instanceof UpdateGlomoCardStatusJsonOperation) {
                final UpdateGlomoCardStatusJsonOperation operation = (UpdateGlomoCardStatusJsonOperation) JSONParser;
                resetCurrentOperation(operation);
                // The Runnable stores the operation result in the current process when
                // processResponse runs it. Only a true return from processResponse leads to the
                // success steps below.
                if (processResponse(operation,
                        new Runnable() {
                            @Override
                            public void run() {
                                Result result = operation.getResult();
                                CardActivateProcess currentProcess = getProcess();
                                if (currentProcess != null) {
                                    currentProcess.setOperationResult(result);
                                }
                            }
                        },
                        null)) {
                    ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_ACTIVATECARD_CardActivation");

                    // The status returned by the operation replaces the one on the session card.
                    String glomoStatus = operation.getStatus();
                    operation.getStatusDescription();
                    updateSelectedCardStatus(glomoStatus);
                    showToastMessage(getString(R.string.activate_card_success_message));

                    // The PIN change screen is started before finish, so this screen leaves the
                    // back stack and Back will not return to it.
                    navigator.startChangePINForActivateCard();
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy releases the view references. A second unbind would
        // throw, since the binding clears its target on the first call.
        butterKnifeUnbinder.unbind();
    }

    @Override
    public void onHeaderBarBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void setup() {
        // A new process is created for each activity instance, with the activity passed to it. The
        // activate click and the reply handler both reach it through getProcess.
        setProcess(CardActivateProcess.newInstance(this));
    }
}
