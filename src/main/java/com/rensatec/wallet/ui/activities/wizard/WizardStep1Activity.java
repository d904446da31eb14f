/*
 * Runs the first wizard screen: it marks the installation as coming from the wizard, shows an
 * alternate subtitle when notifications are off, and decides where the user goes next when
 * continue is pressed. A usable soft token comes first. Without a stored seed and serial, or when
 * the stored token fails to load, the token is deleted and the user is sent to soft-token
 * activation instead. With a token, cards are requested and the sticker catalogue product decides
 * between finishing the wizard and opening the card-creation explanation. Back navigation is
 * blocked both through goBack and by consuming key releases.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsSoftToken;
import com.rensatec.wallet.tools.ToolsTracing;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

public class WizardStep1Activity extends BaseWizardActivity
{
    public Button continueButton;

    /**
     * Set in onCreate from the toolbox; the catalogue checks in onClick read this field, not the
     * local session fetched there.
     */
    public Session session;


    @Override
    public void goBack()
    {
        // Intentionally empty, this wizard doesn't have back
    }

    @Override
    public void initializeUI()
    {
        super.initializeUI();

        TextView titleStepTextView = (TextView) findViewById(R.id.titleStep);
        TextView subTitleStepTextView = (TextView) findViewById(R.id.subtitleStep);

        // Flags the shared installation state so later screens can tell they were reached from
        // this wizard, as the sticker explanation screen does when choosing its traced screen
        // name.
        wizardInstallation.setFromWizard(true);

        if (!wizardInstallation.isActivateNotifications())
        {
            subTitleStepTextView.setText(getString(R.string.wizard_step_1_subtitle_error));
        }

        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        FontUtils.setTextStyle(subTitleStepTextView, R.string.wizard_step1_description_style, 1, 0, -1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_wizard_step1, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE);

        session = toolbox.getSession();

        initializeUI();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(continueButton)) {
            ToolsTracing.notifyTrace(toolbox, "WizardActivateCardNotifications");
            Session session = toolbox.getSession();
            TokenPub token = null;
            // Both seed and serial must be non-empty before a stored token is loaded; a null
            // session goes straight to the activation branch below.
            if (session != null && !TextUtils.isEmpty(session.getTokenSeed()) && !TextUtils.isEmpty(session.getTokenSerialNumber())){
                token = ToolsSoftToken.getLoadedVinToken(ToolsSoftToken.getVinTokenCore());
                if (token!=null){
                    //do the request cards
                    pendingRequestCards = true;
                    // The card request starts here, before the catalogue decision below, and the
                    // flag marks it as pending.
                    requestCards(null);
                }
                else {
                    ToolsSoftToken.deleteToken();
                }
            }
            // Reached when the seed or serial is missing or the stored token failed to load.
            if (token==null){
                //missing seed or serial number, so we need to generate a new one...
                ToolsSoftToken.deleteToken();

                application.setLogged(true);
                navigator.startActivateSoftokenActivity();
                finish();
                return;
            }

            CatalogueProductsList catalogueProductsList = this.session.getCatalogueProductsList();
            if (catalogueProductsList != null && !catalogueProductsList.isEmpty()) {
                CatalogueProduct catalogueProduct = catalogueProductsList.getProductById("STICKER");
                wizardInstallation.setSelectedCatalogueProduct(catalogueProduct);
                // The wizard ends without the sticker flow when there is no sticker product, the
                // device supports mobile payment, the sticker count is not zero, or no card can
                // take a sticker; only otherwise is card creation explained.
                if (catalogueProduct == null || ToolsDevice.canHaveMobilePayment()
                        || CardListUtils.getCardWalletStickerCount(this.session.getCardList()) != 0
                        || !CardListUtils.hasAnyCardStickerAssociable(this.session.getCardList())) {
                    finishWizard();
                } else {
                    navigator.startCardCreateExplanation(this.getClass().getSimpleName());
                }
            } else {
                finishWizard();
            }
            return;

        }
        super.onClick(v);
    }


    /**
     * Consumes every key release, so the user can't go back from this screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_WIZARD_NOTIFICATIONS));

        // Cleared on every start rather than once in onCreate, so it is reset again each time the
        // user returns to this screen.
        this.getSession().setShowNotificationAlertExplanation(false);
    }
}
