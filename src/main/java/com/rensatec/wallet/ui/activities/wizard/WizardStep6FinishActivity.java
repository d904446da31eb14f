/*
 * Runs the last wizard screen, where the user accepts the conditions for a sticker or an online
 * card and starts creating it. onCreate calls setup, which reads the chosen product and contract
 * from wizardInstallation and installs a CardCreateProcess; it then fills the screen, with extra
 * card details only for online cards. Confirm needs the check box ticked; it hands
 * wizardInstallation to the process, validates it and starts the virtual or regular create
 * operation. The reply comes back through notificationPosted, which records messages on
 * wizardInstallation, sends a trace and, on success, finishes the wizard. The check box can also
 * be ticked by returning RESULT_OK from the conditions screen, opened with request code 0.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.CreateGlomoCardJsonOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.BaseNotificationProcess;
import com.rensatec.wallet.io.process.CardCreateProcess;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.createcard.CardCreateConditionsActivity;
import com.rensatec.wallet.ui.components.CheckComponent;
import com.rensatec.wallet.ui.components.StringListComponent;
import com.rensatec.wallet.ui.components.TextDescriptionComponent;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import com.cybenor.blocks.util.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * The class is registered as both the check-change and the spanned-text listener of
 * receivedOkCheckComponent in initializeUI, so taps on the highlighted part of the check text come
 * back to this activity.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WizardStep6FinishActivity extends BaseWizardActivity implements CompoundButton.OnCheckedChangeListener, CheckComponent.CheckComponentSpannedTextClickedListener {

    @BindView(R.id.stringListComponent)
    public StringListComponent stringListComponent;

    @BindView(R.id.receivedOkCheckComponent)
    public CheckComponent receivedOkCheckComponent;

    @BindView(R.id.addressFiscalComponent)
    public TextDescriptionComponent addressFiscalComponent;

    @BindView(R.id.titleConditionsText2)
    public TextView titleConditionsText2;

    @BindView(R.id.sendStickerText)
    public TextView sendStickerText;

    @BindView(R.id.onlineCardInformationLayout)
    public LinearLayout onlineCardInformationLayout;

    @BindView(R.id.linkInformationText)
    public TextView linkInformationText;

    @BindView(R.id.balanceInformationText)
    public TextView balanceInformationText;

    @BindView(R.id.expiredInformationText)
    public TextView expiredInformationText;

    public Unbinder unbinder;

    /**
     * Both are filled by setup from wizardInstallation and stay null when wizardInstallation is
     * null, which is why every use checks them first.
     */
    public CatalogueProduct.Contract contract;
    public CatalogueProduct product;

    /**
     * onResume adds 2 to this, so the step indicator always shows 2 on this screen.
     */
    public static final int defaultIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base onCreate inflates the layout and sets the title and header bar; it must run
        // before ButterKnife.bind so the bound views already exist.
        super.onCreate(savedInstanceState, R.layout.activity_wizard_step6,
                getResources().getString(R.string.contract_sticker_conditions_screen_title),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        // Binding has to come before setup and initializeUI, because initializeUI calls methods on
        // receivedOkCheckComponent and would fail on a null field.
        this.unbinder = ButterKnife.bind(this);

        // setup must run before the blocks below, since they read this.contract and this.product,
        // which setup assigns.
        this.setup();
        this.initializeUI();

        if (this.contract != null) {
            Vector<String> bullets = this.contract.getBullets();
            if (bullets != null) {
                this.stringListComponent.setContent(bullets);
            }
        }

        Session session = this.getSession();
        if (session != null) {
            String address = session.getAddress();
            // The address block is made visible here whenever a session exists; the online-card
            // branch further down hides it again.
            this.addressFiscalComponent.setVisibility(View.VISIBLE);
            if (this.product != null && CatalogueUtils.isSticker(this.product)) {
                this.addressFiscalComponent.setContent(getString(R.string.contract_sticker_send), address);
            } else {
                this.addressFiscalComponent.setContent(getString(R.string.create_card_address_fiscal_title), address);
            }
        }

        // Online cards show the card's last digits with a leading asterisk, the recharge amount
        // through Tools.formatAmount and the expiry date, and hide the sticker text and the
        // address.
        if (this.product != null && CatalogueUtils.isOnlineCard(this.product)) {
            this.titleConditionsText2.setText(getString(R.string.contract_virtual_conditions_title));
            this.sendStickerText.setVisibility(View.GONE);
            this.addressFiscalComponent.setVisibility(View.GONE);
            this.onlineCardInformationLayout.setVisibility(View.VISIBLE);
            this.linkInformationText.setText(MessageUtil.newStringBuilder("*").append(wizardInstallation.getCardLink().getPan4()).toString());
            this.balanceInformationText.setText(Tools.formatAmount(wizardInstallation.getAmountRecharge(), null, true, 2));

            // SimpleDateFormat uses the device's default time zone, so the shown day follows the
            // phone's zone; the pattern gives two-digit day, two-digit month and four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String date = sdf.format(wizardInstallation.getExpirationDate());
            this.expiredInformationText.setText(date);

            // Makes part of the check text tappable; a tap opens the conditions screen through
            // onCheckComponentSpannedTextClicked.
            this.receivedOkCheckComponent.addSpanable(getString(R.string.contract_virtual_new_card_message_check_span),
                    getString(R.string.contract_virtual_new_card_message_check));
        }
    }

    @OnClick(R.id.receivedOkCheckComponent)
    public void receivedOkCheckComponentOnClickAction() {
        // A tap on the whole component flips its checked state, so the user can tick it from
        // anywhere on the row.
        this.receivedOkCheckComponent.setChecked(!this.receivedOkCheckComponent.isChecked());
    }

    @OnClick(R.id.confirmButton)
    public void confirmButtonOnClickAction() {

        // Without a tick nothing is created; the else branch shows a warning whose text depends on
        // whether the product is an online card.
        if (this.receivedOkCheckComponent.isChecked()) {

            if (this.product != null && CatalogueUtils.isOnlineCard(this.product)) {
                // The agree trace is sent before any validation, so it is recorded even when
                // creation later does not start.
                ToolsTracing.notifyTrace(this.toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtual");
            } else {
                ToolsTracing.notifyTrace(this.toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractSticker");
            }

            if (this.receivedOkCheckComponent.isChecked()) {
                if (this.contract != null) {
                    // The process is the CardCreateProcess installed in setup; if setup found no
                    // wizardInstallation, no create call is made.
                    BaseNotificationProcess process = this.getProcess();
                    if (process instanceof CardCreateProcess) {
                        CardCreateProcess cardCreateProcess = (CardCreateProcess) process;
                        if (cardCreateProcess != null) {
                            // The bundle must be set before validate, which checks it; when
                            // validation is not OK, nothing is shown or started here.
                            cardCreateProcess.setBundle(this.wizardInstallation);
                            if (cardCreateProcess.validate().equals(CardCreateProcess.ValidationResult.OK)) {
                                // The progress dialog opened here is hidden in notificationPosted
                                // when the create operation's reply arrives.
                                this.showProgressDialog();

                                if (this.product != null && CatalogueUtils.isOnlineCard(this.product)) {
                                    cardCreateProcess.invokeOperationCreateVirtualCard();
                                } else {
                                    cardCreateProcess.invokeOperationCreateCard();
                                }
                            }
                        }
                    }
                }
            } else {
                this.showErrorMessage(this.getString(R.string.error_not_checked_conditions));
            }
        } else {

            String message;
            if (this.product != null && CatalogueUtils.isOnlineCard(this.product)) {
                message = getString(R.string.wizard_step_6_conditions_not_checked_virtual_warning);
            } else {
                message = getString(R.string.wizard_step_6_conditions_not_checked_warning);
            }

            this.showInfoMessage(message, -1);
        }
    }

    @OnClick(R.id.cancelButton)
    public void cancelAction() {
        // On a first login the whole wizard is closed; otherwise the user is sent to the card
        // carousel instead.
        if (toolbox.getCurrentConfigurationUser().isFirstLogin()) {
            this.finishWizard();
        } else {
            navigator.startCarouselCards(false);
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();

        // onCheckedChanged is empty, so ticking the box only changes its state;
        // confirmButtonOnClickAction reads it later.
        this.receivedOkCheckComponent.hideTopSeparatorView();
        this.receivedOkCheckComponent.hideBottomSeparatorView();
        this.receivedOkCheckComponent.setOnCheckedChangeListener(this);
        this.receivedOkCheckComponent.setCheckComponentSpannedTextClickedListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void setup() {
        super.setup();

        // Without wizardInstallation, product, contract and the process all stay unset.
        if (this.wizardInstallation != null) {

            this.product = this.wizardInstallation.getSelectedCatalogueProduct();

            if (this.product != null && CatalogueUtils.isOnlineCard(this.product)) {
                // setup runs after the base onCreate has set the sticker title, so this replaces
                // it for online cards.
                this.setTitleActivity(getString(R.string.contract_virtual_title));
            }

            this.contract = this.wizardInstallation.getContractSelected();
            this.setProcess(CardCreateProcess.newInstance(this));
        }
    }

    @Override
    public void onHeaderBarBackButtonClick() {
        // Going back marks the wizard data for restore, opens step 3 and closes this screen so it
        // is not left on the back stack.
        wizardInstallation.setNeedsRestore(true);
        launchWizardStep3();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.wizardInstallation.setStepNumber(defaultIndex + 2);
        this.refreshStepNumberComponent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracing in onStart records the screen each time it becomes visible, not only when it is
        // first created.
        this.traceWizardScreenStep6();
    }

    @Override
    public void notificationPosted(String operationId, Object response) {
        super.notificationPosted(operationId, response);

        // Only the create-card reply is handled here; other operation ids are left to the base
        // class.
        if (CreateGlomoCardJsonOperation.OPERATION_ID.equals(operationId)) {

            this.hideProgressDialog();

            final JSONParser jsonParser = JSONParserResponse.getJSONParser(response);
            // If the reply does not parse to a create-card operation, the dialog stays hidden but
            // no trace or message is recorded.
            if (jsonParser instanceof CreateGlomoCardJsonOperation) {

                final CreateGlomoCardJsonOperation createOperation = (CreateGlomoCardJsonOperation) jsonParser;

                // processResponse returns whether the reply succeeded; the runnable is its success
                // handler, and null is passed as the third argument.
                boolean ok = this.processResponse(createOperation,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (wizardInstallation != null) {
                                    // The result description is stored first as a fallback; when a
                                    // card number comes back it is saved in the session and the
                                    // message is replaced by the localized success text for the
                                    // card type.
                                    String resultDescription = "";
                                    Result result = createOperation.getResult();
                                    if (result != null) {
                                        resultDescription = result.getDescription();
                                    }

                                    wizardInstallation.setOkMessage(resultDescription);
                                    wizardInstallation.setRefreshCard(true);

                                    String cardNumber = createOperation.getCardNumber();
                                    if (!TextUtils.isEmpty(cardNumber)) {
                                        toolbox.getSession().setNumberCardCreated(cardNumber);
                                        wizardInstallation.setRefreshCard(true);
                                        String okMessage;

                                        if (product != null && CatalogueUtils.isOnlineCard(product)) {
                                            okMessage = getResources().getString(R.string.contract_virtual_result_ok);
                                        } else {
                                            okMessage = getResources().getString(R.string.contract_sticker_result_ok);
                                        }

                                        wizardInstallation.setOkMessage(okMessage);
                                    }
                                }
                                // finishWizard runs at the end of the success handler whether or
                                // not a card number was returned.
                                finishWizard();
                            }
                        },
                        null);

                // The result code is OK or KO from ok, stored with the trace id and 0L in the
                // session, then sent along with the session's trace info.
                String infoResultOperation = ((ok) ? Enums.MAT_OPERATION_RESULT_CODE.OK : Enums.MAT_OPERATION_RESULT_CODE.KO).getCode();
                String traceID;

                if (product != null && CatalogueUtils.isOnlineCard(product)) {
                    traceID = "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractCardVirtualResponse";
                } else {
                    traceID = "GOOANALYTICS_TRACE_CONTRACT_ContractAgreeContractStickerResponse";
                }

                toolbox.getSession().setInfoTraceGA(traceID, infoResultOperation, 0L);
                ToolsTracing.notifyTrace(this.toolbox, traceID, toolbox.getSession().getInfoTrace());


                // On failure the operation's error message is kept on wizardInstallation.
                if (!ok && createOperation != null) {
                    String error = createOperation.getErrorMessage();
                    wizardInstallation.setErrorMessage(error);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the conditions screen launched below; only RESULT_OK ticks the box,
        // and any other result leaves it as it was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.receivedOkCheckComponent.setChecked(true);
        }
    }

    @Override
    public void onCheckComponentSpannedTextClicked() {
        Intent intent = new Intent(this, CardCreateConditionsActivity.class);
        startActivityForResult(intent, 0);
    }
}
