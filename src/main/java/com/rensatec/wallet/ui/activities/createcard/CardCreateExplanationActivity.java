/*
 * Shows the details of the catalogue product chosen earlier in the wizard and lets the user start
 * creating that card. onCreate sets up window transitions and runs the base setup. It then calls
 * setup(), which reads the product from wizardInstallation, before initializeUI fills in the
 * title, descriptions, cover image and button label. onClick routes close, create and help actions
 * by the calling screen, the user's first-login state and the session's card list.
 */
package com.rensatec.wallet.ui.activities.createcard;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;
import com.rensatec.wallet.ui.utils.GuiUtils;

public class CardCreateExplanationActivity extends BaseWizardActivity {
    public ImageView cardFrontImage;
    public TextView helpTextView;
    public Button createButton;

    /**
     * Set by setup() from the wizard state; when it is null, the product views stay unfilled but
     * the create and close buttons still get listeners.
     */
    public CatalogueProduct catalogueProduct;

    public ImageButton closeButton;
    /**
     * Simple class name of the launching activity, read from the "ActivityName" extra in onCreate
     * and compared when the close button is clicked.
     */
    public String activityName;


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initializeUI() {
        super.initializeUI();

        this.createButton = findViewById(R.id.createButton);
        this.closeButton = findViewById(R.id.closeButton);
        this.cardFrontImage = findViewById(R.id.cardFrontImage);
        this.helpTextView = findViewById(R.id.helpTextView);

        // Without a product, the help text view never gets a listener, so taps on it are not
        // handled.
        if (this.catalogueProduct != null){
            TextView titleTextView = findViewById(R.id.titleCardCatalogueReceipt);
            TextView description1TextView = findViewById(R.id.description1TextView);
            TextView description2TextView = findViewById(R.id.description2TextView);

            // setTransitionName exists only from API 21; the name lets the card image take part as
            // a shared element in activity transitions.
            if (Build.VERSION.SDK_INT >= 21) {
                this.cardFrontImage.setTransitionName("cardAnimation");
            }

            String cardTitle = this.catalogueProduct.getDescription();
            // Each text is written only when non-empty, otherwise the layout's default text stays.
            if (!TextUtils.isEmpty(cardTitle)) {
                titleTextView.setText(cardTitle);
            }


            helpTextView.setOnClickListener(this);

            String description1 = this.catalogueProduct.getTitleInformation();
            if (!TextUtils.isEmpty(description1)) {
                description1TextView.setText(description1);
            }

            String description2 = this.catalogueProduct.getDescriptionInformation();
            if (!TextUtils.isEmpty(description2)) {
                description2TextView.setText(description2);
            }

            String coverUrl = this.catalogueProduct.getCoverUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                this.toolbox.getImageLoader().loadImageUrl(coverUrl, this.cardFrontImage);
            }
            // Sticker-type products replace the default create button label.
            if(CatalogueUtils.isStickerType(this.catalogueProduct)){
                this.createButton.setText(getString(R.string.sign_up_sticker));
            }
            GuiUtils.animationMaterialButton(this.createButton);
        }

        // These two listeners are set whether or not a product exists, so close and create always
        // reach onClick.
        this.createButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.closeButton)) {
            // When the caller was the choose-list screen, close simply returns to the catalogue
            // list.
            if (activityName.equals(CardCreateChooseListCardActivity.class.getSimpleName()))
            {
                this.navigator.startListCatalogueActivity();
            } else {
                // Worked cases: a first-login user with the update flag set clears it and ends the
                // wizard; a first-login user without it also ends the wizard; any other user
                // clears the flag and opens the carousel. In effect the update flag is false
                // afterwards in every case.
                if(!this.toolbox.getCurrentConfigurationUser().isFirstLogin() ||
                        toolbox.getSession().isUpdateVersion()) {
                    if (this.toolbox.getCurrentConfigurationUser().isFirstLogin()) {
                        toolbox.getSession().setUpdateVersion(false);
                        finishWizard();
                        return;
                    }
                    toolbox.getSession().setUpdateVersion(false);
                } else {
                    if (this.toolbox.getCurrentConfigurationUser().isFirstLogin()) {
                        finishWizard();
                        return;
                    }
                }
                // The carousel receives the wizard's refresh-card flag.
                navigator.startCarouselCards(wizardInstallation.isRefreshCard());
            }
        } else if (v.equals(this.createButton)) {
            // Create does nothing when there is no product or the session has no card list.
            if(this.catalogueProduct != null) {
                CardWalletList cardList = toolbox.getSession().getCardList();
                if (cardList != null) {
                    boolean isSticker = CardListUtils.hasAnyCardStickerAssociable(cardList);
                    boolean isOnline = CardListUtils.hasAnyCardVirtualAssociable(cardList);

                    if (CatalogueUtils.isSticker(this.catalogueProduct)) {
                        if(isSticker) {
                            this.wizardInstallation.setSelectedCatalogueProduct(this.catalogueProduct);
                            // The sticker flow moves to the address step only when a support type
                            // is already set, yet the trace below is sent in either case.
                            if(this.wizardInstallation.getTypeSupport() != null){
                                this.wizardInstallation.setFromWizard(false);
                                this.navigator.startWizardStep3Address();
                            }
                            // The trace details are stored in the session first, and the next line
                            // sends the session's stored trace.
                            this.toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_CONTRACT_ContractCreateWalletFirstStepSticker", CatalogueUtils.getProductCodeMAT(this.catalogueProduct), 0L);
                            ToolsTracing.notifyTrace(toolbox, toolbox.getSession().getInfoTrace());
                        } else {
                            showInfoMessage(getString(R.string.create_card_no_active_cards_to_associate_to_sticker), -1);
                            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractNoAssociableCards");
                        }
                    } else if (CatalogueUtils.isOnlineCard(this.catalogueProduct)) {
                        if (isOnline) {
                            this.wizardInstallation.setSelectedCatalogueProduct(this.catalogueProduct);
                            this.navigator.startWizardStep3Link();
                        } else {
                            showInfoMessage(getString(R.string.create_card_no_active_cards_to_associate_to_virtual), -1);
                            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractNoAssociableCards");
                        }
                    }
                }
            }
        } else if(v.equals(helpTextView)){
            // Sticker-type products open the mobile payment help; every other product opens the
            // virtual card help.
            if(CatalogueUtils.isStickerType(catalogueProduct)){
                this.navigator.startMobilePaymentHelp();
            }else{
                this.navigator.startVirtualHelpActivity();
            }
        } else {
            // Clicks on any other view fall through to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature must be called before the content view is set, so this runs ahead of the
        // base onCreate that receives the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState, R.layout.activity_card_create_explanation,
                getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE );

        // setup must run first because initializeUI reads catalogueProduct.
        this.setup();
        this.initializeUI();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // activityName is filled only after the UI is built; it is read only later, inside
            // onClick.
            activityName = extras.getSerializable("ActivityName").toString();
        }
        // The session's veiling-showed flag is set every time this screen is created.
        this.toolbox.getSession().setVeilingShowed(true);
    }

    @Override
    public void onHeaderBarBackButtonClick() {
        // Back opens the catalogue list and finishes this screen, so it is not left on the stack.
        this.navigator.startListCatalogueActivity();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restore flag is cleared on every resume, including a return from a later screen.
        this.wizardInstallation.setNeedsRestore(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_CONTRACT_CARD_DETAIL));
    }

    @Override
    public void setup() {
        super.setup();
        // The product comes from the wizard state saved when the user picked it in the catalogue.
        this.catalogueProduct = this.wizardInstallation.getSelectedCatalogueProduct();
    }
}
