/*
 * Shows a yes/no popup whose title, description, image and button actions depend on an integer
 * operation type passed in the launching intent, along with optional button labels, description,
 * phone number and a notification flag. onCreate reads the extras in setup before initializeUI,
 * because initializeUI picks its texts from those fields and fills missing ones with defaults.
 * onClick then picks an action for the same operation type, such as logging out, opening a store
 * page, dialing, or opening a system settings screen. Settings screens are opened for a result,
 * and onActivityResult closes the popup with RESULT_OK when one returns. The permission callbacks
 * handle request code 5 by dialing on grant and tracing a refusal.
 */
package com.rensatec.wallet.ui.activities.alerts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.app.InfoTrace;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseDialogActivity;
import com.rensatec.wallet.ui.activities.startup.SplashActivity;

/**
 * Serves as its own click listener for both buttons and as the permission callback target, so
 * button taps and permission results all come back into this class.
 */
public class YesOrNotInformationActivity extends BaseDialogActivity implements PermissionPresenter.PermissionCallbacks {

    public Button yesButton;
    public Button noButton;
    public TextView titleView;
    public TextView descriptionView;
    public TextView secondDescriptionView;
    public ImageView errorImage;

    /**
     * Holds the value of the PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT extra and selects the
     * branch in initializeUI, onClick, onKeyDown and the back handling; it is 0 when the extra is
     * absent, which falls to the default branches.
     */
    public int operationType;
    public String yesText;
    public String noText;
    public String descriptionText;
    public String phoneNumber;
    /**
     * When true, each tap on either button also posts a yes or no notification through the
     * notification center after the button's own action.
     */
    public boolean sendNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setup and initializeUI so the custom layout exists when findViewById
        // looks up the views; the header bar is hidden and the title left empty.
        super.onCreate(savedInstanceState, R.layout.custom_selector_yer_or_not, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
        setup();
        initializeUI();
        callPermisssions();
    }

    @Override
    public void setup(){
        super.setup();
        Intent intent = getIntent();
        // With no intent, every field keeps its Java default: type 0, null texts and no
        // notification.
        if(null != intent){
            operationType = intent.getIntExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT",0);
            yesText = intent.getStringExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT");
            noText = intent.getStringExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT");
            descriptionText = intent.getStringExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT");
            phoneNumber = intent.getStringExtra("PARAMETER_TELEPHONE_TEXT_OPERATION_POPUP_YES_OR_NOT");
            sendNotification = intent.getBooleanExtra("PARAMETER_NOTIFICATION_OPERATION_POPUP_YES_OR_NOT",false);
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        titleView = (TextView) findViewById(R.id.titleError);
        descriptionView = (TextView) findViewById(R.id.description1Error);
        secondDescriptionView = (TextView) findViewById(R.id.description2Error);
        yesButton = (Button) findViewById(R.id.yesButton);
        noButton = (Button) findViewById(R.id.noButton);
        errorImage = (ImageView) findViewById(R.id.imageView);

        // A null label leaves the text set in the layout, so callers only pass the labels they
        // want to change.
        if (null != yesText) {
            yesButton.setText(yesText);
        }

        if (null != noText) {
            noButton.setText(noText);
        }

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        String operationTypeMessage;
        // Java matches cases by value, so the default branch placed mid-switch still only runs for
        // types without their own case, such as 0, 46 and 51.
        switch (operationType) {
            case 26:
                operationTypeMessage = getString(R.string.warning_lock_card_title);
                titleView.setText(operationTypeMessage);
                // A description from the intent takes priority; only a missing one is replaced,
                // and the chosen text is stored back into descriptionText.
                if (descriptionText == null) {
                    descriptionText = getString(R.string.warning_lock_card_explanation);
                }
                descriptionView.setText(descriptionText);
                errorImage.setBackgroundResource(R.drawable.eyes_popup);
                errorImage.setVisibility(View.VISIBLE);
                break;
            default:
                operationTypeMessage = getString(R.string.information);
                titleView.setText(operationTypeMessage);
                if (null != descriptionText) {
                    descriptionView.setText(descriptionText);
                }

                errorImage.setVisibility(View.GONE);
                break;
            case 18:
                // Uses the passed phone number unless it is null or empty, in which case
                // ConfigurationUtils.getLineBbvaPhone supplies it; dialPhone applies the same
                // rule, so the title and the dialed number match.
                String phone = (null != phoneNumber) && !phoneNumber.equals("")?phoneNumber:ConfigurationUtils.getLineBbvaPhone();
                operationTypeMessage = getString(R.string.call) + " "+ Tools.formatPhoneNumberWithSpaces(phone);
                titleView.setText(operationTypeMessage);
                if (descriptionText == null) {
                    descriptionText = getString(R.string.phone_call_view_message);
                }
                descriptionView.setText(descriptionText);
                break;

            case 15:
                operationTypeMessage = getString(R.string.attention);
                titleView.setText(operationTypeMessage);
                // The description here ignores descriptionText and depends only on whether the
                // session is in SSO mode.
                if(toolbox.getSession().isSsoMode()){
                    descriptionView.setText(getString(R.string.want_to_close_sso_session));
                } else {
                    descriptionView.setText(getString(R.string.want_to_close_session));
                }
                break;

            case 40:
                operationTypeMessage = getString(R.string.information);
                titleView.setText(operationTypeMessage);
                if (descriptionText == null) {
                    descriptionText = getString(R.string.payment_contactless_component_information_link_text1);
                }
                descriptionView.setText(descriptionText);
                break;

            case 22:
                operationTypeMessage = getString(R.string.information);
                titleView.setText(operationTypeMessage);
                if (descriptionText == null) {
                    descriptionText = getString(R.string.no_application_to_youtube);
                }
                descriptionView.setText(descriptionText);
                break;

            case 25:
                operationTypeMessage = getString(R.string.information);
                titleView.setText(operationTypeMessage);
                if (descriptionText == null) {
                    descriptionText = getString(R.string.foursquare_description);
                }
                descriptionView.setText(descriptionText);
                break;

            case 9:
                operationTypeMessage = getString(R.string.information);
                titleView.setText(operationTypeMessage);
                descriptionView.setText(getString(R.string.payment_nfc_undo_link));
                break;
            case 23:
            case 47:
                operationTypeMessage = getString(R.string.information);
                titleView.setText(operationTypeMessage);
                // These types show descriptionText as passed, with no default text filled in.
                descriptionView.setText(descriptionText);
                break;
            case 52:
                // Opens this app's system settings screen straight away
                Intent appSettingsIntent = new Intent();
                appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                // The request code is the type itself, 52, which onActivityResult lists, so the
                // popup closes with RESULT_OK when the settings screen returns.
                startActivityForResult(appSettingsIntent, operationType);
                break;

            case 49:
            case 50:
                String titleString = getString(R.string.information);

                titleView.setText(titleString);
                descriptionView.setText(descriptionText);
                break;
        }
        // The second description line is hidden for every type.
        secondDescriptionView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing the tapped view against the stored button fields, so
        // initializeUI must have run before any click.
        if (v.equals(yesButton)) {
            switch (operationType) {
                case 15:
                    ToolsTracing.notifyTrace(toolbox, "LogOutOperation");
                    // The end-timer notification is posted only when a session exists, it is the
                    // first mobile payment activation session, and the activating timeout was
                    // canceled.
                    if ((null != getSession()) && (getSession().isFirstSessionMobilePaymentActivation())) {
                        if ((getSession().isActivatingTimeoutCanceled())) {
                            toolbox.getNotificationCenter().postNotification("kNotificationEndTimerTohu", null);
                        }
                    }

                    doLogOut(true);
                    finish();
                    break;
                case 9:
                // For these types the yes button does nothing and the popup stays open.
                case 40:
                    break;
                default:
                    finish();
                    break;
                case 46:
                    // Card details are started without finish, so this popup remains under the new
                    // screen.
                    navigator.startCardDetails();
                    break;

                case 26:
                    // Without a selected card the tap has no effect; with one, it traces the tap
                    // and shows a progress dialog while the popup stays open.
                    if(toolbox.getSession().getSelectedCard() !=null){
                        ToolsTracing.notifyTrace(toolbox, "DropOutButton");
                        showProgressDialog();
                    }
                    break;
                case 23:
                    String urlMarketWallet = ConfigurationUtils.getUrlMarketWallet();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(urlMarketWallet));
                    // FLAG_ACTIVITY_NO_HISTORY keeps the opened store page out of the back stack
                    // once the user leaves it.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(marketIntent);
                    break;
                case 25:
                    Intent foursquareIntent = new Intent(Intent.ACTION_VIEW);
                    String url = "https://play.google.com/store/apps/details?id=com.foursquare.robin";
                    foursquareIntent.setData(Uri.parse(url));
                    startActivity(foursquareIntent);
                    finish();
                    break;
                case 22:
                    Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                    youtubeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube"));
                    startActivity(youtubeIntent);
                    finish();
                    break;
                case 49:
                    Intent i4 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The request code 49 matches onActivityResult, so returning from location
                    // settings closes the popup with RESULT_OK.
                    startActivityForResult(i4, 49);
                    break;
                case 18:
                    dialPhone();
                    break;
                case 47:
                    Intent i44 = new Intent(Settings.ACTION_DATE_SETTINGS);
                    // Uses request code 48 rather than the type 47; 48 is also in the
                    // onActivityResult list, so returning from date settings closes the popup.
                    startActivityForResult(i44, 48);

                    break;

                case 50:
                case 51:
                    Intent unlockAppIntent = new Intent();
                    unlockAppIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    unlockAppIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    // The request code equals the type, 50 or 51, and both are handled in
                    // onActivityResult.
                    startActivityForResult(unlockAppIntent, operationType);
                    break;
            }
            // Runs after the switch for every type, including those that already called finish,
            // since finish does not stop the method.
            if (sendNotification) {
                toolbox.getNotificationCenter().postNotification("kNotificationYesPopupYesOrNot", null);
            }
        } else if (v.equals(noButton)) {
            // For type 23 a refusal restarts SplashActivity with CLEAR_TOP and the
            // PARAMETER_SPLASH_ACTIVITY extra, which the back key also does.
            if (operationType == 23) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("PARAMETER_SPLASH_ACTIVITY", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            if (sendNotification) {
                toolbox.getNotificationCenter().postNotification("kNotificationNoPopupYesOrNot", null);
            }
        } else {
            // Views other than the two buttons fall through to the base dialog's click handling.
            super.onClick(v);
        }
    }

    /**
     * Opens the dialer with the given phone number, or the configured line if none was given, and closes the popup.
     */
    public final void dialPhone(){

        // An empty string counts as missing just like null, so the configured line is dialed in
        // both cases.
        String phone = (null == phoneNumber) || phoneNumber.equals("") ? ConfigurationUtils.getLineBbvaPhone() : phoneNumber;
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number goes through Tools.escapePhoneNumber before it is placed after the tel:
        // scheme.
        intent.setData(Uri.parse("tel:" + Tools.escapePhoneNumber(phone)));
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes started from this popup's settings branches close it; resultCode is
        // not checked, so RESULT_OK is set even when the user backs out of settings.
        if (requestCode == 48 ||
                requestCode == 49 ||
                requestCode == 50 ||
                requestCode == 51 ||
                requestCode == 52) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the back key with type 23 is consumed here; for other types the case has no
                // break and falls into the default branch, so the base class handles the key.
                if (operationType == 23) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("PARAMETER_SPLASH_ACTIVITY", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void notificationPosted(String message, Object info) {
        super.notificationPosted(message, info);
    }

    /* ------------------------------------------------------------- */
	/* ------------ PERMISSIONS OVERRIDE METHODS ------------- */

    @Override
    public void showRationale(int permission) {
        Tools.logLine("YesOrNotInformationActivity", "The show rationale");
        // Only permission 5 is asked again after the rationale, and only while permissionApp is
        // set.
        if (permissionApp != null && permission == 5) {
            permissionApp.requestReadPhoneStatePermissionAfterRationale(permission);
        }
    }

    @Override
    public void permissionAccepted(int permission) {
        // A grant for permission 5 dials at once through dialPhone, which also closes the popup.
        if (permission == 5) {
            dialPhone();
            Tools.logLine("YesOrNotInformationActivity", "The ACTION_CALL_PHONE permission accepted");
        }
    }

    @Override
    public void permissionDenied(int permission) {
        if (permission == 5) {
            Tools.logLine("YesOrNotInformationActivity", "The ACTION_PHONE_STATE permission denied");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 5:
                // A null permissionApp is treated like a refusal, so the denial trace and
                // permissionDenied run.
                if (permissionApp != null && permissionApp.verifyGrantedPermission(grantResults)) {
                    permissionAccepted(requestCode);
                } else {
                    InfoTrace infoTrace = toolbox.getSession().getInfoTrace();
                    // Labels the session's InfoTrace with Denegar before sending it as a
                    // PhonePermissions trace, so the trace records the refusal.
                    infoTrace.setLabelGA("Denegar");
                    ToolsTracing.notifyTrace(toolbox, "PhonePermissions", infoTrace);
                    permissionDenied(requestCode);
                }
                break;
            // Other request codes are ignored here and not passed to the base class.
            default:
                break;
        }
    }
}
