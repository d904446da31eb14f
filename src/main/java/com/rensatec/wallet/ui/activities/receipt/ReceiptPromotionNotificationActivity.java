/*
 * Shows a promotion receipt passed in the launching intent and lets the user redeem it. setup
 * stores the receipt in receiptBundle before initializeUI binds the views, and then onCreate fills
 * in the card image, points and amounts. The exchange button accepts the offer at once when the
 * user is logged in with a token; otherwise it opens a login popup, and onActivityResult accepts
 * the offer after a successful login. Server replies arrive later through notificationPosted,
 * which hides the progress dialog or closes the screen. The close button first refreshes the
 * offers when logged in, so the screen closes only when that reply arrives.
 */
package com.rensatec.wallet.ui.activities.receipt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Currency;
import com.rensatec.enpp.operations_glomo.offers.AcceptOfferJsonOperation;
import com.rensatec.enpp.operations_glomo.offers.RetrieveGlomoOffersJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.io.process.OfferDetailsProcess;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.LoginPopupActivity;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.natives.ButtonNative;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import app.ui.flows.receipt.ReceiptPointsRunnable;

import java.util.Date;
import java.util.Locale;

public class ReceiptPromotionNotificationActivity extends BaseProcessActivity<OfferDetailsProcess> {

    public TextViewNative balanceText;
    public TextViewNative transactionDateText;
    public TextViewNative conceptText;
    public TextViewNative pointsText;
    public TextViewNative saveText;
    public TextViewNative receiptSaveText;
    public TextViewNative dateToText;
    public ImageView cardImage;
    /**
     * Caches the receipt's read state. onClick and onCreate both refresh it from receiptBundle
     * before using it.
     */
    public boolean receiptRead;
    public static final int zeroConstant = 0;

    public ButtonNative exchangeButton;
    public ImageButton closeButton;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initializeUI() {
        super.initializeUI();

        // Every later step uses these view fields, so initializeUI must run before onCreate fills
        // them in.
        balanceText = (TextViewNative) findViewById(R.id.receiptBalanceTextView);
        cardImage = (ImageView) findViewById(R.id.cardImageView);

        transactionDateText = (TextViewNative) findViewById(R.id.transactionDateTextView);
        exchangeButton = (ButtonNative) findViewById(R.id.exchangeButton);
        pointsText = (TextViewNative) findViewById(R.id.pointsTextView);
        conceptText = (TextViewNative) findViewById(R.id.conceptTextView);
        saveText = (TextViewNative) findViewById(R.id.saveTextView);
        receiptSaveText = (TextViewNative) findViewById(R.id.receiptSaveTextView);
        dateToText = (TextViewNative) findViewById(R.id.dateToTextView);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        exchangeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        refreshNumberNotifications();
    }


    @Override
    public void onClick(View view) {
        // Runs for every click, including the close button and views handled by super. An unread
        // receipt posts kNotificationReceipt on each click until isRead returns true.
        if (null != receiptBundle) {
            receiptRead = receiptBundle.isRead();
            if (!receiptRead) {
                application.getToolBox().getNotificationCenter().postNotification("kNotificationReceipt", null);
            }
        }

        if (view.equals(exchangeButton)) {
            // tSec stays null when there is no toolbox and becomes "" when there is no session.
            // TextUtils.isEmpty treats both as missing, which sends the user to the login popup.
            String tSec = null;
            if (toolbox != null) {
                if (toolbox.getSession() != null) {
                    tSec = toolbox.getSession().getTSec();
                } else {
                    tSec = "";
                }
            }
            final boolean isSessionOpen = application.isLogged();
            if (!isSessionOpen || TextUtils.isEmpty(tSec)) {
                Intent loginActivity = new Intent(this, LoginPopupActivity.class);
                loginActivity.putExtra("PARAMETER_ONLY_LOGIN", true);
                loginActivity.putExtra("PARAMETER_FROM_REDEEM", true);
                // The request code must match the one checked in onActivityResult, or the offer is
                // never accepted after login.
                startActivityForResult(loginActivity, SECURITY_ACTIVITY_LOGIN_POPUP_KEY_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_up_receipt, -1);
            } else {
                acceptOffer();
            }
        } else if (view.equals(closeButton)) {
            // The close button checks the session's own logged flag, not application.isLogged().
            // When logged in, goBack is deferred until the retrieve-offers reply reaches
            // notificationPosted.
            final boolean isSessionOpen = getSession().isLogged();
            if (isSessionOpen) {
                requestRetrievePurchasePointsOffers();
            } else {
                goBack();
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_receipt_promotion_notification, getString(R.string.offer_details_activity_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);
        setup();
        initializeUI();

        if (null != receiptBundle) {
            receiptRead = receiptBundle.isRead();
            // Expects toolbox and its session to be non-null here. The card is looked up in the
            // session's card list by the receipt's data.
            CardWallet card = CardListUtils.getCardFromReceipt(receiptBundle, toolbox.getSession().getCardList());

            if (null != card) {
                if (null != cardImage) {
                    toolbox.getImageLoader().loadCardImage(card, cardImage);
                }
                if (application.isLogged()) {
                    if (!receiptRead) {
                        // An unread receipt for a known card asks the session to reload the card
                        // list, because the purchase may have changed it.
                        toolbox.getSession().setUpdateCardList(true);
                    }
                }
            } else {
                // If the card is not in the session list, it falls back to a persisted card
                // matched by the receipt's getBin4Number and getNumberPan4 values. If neither is
                // found, no card image is loaded.
                CardPersistent cardPersistent = toolbox.getProductsManager().
                        getCardPersistentFromBin4AndPan4(receiptBundle.getBin4Number(), receiptBundle.getNumberPan4());

                if (null != cardPersistent && null != cardImage) {
                    toolbox.getImageLoader().loadCardImage(cardPersistent, cardImage);
                }
            }


            // The amounts are filled only for promotion receipts. For any other receipt only the
            // card image is shown.
            if (GcmReceiptUtils.isPromotionReceipt(receiptBundle)) {
                ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_PUSH_PushNotificationPromotion");
                final ReceiptBuy receiptBuy = (ReceiptBuy) receiptBundle;

                if (null != receiptBuy) {
                    final Currency currency = receiptBuy.getCurrency();
                    final Date date = receiptBuy.getDateReceipt();
                    transactionDateText.setText(Tools.getStringWithHourFromDateWithFormat(date, "dd/MM/yyyy  HH:mm"));

                    final String concept = receiptBuy.getDescriptionReceipt();
                    conceptText.setText(concept);

                    final Integer points = receiptBuy.getPoints();
                    pointsText.setText(String.format(Locale.getDefault(), getString(R.string.points), points.toString()));

                    saveText.setText(Tools.formatAmount(receiptBuy.getPointsBalanceAmount().doubleValue(), currency));

                    // The balance is shown negated, so a balance of 20.0 is displayed as the
                    // formatted amount of -20.0.
                    balanceText.setText(Tools.formatAmount(-1 * receiptBuy.getBalance(), currency));

                    // The saving is the balance minus the points value, clamped at zero. A balance
                    // of 30.0 with points worth 12.5 gives 17.5. A balance of 20.0 with points
                    // worth 25.0 gives -5.0, which is shown as 0.
                    Double savedReceipt = receiptBuy.getBalance() - receiptBuy.getPointsBalanceAmount();
                    savedReceipt = savedReceipt < 0 ? 0 : savedReceipt;
                    receiptSaveText.setText(Tools.formatAmount(savedReceipt, currency));

                    String offerLimit = String.format(getString(R.string.offer_details_activity_expiration_date_info), Tools.getStringWithHourFromDateWithFormat(receiptBuy.getDateLimit(), "dd/MM/yyyy  HH:mm"));
                    dateToText.setText(offerLimit);
                }
            }
        }
        // Recomputed after all the branches, so the field is false when no receipt was passed.
        receiptRead = (null != receiptBundle) && receiptBundle.isRead();
    }

    @Override
    public void setup() {
        // The process must be set here, because acceptOffer reads it through getProcess and does
        // nothing when it is null.
        setProcess(OfferDetailsProcess.newInstance(this));

        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final Object item = extras.get("PARAMETER_RECEIPT_TO_SHOW_ACTIVITY");
                // The instanceof check also rejects a missing extra. In that case receiptBundle
                // keeps its earlier value.
                if (item instanceof Receipt) {
                    final Receipt receipt = (Receipt) item;
                    receiptBundle = receipt;
                }
            }
        }
    }

    @Override
    public void notificationPosted(String name, Object info) {
        super.notificationPosted(name, info);

        if (AcceptOfferJsonOperation.OPERATION_ID.equals(name)) {
            // Hides the dialog that acceptOffer showed before it sent the request.
            hideProgressDialog();
            final JSONParser parser = JSONParserResponse.getJSONParser(info);
            if (parser instanceof AcceptOfferJsonOperation) {
                processResponse((AcceptOfferJsonOperation) parser, new Runnable() {
                    @Override
                    public void run() {
                        // The new Handler posts to the calling thread's looper, so
                        // ReceiptPointsRunnable runs 1 ms later, after this notification has been
                        // handled.
                        new Handler().postDelayed(new ReceiptPointsRunnable(ReceiptPromotionNotificationActivity.this), 1L);
                    }
                }, null);
            }
        } else if (RetrieveGlomoOffersJsonOperation.OPERATION_ID.equals(name)) {
            final JSONParser parser = JSONParserResponse.getJSONParser(info);
            if (parser instanceof RetrieveGlomoOffersJsonOperation) {
                goBack();
                // pendingRequestCards is set in onActivityResult after a login. It is consumed
                // only here, so the card request made after login is repeated once when the offers
                // reply arrives, and then the flag is cleared.
                if (pendingRequestCards) {
                    requestCards(null);
                    pendingRequestCards = false;
                }
            }
        }
    }

    public final void acceptOffer() {
        ReceiptBuy receiptBuy = (ReceiptBuy) receiptBundle;
        OfferDetailsProcess process = getProcess();
        String capTokenS = toolbox.getSession().getIdHolder();
        // If the process, the receipt or the holder id is missing, nothing is sent and no progress
        // dialog is shown.
        if (null != process && null != receiptBuy && !TextUtils.isEmpty(capTokenS)) {
            process.setIdHolder(capTokenS);
            process.setPointsToRedeem((int) receiptBuy.getBalance());//TODO ojo puede fallar si es de 5.45
            // The offer id sent to the server is the receipt's registry control id, converted to
            // text.
            process.setOfferId(String.valueOf(receiptBuy.getIdRegistryControl()));
            process.validate();
            showProgressDialog();
            process.invokeAcceptOfferJsonOperation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login popup's request code is handled here. Other results are left to super.
        if (requestCode == SECURITY_ACTIVITY_LOGIN_POPUP_KEY_REQUEST_CODE) {
            String tSec = null;
            if (toolbox != null) {
                if (toolbox.getSession() != null) {
                    tSec = toolbox.getSession().getTSec();
                } else {
                    tSec = "";
                }
            }
            if (resultCode == RESULT_OK && application.isLogged() && !TextUtils.isEmpty(tSec)) {
                // The flag is set before requestCards so that the later retrieve-offers reply can
                // issue the follow-up requestCards(null).
                pendingRequestCards = true;
                requestCards();

                acceptOffer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the window unlocking that onResume applies each time the screen returns.
        clearWindowsUnLockScreen();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logout ticket left pending on the session logs the user out once. The flag is then
        // cleared so later resumes don't log out again.
        if (toolbox.getSession().isPendingLogoutTicket()) {
            doLogOut(true);

            toolbox.getSession().setPendingLogoutTicket(false);
        }
        windowsUnLockScreen();
    }

}
