/*
 * Shows one promotion's detail screen. The promotion id and coordinates arrive as intent extras,
 * and a detail request is sent through the PromotionProcess. The reply comes back later in
 * onNotificationPosted, which fills the header, description and legal-conditions components and
 * then reveals them. Until that reply is drawn, the content stays invisible and a progress dialog
 * is shown. onCreate runs setup before initializeUI because the request sent in initializeUI needs
 * the process and the id that setup stores. The two buttons open the help-line call and the store
 * list, and the conditions link opens the promotion's conditions URL.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.enpp.operations_glomo.promotions.RetrievePromotionDetailJsonOperation;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.PromotionProcess;
import com.rensatec.wallet.model.utils.PromotionUtils;
import com.rensatec.wallet.tools.LocationUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.PromotionDescriptionComponent;
import com.rensatec.wallet.ui.components.PromotionHeaderComponent;
import com.rensatec.wallet.ui.components.PromotionLegalConditionsComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Locale;

public class PromotionDetailActivity extends BaseProcessActivity<PromotionProcess> implements
        PromotionLegalConditionsComponent.ConditionsLinkClickListener {

    // ******************************************* ELEMENTS BINDING ******************************************** //

    @BindView(R.id.promotionHeaderComponent) public PromotionHeaderComponent promotionHeaderComponent;
    @BindView(R.id.promotionDescriptionComponent) public PromotionDescriptionComponent promotionDescriptionComponent;
    @BindView(R.id.promotionLegalConditions) public PromotionLegalConditionsComponent promotionLegalConditions;
    @BindView(R.id.callBBVAText) public TextViewNative callBBVAText;
    @BindView(R.id.containerViewPlaces) public CardView containerViewPlaces;

    // ****************************************** ELEMENTS DECLARATION ***************************************** //

    public double latitude;
    /**
     * latitude and longitude are read in setup; when an extra is absent, Bundle.getDouble yields
     * 0.0. setContentVisibility uses them to decide whether the places card appears.
     */
    public double longitude;
    public String promotionId;
    /**
     * Set only by drawPromotionData and null until a detail reply has been drawn;
     * onViewPlacesClicked checks it before navigating.
     */
    public Promotion promotion;
    public Unbinder unbinder;

    // ******************************************* OVERRIDE METHODS ******************************************** //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views are not usable until initializeUI runs ButterKnife.bind, so nothing here
        // touches them.
        super.onCreate(savedInstanceState, R.layout.activity_promotion_detail,
                getString(R.string.promotions_detail_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_PROMOTION_DETAIL));
        setup();
        initializeUI();
    }

    @Override
    public void setup()
    {
        super.setup();
        // The dialog stays up until onNotificationPosted receives the detail reply.
        showProgressDialog();
        setProcess(PromotionProcess.newInstance(this));

        Bundle bundle = getIntent().getExtras();
        // Extras are read only when the id key exists. Otherwise promotionId stays null and both
        // coordinates stay 0.0, and the detail request is still sent with that null id.
        if(bundle != null && bundle.containsKey("PARAMETER_PROMOTION_ID"))
        {
            promotionId = bundle.getString("PARAMETER_PROMOTION_ID");
            latitude = bundle.getDouble("PARAMETER_PROMOTION_LATITUDE");
            longitude = bundle.getDouble("PARAMETER_PROMOTION_LONGITUDE");
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);

        // Get the promotion information.
        if (getProcess() != null) {
            // The request is asynchronous and its reply arrives in onNotificationPosted; it is
            // skipped when no process was set.
            getProcess().invokeRetrievePromotionDetailJsonOperation(promotionId, latitude, longitude);
        }

        // Hide the content.
        setContentVisibility(false);

        // Initialize the calls.
        String phoneNumber = PromotionUtils.getHelpPhoneNumber();
        // The help-line number is formatted into a localized string; onCallClickBtn dials the same
        // number.
        String call = String.format(Locale.getDefault(), getString(R.string.promotions_bbva_call), phoneNumber);
        callBBVAText.setText(call);
    }

    @Override
    public void onNotificationPosted(String operation, Object response) {
        super.onNotificationPosted(operation, response);
        // Only the detail operation is handled here. The dialog is hidden before the reply is
        // parsed, so it closes even when the parser is of another type.
        if ("BBVA.Buzz.RetrievePromotionDetailJsonOperation".equals(operation)) {
            hideProgressDialog();
            JSONParser parser = JSONParserResponse.getJSONParser(response);
            if (parser instanceof RetrievePromotionDetailJsonOperation) {
                final RetrievePromotionDetailJsonOperation operationJson =
                        (RetrievePromotionDetailJsonOperation)parser;
                // drawPromotionData runs through the Runnable handed to processResponse, and no
                // other action is supplied (null).
                processResponse(operationJson, new Runnable() {
                    @Override
                    public void run() {
                        drawPromotionData(operationJson.getPromotion());
                    }
                }, null);
            }
        }
    }

    // ****************************************** CALL CLICK ACTION MANAGE ***************************************** //

    @OnClick(R.id.callBBVAButton)
    public void onCallClickBtn() {
        String phone = PromotionUtils.getHelpPhoneNumber();
        showCallTelephone(null, phone);
    }

    @OnClick(R.id.viewPlacesButton)
    public void onViewPlacesClicked() {
        // Navigates only once a promotion has been drawn and it has at least one store. Before the
        // reply arrives, or when the store list is empty, an info message is shown instead.
        if (promotion != null && promotion.getStores() != null && !promotion.getStores().isEmpty()) {
            navigator.startStoreList(promotion.getCommerceInformation(), promotion.getStores());
        } else {
            showInfoMessage(getString(R.string.promotions_detail_no_places), -1);
        }
    }

    // ****************************************** CUSTOM METHODS ******************************************** //

    public void drawPromotionData(Promotion promotion) {
        // A null promotion leaves the three content components invisible and the conditions
        // listener unset.
        if (promotion != null) {
            this.promotion = promotion;

            // Render header data.
            promotionHeaderComponent.renderPromotionHeaderData(application, this.promotion);

            // Render description data.
            promotionDescriptionComponent.renderPromotionDescriptionData(promotion);

            // Update the legal conditions text.
            promotionLegalConditions.renderTermsAndConditions(promotion);
            // The listener is registered only once a promotion exists, so onConditionsLinkClicked
            // has a promotion to read the URL from.
            promotionLegalConditions.setConditionsLinkClickListener(this);

            // Show all content.
            setContentVisibility(true);
        }
    }

    /**
     * The components use INVISIBLE rather than GONE, so they keep their layout space while hidden.
     * The places card ignores the visible flag and depends only on the coordinates from setup:
     * with valid coordinates it shows even while the content is hidden, otherwise it is GONE.
     */
    public final void setContentVisibility(boolean visible) {
        promotionHeaderComponent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        promotionDescriptionComponent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        promotionLegalConditions.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (LocationUtils.isValidLocation(latitude, longitude)) {
            containerViewPlaces.setVisibility(View.VISIBLE);
        } else {
            containerViewPlaces.setVisibility(View.GONE);
        }

    }

    // ****************************************** INTERFACE METHODS ******************************************** //

    @Override
    public void onConditionsLinkClicked() {
        navigator.startPromotionConditions(promotion.getLegalConditionsUrl());
    }

}
