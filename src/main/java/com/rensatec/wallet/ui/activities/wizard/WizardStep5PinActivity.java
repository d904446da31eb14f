/*
 * Runs the PIN step of the card wizard: the user types the PIN twice, and on continue both entries
 * are checked for emptiness and equality. A valid PIN is traced according to the wizard origin,
 * stored in the shared wizard bundle, and step 6 is opened. Begin/end-editing notifications from
 * the two PIN components move focus between them and hide the keyboard after the second. They are
 * registered in initializeUI and unregistered in onDestroy. The show-PIN toggle reveals or masks
 * both components together.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.components.PinComponent;
import com.rensatec.wallet.ui.components.ShowPinComponent;

public class WizardStep5PinActivity extends BaseWizardActivity implements ShowPinComponent.OnPinComponentClick {


    /**
     * Declare UI components.
     */
    public Button continueButton;
    public PinComponent pin1Component;
    public PinComponent pin2Component;
    public ShowPinComponent showPinComponent;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        /**
         * Call the super method to launch the creation of current view.
         */
        super.onCreate(savedInstanceState, R.layout.activity_wizard_step5, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        this.initializeUI();

        // A non-empty PIN already in the bundle, for example from an earlier pass through this
        // step, is written into both components so they start out matching.
        if(!this.wizardInstallation.getPinCard().equals("")){
            this.pin1Component.setStringPinEditText(this.wizardInstallation.getPinCard());
            this.pin2Component.setStringPinEditText(this.wizardInstallation.getPinCard());
        }
    }

    /**
     * This method sets the references to UI components --> R.id.componentID
     * to their JAVA references.
     */
    @Override
    public void initializeUI() {

        super.initializeUI();

        /**
         * Assign references to UI components --> R.id.componentID to their JAVA references.
         */
        this.continueButton = (Button) this.findViewById(R.id.continueButton);
        this.pin1Component = (PinComponent) this.findViewById(R.id.pin1Component);
        this.pin2Component = (PinComponent) this.findViewById(R.id.pin2Component);
        this.showPinComponent = (ShowPinComponent) this.findViewById(R.id.showPinComponent);
        // Toggle taps on the show-PIN control arrive in onPinClick.
        this.showPinComponent.setOnPinComponentClickListener(this);

        /**
         * Register onClick event and add the OnClickListener in order to react to the user's event.
         */
        this.continueButton.setOnClickListener(this);

        /**
         * Register the current activity like an observer of notifications
         */
        this.toolbox.getNotificationCenter().registerListener("kBeginEditorPinComponent", this);
        // These registrations are paired with the unregister calls in onDestroy, which keeps
        // notifications from reaching a destroyed activity.
        this.toolbox.getNotificationCenter().registerListener("kEndEditorPinComponent", this);

        FontUtils.setTextStyle((TextView) this.findViewById(R.id.wizardStep5Description), R.string.wizard_step5_pay_with_mobile_style, Typeface.BOLD, Color.TRANSPARENT, -1);
    }

    @Override
    public void onClick(View v) {
        /**
         * Add the corresponding reaction to a specific View.
         */
        if(v.equals(this.continueButton)) {

            int eMessage = 0;
            boolean error = false;
            // Checks run in order: both empty gives pin_empty. Otherwise any difference gives
            // pin_not_equals; for example "1234" against "1243". One empty and one filled also
            // fails the equality check.
            if(this.pin1Component.bothEmpty(this.pin2Component)) {
                eMessage = R.string.pin_empty;
                error = true;
            }
            else if(!this.pin1Component.equalsValue(this.pin2Component.getStringPinEditText())){
                eMessage = R.string.pin_not_equals;
                error = true;
            }
            if(error) {
                this.showErrorMessage(getString(eMessage));
            }
            else {

                String pin = this.pin1Component.getStringPinEditText();

                // A null PIN after validation ends the click with no message and no navigation.
                if (pin != null) {

                    //tracing
                    if(wizardInstallation != null) {
                        // In the wizard flow the code follows the support type; any type other
                        // than HCE or STICKER leaves the code empty, and no trace is sent.
                        if(wizardInstallation.isFromWizard()){
                            WizardInstallationWalletBundle.TYPE_SUPPORT_CARD card = wizardInstallation.getTypeSupport();
                            String code = "";
                            if(card.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.HCE)){
                                code = "WizzardSetPINHCE";
                            }
                            else if(card.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.STICKER)){
                                code = "WizzardSetPINSticker";
                            }

                            if(!TextUtils.isEmpty(code)) {
                                ToolsTracing.notifyTrace(this.toolbox, code);
                            }
                        }
                        else{
                            // Deferred flow: the session's info trace is updated only when a
                            // catalogue product is selected. The notifyTrace below is sent either
                            // way, with whatever info the session holds.
                            String code = "DeferredContractSetPIN";
                            if(!TextUtils.isEmpty(code)){
                                CatalogueProduct catalogueProduct = wizardInstallation.getSelectedCatalogueProduct();
                                String dimension = "";
                                if(catalogueProduct != null){
                                    dimension = CatalogueUtils.getProductCodeMAT(catalogueProduct);
                                    toolbox.getSession().setInfoTraceMATGA(code,null,null,dimension,dimension,0L);
                                }
                            }
                            ToolsTracing.notifyTrace(this.toolbox, "DeferredContractSetPIN", this.toolbox.getSession().getInfoTrace());
                        }
                    }


                    // The PIN is stored before step 6 starts. This activity is not finished, so
                    // going back returns here with the fields still filled.
                    this.wizardInstallation.setPinCard(pin);
                    Intent intent = new Intent(this, WizardStep6FinishActivity.class);
                    startActivity(intent);
                }
            }
        }
        else {
            super.onClick(v);
        }
    }

    @Override
    public void notificationPosted(String actionName, Object pushNotification){

        super.notificationPosted( actionName, pushNotification);

        // When the second component starts editing, focus goes to the last cell of the first
        // component.
        if(actionName.equals("kBeginEditorPinComponent")) {
            if (pushNotification instanceof PinComponent) {
                PinComponent pinComponent = (PinComponent) pushNotification;
                if(pinComponent != this.pin1Component && pinComponent == this.pin2Component) {
                    this.pin1Component.requestFocusLastEditText();
                }
            }
        }
        else if(actionName.equals("kEndEditorPinComponent")) {

            if (pushNotification instanceof PinComponent) {
                PinComponent pinComponent = (PinComponent) pushNotification;
                // Finishing the first component moves the cursor into the second; finishing the
                // second hides the soft keyboard.
                if(pinComponent == this.pin1Component) {
                    this.pin2Component.setCursorInNextPosition();
                }
                else if(pinComponent == this.pin2Component) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.pin2Component.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /**
         * Unregister the current activity of notifications observers.
         */
        toolbox.getNotificationCenter().unregisterListener("kBeginEditorPinComponent", this);
        this.toolbox.getNotificationCenter().unregisterListener("kEndEditorPinComponent", this);
    }

    @Override
    public void onPinClick() {
        // The single checkbox state is applied to both components, so they are always shown or
        // masked alike.
        boolean visible = this.showPinComponent.isCkecked();
        this.pin1Component.showPINData(visible);
        this.pin2Component.showPINData(visible);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Traced on every start, including when the user returns here from step 6.
        traceWizardScreenStep5();
    }
}
