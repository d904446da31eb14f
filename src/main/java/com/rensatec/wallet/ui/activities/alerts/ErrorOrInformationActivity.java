package com.rensatec.wallet.ui.activities.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.activities.commons.BaseDialogActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardFinishedActivity;
import com.rensatec.wallet.ui.components.CheckComponent;

/**
 * Shows an error, information or success popup.
 */
public class ErrorOrInformationActivity extends BaseDialogActivity {
    public TextView titleView;
    public TextView descriptionView;
    public TextView secondDescriptionView;
    public CheckComponent noShowAgainCheck;
    public Button acceptButton;

    /**
     * Class attribute that contains the message title.
     */
    public String titleText;
    /**
     * Class attribute that contains the message description.
     */
    public CharSequence descriptionText;
    /**
     * Class attribute that contains the type of message.
     */
    public TYPE_MESSAGE messageType;
    /**
     * Class attribute that contains if we have to show the check that not show again this error.
     */
    public boolean showCheckComponent;
    /**
     * Member attribute that contains the type of popup.
     */
    public int operationType;
    /**
     * Class attribute that contains the font style array.
     */
    public int[] fontStyle;
    /**
     * Class attribute that contains the font color.
     */
    public int fontColor;
    /**
     * Class attribute that contains if we have to change style text from message error
     */
    public String textStyle;
    /**
     * Member attribute that contains if we have to post a notification when the popup is accepted or closed
     */
    public boolean notifyOnAccept;

    /**
     * Enumerator that contains the type of message that can represent.
     */
    public static enum TYPE_MESSAGE{
        INFORMATION, ERROR, SUCCESS
    }

    /**
     * Only acts when both the session and its wizard bundle exist. Otherwise the accept button
     * just closes the popup. The carousel is told whether to refresh cards from the bundle's own
     * flag.
     */
    public void finishWizard(){
        Session session = toolbox.getSession();
         if(session !=null) {
             WizardInstallationWalletBundle wizardInstalationWallet = session.getWizardInstalationWallet();

             if (wizardInstalationWallet != null) {
                 navigator.startCarouselCards(wizardInstalationWallet.isRefreshCard());
                 startActivity(new Intent(this, WizardFinishedActivity.class));
             }
         }
    }

    /**
     * This method initialices the UI components.
     */
    @Override
    public void initializeUI() {
        super.initializeUI();

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(com.rensatec.bbvawalletco.R.id.description1Error);
        secondDescriptionView = findViewById(com.rensatec.bbvawalletco.R.id.description2Error);
        noShowAgainCheck = findViewById(com.rensatec.bbvawalletco.R.id.noShowAgain);
        acceptButton = findViewById(com.rensatec.bbvawalletco.R.id.acceptButton);
        ImageView icoAlert = findViewById(com.rensatec.bbvawalletco.R.id.icoAlert);

        //Set the listeners to the buttons
        acceptButton.setOnClickListener(this);

        //Show the title message
        if(titleText!=null && !titleText.trim().equals("")){
            titleView.setText(titleText);
        }else{
            titleView.setVisibility(View.GONE);
        }

        //Show the description message
        if(descriptionText!=null && !descriptionText.toString().trim().equals("")){
            descriptionView.setText(descriptionText);
        }else{
            descriptionView.setVisibility(View.GONE);
        }

        // The second description is never filled here, so it always stays hidden.
        secondDescriptionView.setVisibility(View.GONE);

        // Show/Hide the check not message again
        if(showCheckComponent){
            noShowAgainCheck.setVisibility(View.VISIBLE);
        }else{
            noShowAgainCheck.setVisibility(View.GONE);
        }

        // Styling only touches the first description. It runs only when a style string was passed,
        // and fontStyle may still be null if the caller sent no array.
        if(textStyle != null) {
            FontUtils.setTextStyle(descriptionView, textStyle, fontStyle, fontColor, -1);
        }
    }

    @Override
    public void onClick(View v) {
        // operationType is -1 when the extra is absent, which falls to the default branch and only
        // closes. With no intent at all it stays 0, which opens the login screen instead.
        if (v.equals(acceptButton)){
            //Action depends on the operation type received from the caller
            switch (operationType){
                case 0:
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // Types 15 and 3 both log out here, but only 15 also logs out on the back key.
                case 15:
                case 3:
                    doLogOutAndGoLoginActivity();
                    break;
                case 38:
                    finishWizard();
                    break;
                case 2:
                    navigator.startCarouselCards(true);
                    break;
                case 4:
                    toolbox.getNotificationCenter().postNotification("kNotificationActivateSoftokenNotification", null);
                    break;
                case 5:
                    toolbox.getNotificationCenter().postNotification("kNotificationActivateSoftokenErrorRequestCardNotification", null);
                    break;
                // The preference is written only when the check was shown, so a hidden check
                // leaves the stored setting untouched. A ticked box stores false, meaning the
                // warning stops showing.
                case 33:
                    //Don't show again the warning
                    if(noShowAgainCheck.getVisibility()==View.VISIBLE){
                        toolbox.getSession().setShowWarningTelephone(!noShowAgainCheck.isChecked());
                    }
                    break;
                case 34:
                    toolbox.getNotificationCenter().postNotification("kChangeLanguageNotification", null);
                    break;
                case 35:
                    //Don't show again the warning
                    if(noShowAgainCheck.getVisibility()==View.VISIBLE){
                        toolbox.getSession().setShowWarningMail(!noShowAgainCheck.isChecked());
                    }
                    break;
                case 36:
                    //Don't show again the warning
                    if(noShowAgainCheck.getVisibility()==View.VISIBLE){
                        toolbox.getSession().setShowWarningTelephoneAndMail(!noShowAgainCheck.isChecked());
                    }
                    break;
                default:
                    break;
            }
            // Posted for every operation type, after its own action and before closing.
            if(notifyOnAccept) {
                toolbox.getNotificationCenter().postNotification("kNotificationAcceptErrorPopup", null);
            }

            finish();
        }else{
            super.onClick(v);
        }
    }

    /**
     * This method is called at the moment that this activity is created.
     *
     * @param savedInstanceState Contains the last state saved from the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Setup the activity
        setup();

        // setup has already run, so messageType is known. The chosen layout must be passed to
        // super.onCreate, and initializeUI can only find views after that.
        int id_header_fragment = 0;
        // A null type, like ERROR, falls back to the error layout.
        if(messageType!=null){
            switch (messageType){
                case INFORMATION:
                    id_header_fragment = com.rensatec.bbvawalletco.R.layout.custom_popup_information;
                    break;
                case SUCCESS:
                    id_header_fragment = com.rensatec.bbvawalletco.R.layout.custom_popup_success;
                    break;
                case ERROR:
                default:
                    id_header_fragment = com.rensatec.bbvawalletco.R.layout.custom_popup_error;
                    break;
            }
        }else{
            id_header_fragment = com.rensatec.bbvawalletco.R.layout.custom_popup_error;
        }

        super.onCreate(savedInstanceState, id_header_fragment, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);

        //Initialize the components
        initializeUI();
    }

    /**
     * Handles the back button: notifies it if needed and logs out when the popup requires it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Check that the pressed button is the return
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back posts its own notification, distinct from the one sent on accept.
            if(notifyOnAccept) {
                toolbox.getNotificationCenter().postNotification("kNotificationBackErrorPopup", null);
            }

            // Only type 15 forces a logout on back, and the key is consumed. Every other type gets
            // the default back behaviour.
            if(operationType==15){
                doLogOutAndGoLoginActivity();

                finish();
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This method setups the activity, if needs get parameters or whatever it is done here.
     */
    @Override
    public void setup() {
        super.setup();

        //Check if we have data in the intent
        Intent intent = getIntent();

        // Without an intent every field keeps its Java default: null texts and type, false flags,
        // operationType 0.
        if(intent!=null){
            //Get the title
            titleText = intent.getStringExtra("PARAMETER_TITLE_STRING_ERROR_OR_INFORMATION");
            //Get the description
            descriptionText = intent.getCharSequenceExtra("PARAMETER_DESCRIPTION_STRING_ERROR_OR_INFORMATION");
            //Get if we try to show the check not show again
            showCheckComponent = intent.getBooleanExtra("PARAMETER_CHECKCOMPONENT_ERROR_OR_INFORMATION", false);
            notifyOnAccept = intent.getBooleanExtra("PARAMETER_NOTIFICATION_ERROR_OR_NOT", false);
            //Get the type of message
            messageType = (TYPE_MESSAGE) intent.getSerializableExtra("PARAMETER_IS_ERROR_MESSAGE");
            //Get the type of operation
            operationType = intent.getIntExtra("PARAMETER_TYPE_OPERATION_POPUP_ERROR", -1);
            //Get the font style
            fontStyle = intent.getIntArrayExtra("PARAMETER_FONT_STYLE_ERROR_OR_INFORMATION");
            //Get the font color
            fontColor = intent.getIntExtra("PARAMETER_COLOR_FONT_STYLE_ERROR_OR_INFORMATION", 0);
            //Get if we have to change style
            textStyle = intent.getStringExtra("PARAMETER_TEXT_CHANGE_STYLE_ERROR_OR_INFORMATION");
        }
    }
}
