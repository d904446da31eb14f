/*
 * Shows the details of one offer and handles the result of accepting it. onCreate runs setup,
 * which creates the OfferDetailsProcess and reads the offer from the intent. It then binds the
 * views and, only when an offer came in, fills in the card image, date, trade name, purchase
 * amount, points, amount to redeem, final amount and expiry. Acceptance starts from the redeem
 * button wired in the binding class, which shows a progress dialog and invokes the accept
 * operation on the process. The reply comes back through notificationPosted, which hides the
 * dialog and hands the parsed response to processResponse; its success callback schedules an
 * OfferAcceptRunnable.
 */
package com.rensatec.wallet.ui.activities.offers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Offer;
import com.rensatec.enpp.operations_glomo.offers.AcceptOfferJsonOperation;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.imagecenter.model.ImageResourceCard;
import com.rensatec.wallet.io.process.OfferDetailsProcess;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import app.ui.flows.offers.OfferAcceptRunnable;

import java.util.Date;

public class OfferDetailsActivity extends BaseProcessActivity<OfferDetailsProcess> {

    // ---------------------------------------------------------------------- //
    // ----------------------------  ATTRIBUTES  ---------------------------- //
    // ---------------------------------------------------------------------- //

    public Unbinder unbinder;
    public Offer offer;

    // ---------------------------------------------------------------------- //
    // -------------------------  ACTIVITY EVENTS  ------------------------- //
    // ---------------------------------------------------------------------- //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen has a title bar with a back button, unlike the accepted screen's transparent
        // close bar.
        super.onCreate(savedInstanceState, R.layout.activity_offer_details,
                getResources().getString(R.string.offer_details_activity_title),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        // Prepare data
        setup();

        // Initialize UI components
        initializeUI();

        // Set up the offer details view
        if (offer != null) {
            // Set image
            CardWallet card = CardListUtils.getCardFromNumberObfuscated(toolbox.getSession().getCardList(), offer.getCardNumber());
            // This is built even when no card matched, since it is the input for the local
            // fallback image below.
            ImageResourceCard imageResourceCard = new ImageResourceCard(card);
            final ImageView imageCard = (ImageView) findViewById(R.id.imageCard);
            // A card matched by its masked number gets its image through the shared image loader;
            // otherwise a bundled resource chosen from the ImageResourceCard is shown.
            if (card != null) {
                WalletApplication.getInstance().getToolBox().getImageLoader().loadCardImage(card, imageCard);
            } else {
                imageCard.setImageResource(WalletApplication.getInstance().getResourceLocalFromImageResourceCard(imageResourceCard));
            }

            // Offer date TextView
            Date offerDate = offer.getOfferDate();
            // The date is optional, so the view keeps its layout text when the offer has none.
            if (offerDate != null) {
                TextViewNative dateTextView = (TextViewNative) findViewById(R.id.offerDateTextView);
                dateTextView.setText(Tools.getStringFromDateTime(offerDate));
            }

            // Title TextView
            String text = offer.getTradeName();
            // A null or empty trade name leaves the description view unchanged.
            if (!TextUtils.isEmpty(text)) {
                TextViewNative titleTextView = (TextViewNative) findViewById(R.id.descriptionTextView);
                titleTextView.setText(text);
            }

            // Original amount TextView
            Double purchaseAmount = offer.getOriginalPurchase();
            if (purchaseAmount != null) {
                TextViewNative amountTextView = (TextViewNative) findViewById(R.id.amountTextView);
                // The original purchase is shown as a charge, so the balance text is prefixed with
                // a minus sign.
                StringBuilder label = new StringBuilder("-").append(CardUtils.getBalanceText(purchaseAmount, Tools.getMainCurrencySymbol(), this));
                amountTextView.setText(label.toString());
            }

            // Points to redeem TextView
            TextViewNative pointsToRedeemTextView = (TextViewNative) findViewById(R.id.pointsToRedeemTextView);
            // Unlike the fields above, points and the amount to redeem are set without a null
            // check.
            pointsToRedeemTextView.setText(Tools.formatPoints(offer.getPointsToRedeem(), this));

            // Amount to redeem TextView
            TextViewNative amountToRedeemTextView = (TextViewNative) findViewById(R.id.amountToRedeemTextView);
            // intValue drops any fraction before the value is widened back to double, so for a
            // fractional type 12.75 would be shown as 12.0.
            amountToRedeemTextView.setText(CardUtils.getBalanceText((double) offer.getAmountToRedeem().intValue(), Tools.getMainCurrencySymbol(), this));

            // Final purchase amount TextView
            TextViewNative finalPurchaseAmountTextView = (TextViewNative) findViewById(R.id.finalPurchaseAmountTextView);
            // The final purchase amount is always displayed as zero in the main currency.
            finalPurchaseAmountTextView.setText(CardUtils.getBalanceText(0.0, Tools.getMainCurrencySymbol(), this));

            // Expiration date TextView
            TextViewNative expirationTextView = (TextViewNative) findViewById(R.id.expirationTextView);
            // The expiry pattern's placeholder receives the offer's expiration date formatted as
            // date and time.
            String expirationInfo = getResources().getString(R.string.offer_details_activity_expiration_date_info);
            expirationInfo = String.format(expirationInfo, Tools.getStringFromDateTime(offer.getOfferExpireDate()));
            expirationTextView.setText(expirationInfo);
        }
    }

    @Override
    public void onDestroy() {
        // The unbinder comes from initializeUI, so onDestroy relies on onCreate having reached it.
        super.onDestroy();
        // Unbind view
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        // The screen view is reported on each start, including returns from other screens.
        super.onStart();
        // Track screen view
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_REDEEM_SCREEN_DETAIL));
    }

    // ---------------------------------------------------------------------- //
    // --------------------------  OPERATIONS  -------------------------- //
    // ---------------------------------------------------------------------- //

    /**
     * {@inheritDoc}
     */
    @Override
    public void notificationPosted(String operationIdentifier, Object response) {

        // Default
        super.notificationPosted(operationIdentifier, response);

        // Manage notification returned from toolbox
        if (AcceptOfferJsonOperation.OPERATION_ID.equals(operationIdentifier)) {

            // Hide progress
            hideProgressDialog();

            // JSON parser object
            JSONParser jsonParser = JSONParserResponse.getJSONParser(response);
            // Only a response parsed as the accept operation is handled; any other parser type
            // leaves the screen as it is.
            if (jsonParser instanceof AcceptOfferJsonOperation) {
                // The success callback is given here, and null is passed for processResponse's
                // other callback.
                processResponse((AcceptOfferJsonOperation) jsonParser, new Runnable() {
                    @Override
                    public void run() {
                        // Continue on the next pass of the message queue
                        new Handler().postDelayed(new OfferAcceptRunnable(OfferDetailsActivity.this), 1L);
                    }
                }, null);
            }
        }
    }

    // ---------------------------------------------------------------------- //
    // -----------------------  CLASS METHODS  ---------------------------- //
    // ---------------------------------------------------------------------- //

    /**
     * {@inheritDoc}
     */
    @Override
    public void setup() {

        // Create and assign a new offer details process to the current activity process
        setProcess(OfferDetailsProcess.newInstance(this));

        // Get offer details from intent
        Intent intent = getIntent();
        // If the intent or the extra is missing, offer stays null and onCreate skips every detail
        // field.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                offer = (Offer) extras.getSerializable("PARAMETER_OFFER_DETAILS_OFFER");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializeUI() {
        // The binding created here holds the redeem button listener until onDestroy unbinds it.
        super.initializeUI();
        // Bind view
        unbinder = ButterKnife.bind(this);
    }
}
