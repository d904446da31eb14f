/*
 * Base for the wizard screens. Its four-argument onCreate lays out the screen, finds the step
 * indicator and loads the wizard installation bundle that the steps share through the session.
 * While resumed it listens for step-number click notifications. A click from the view whose id is
 * 1 marks the bundle as needing restore, reopens step 3 and closes this screen. Helpers finish the
 * wizard by showing the card carousel and then the finished screen, and send analytics screen
 * names chosen from the selected product or the support type.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseNotificationsActivity;
import com.rensatec.wallet.ui.components.StepNumberComponent;

import java.util.ArrayList;

public class BaseWizardActivity extends BaseNotificationsActivity {

    /**
     * Assigned in setup from the session and left null when the toolbox or session is missing;
     * only traceWizardScreenStep5 checks it, so the other helpers need it set.
     */
    public WizardInstallationWalletBundle wizardInstallation;

    public StepNumberComponent stepNumber;

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so notifications arrive only
        // while this screen is in the foreground; the key string must match in both places and in
        // notificationPosted.
        toolbox.getNotificationCenter().unregisterListener("kNotificationStepNumberComponenetClickNotification", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbox.getNotificationCenter().registerListener("kNotificationStepNumberComponenetClickNotification", this);
    }

    public void launchWizardStep3() {
        Intent intentWizard = new Intent(BaseWizardActivity.this, WizardStep3LinkActivity.class);
        startActivity(intentWizard);
    }

    public void finishWizard() {
        // The carousel gets the current refresh flag before it is cleared, so one finish uses a
        // pending refresh only once.
        navigator.startCarouselCards(wizardInstallation.isRefreshCard());
        wizardInstallation.setRefreshCard(false);

        // The handler uses the current thread's looper, so the finished screen starts 1 ms later,
        // after the carousel request and after finish() below has already run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseWizardActivity.this, WizardFinishedActivity.class);
                BaseWizardActivity.this.startActivity(intent);
            }
        }, 1L);

        finish();
    }

    @Override
    public void notificationPosted(String name, Object object) {
        super.notificationPosted(name, object);

        if(name.equals("kNotificationStepNumberComponenetClickNotification")) {
            if(object instanceof View) {
                View view = (View)object;
                // Any other view id, and any object that is not a View, is ignored.
                if(view.getId() == 1) {
                    wizardInstallation.setNeedsRestore(true);
                    launchWizardStep3();
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutResID, String title, Enums.HEADER_BAR_CONFIG_TYPE toolbarType) {
        // The order matters: the layout must exist before initUI finds the step indicator, and
        // setup then loads the bundle that later helpers read.
        super.onCreate(savedInstanceState, layoutResID, title, toolbarType);
        this.initUI();
        this.setup();
    }

    public void initUI() {
        this.stepNumber = (StepNumberComponent)this.findViewById(R.id.stepNumberComponent);
    }

    @Override
    public void setup() {
        ToolBox toolbox = this.toolbox;
        // Either early return leaves wizardInstallation unchanged.
        if(toolbox == null) return;
        Session session = toolbox.getSession();
        if(session == null) return;
        this.wizardInstallation = session.getWizardInstalationWallet();
    }

    /**
     * Builds two fixed steps, both with the flag set to true, and marks the bundle's current step
     * number; does nothing if the layout has no step indicator.
     */
    public void refreshStepNumberComponent() {
        if(this.stepNumber != null) {
            ArrayList<StepNumberComponent.Step> steps = new ArrayList<>();
            steps.add(new StepNumberComponent.Step(1, getString(R.string.credit_card_step1), true));
            steps.add(new StepNumberComponent.Step(2, getString(R.string.credit_card_step2), true));

            this.stepNumber.setSteps(steps, wizardInstallation.getStepNumber());
        }
    }

    public void traceWizardScreenStep3() {
        CatalogueProduct selectedProduct = wizardInstallation.getSelectedCatalogueProduct();
        // A missing product counts as not online, so it falls back to the sticker step 3 screen
        // name.
        boolean isOnline = selectedProduct != null && CatalogueUtils.isOnlineCard(selectedProduct);

        ToolsTracing.notifyView(this, getString(isOnline ? R.string.GOOANALYTICS_SCREEN_CONTRACT_ContractVirtualCardSelectAssociatedCard : R.string.GOOANALYTICS_SCREEN_CONTRACT_STICKER_STEP_3));

    }

    public void traceWizardScreenStep5() {
        if(wizardInstallation != null) {

            boolean isFromWizard = wizardInstallation.isFromWizard();
            WizardInstallationWalletBundle.TYPE_SUPPORT_CARD typeSupportCard = wizardInstallation.getTypeSupport();

            // Nothing is traced unless the flow came from the wizard and a support type is set.
            if(typeSupportCard != null && isFromWizard) {
                int screenTracer;

                if(typeSupportCard.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.HCE)) {
                    screenTracer = R.string.GOOANALYTICS_SCREEN_WIZARD_ACTIVATE_MOBILE_PAYMENT_HCE_INSERT_PIN;
                } else if(typeSupportCard.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.STICKER)) {
                    screenTracer = R.string.GOOANALYTICS_SCREEN_WIZARD_ACTIVATE_MOBILE_PAYMENT_STICKER_INSERT_PIN;
                } else {
                    // -1 marks support types other than HCE and STICKER, and the check below then
                    // sends no trace.
                    screenTracer = -1;
                }

                if(screenTracer != -1) {
                    ToolsTracing.notifyView(this, getString(screenTracer));
                }
            }

        }

    }

    public void traceWizardScreenStep6() {
        CatalogueProduct selectedProduct = wizardInstallation.getSelectedCatalogueProduct();
        boolean isOnline = selectedProduct != null && CatalogueUtils.isOnlineCard(selectedProduct);

        // For example, with no selected product isOnline is false and the plain confirm screen
        // name is sent.
        ToolsTracing.notifyView(this, getString(isOnline ? R.string.GOOANALYTICS_SCREEN_CONTRACT_CONFIRM_VIRTUAL : R.string.GOOANALYTICS_SCREEN_CONTRACT_CONFIRM));
    }
}
