/*
 * Screen of the wizard that turns mobile payment on or off for this device and shows its current
 * state. setup reads whether the screen came from the menu before super.onCreate builds the
 * header, and initializeUI then binds views and picks texts by whether any stored product has a
 * sticker. Activation starts on a background thread and continues through callbacks from
 * mobilePaymentManager, which may ask for an OTP, write permission or the default payment app; the
 * answers return through onActivityResult or permissionAccepted. Deactivation waits for the yes
 * answer of a confirmation dialog, delivered as a notification. Session flags and two delayed
 * runnables on the shared handler track the activation timeout, and finishOrRefresh ends each flow
 * by closing the screen or, when opened from the menu, redrawing it.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardIsBlockedJsonOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.security.OTPTohuOperationActivity;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import app.ui.flows.wizard.MobilePaymentTokenRunnable;

import java.util.ArrayList;

/**
 * Besides the wizard base, receives notifications through notificationPosted and permission
 * results through PermissionPresenter.PermissionCallbacks.
 */
public class WizardActivateMobilePaymentActivity extends BaseWizardActivity implements PermissionPresenter.PermissionCallbacks {

    public static final String TAG = WizardActivateMobilePaymentActivity.class.getSimpleName();

    @BindView(R.id.wizardActivateMobilePaymentDeviceName) public TextViewNative wizardActivateMobilePaymentDeviceName;
    @BindView(R.id.wizardActivateMobilePaymentInfoText) public TextViewNative wizardActivateMobilePaymentInfoText;
    @BindView(R.id.wizardActivateMobilePaymentNoStickerWarning) public TextInfoComponent wizardActivateMobilePaymentNoStickerWarning;
    @BindView(R.id.subscribeMobilePaymentContainer) public LinearLayout subscribeMobilePaymentContainer;
    @BindView(R.id.unSubscribeMobilePaymentContainer) public LinearLayout unSubscribeMobilePaymentContainer;
    @BindView(R.id.imageContainer) public ImageView imageContainer;
    @BindView(R.id.helpMobilePaymentInfo) public TextInfoComponent helpMobilePaymentInfo;

    /**
     * Upper-cased brand and model, built in initializeUI and shown in the device-name view and in
     * the deactivation veiling.
     */
    public String deviceName;
    /**
     * Handler created with the activity and shared by the expiry and end-timer runnables;
     * expiredRunnable is removed from it in goToActivateMobilePaymentVeiling,
     * onFinishDigitalizationCardProcess and onDestroy.
     */
    public Handler handler = new Handler();
    /**
     * True only when the extras carry PARAMETER_IS_FROM_MENU set to true; it selects the
     * slide-menu header, the default-payment-app request and whether finishOrRefresh redraws
     * instead of finishing.
     */
    public boolean fromMenu;
    /**
     * Created in onMobilePaymentLoginSuccess and null until then.
     */
    public Runnable expiredRunnable;
    public Runnable endTimerRunnable;
    public Enums.HEADER_BAR_CONFIG_TYPE headerBarConfig;
    public String registrationKey;
    /**
     * Holds the ButterKnife binding made in initializeUI.
     */
    public Unbinder unbinder;

    // --
    // Activity lifecycle.
    // --

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(final Bundle savedInstanceState) {
        // setup must run before super.onCreate because the header configuration it picks is passed
        // to super.onCreate; the layout exists only after that call, so initializeUI comes last.
        this.setup();
        super.onCreate(savedInstanceState, R.layout.activity_wizard_activate_mobile_payment,
                this.getString(R.string.wizard_activate_mobile_payment_title), this.headerBarConfig);
        this.initializeUI();
        // This listener is removed when the end-timer notification arrives, or in onDestroy.
        toolbox.getNotificationCenter().registerListener("kNotificationEndTimerTohu", this);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through goBack, which opens the card carousel instead of returning to the
        // previous screen.
        this.goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.configureElementTabBar(false, true, false, false, false,
                false, false, false);
    }

    @Override
    public void setup() {
        super.setup();

        this.headerBarConfig = Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE;

        // Receive data from previous ACTIVITY
        final Bundle bundle = this.getIntent().getExtras();
        // Without extras or without the key, fromMenu stays false and the header keeps the close
        // button.
        if (bundle != null) {
            if (bundle.containsKey("PARAMETER_IS_FROM_MENU")) {
                this.fromMenu = bundle.getBoolean("PARAMETER_IS_FROM_MENU");
                if (this.fromMenu) {
                    this.headerBarConfig = Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU;
                }
            }
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // Binding needs the layout set by super.onCreate; every @BindView field is null before
        // this line.
        this.unbinder = ButterKnife.bind(this);

        // Init name device
        boolean isStickerSupported = CardListUtils.cardListHasSticker(this.toolbox.getProductsManager().getProductPersistentList());
        // Example: BRAND "abc" and MODEL "z5" give "ABC Z5".
        this.deviceName = String.format("%s %s", Build.BRAND.toUpperCase(), Build.MODEL.toUpperCase());

        // Runs after deviceName is built, because it writes that name into the device-name view.
        this.updateActivationViews();

        // With no sticker among the stored products the no-sticker text is shown and the warning
        // hidden; with a sticker the sticker text is shown along with the warning.
        if (!isStickerSupported) {
            this.wizardActivateMobilePaymentInfoText.setText(R.string.wizard_activate_mobile_payment_no_sticker_text);
            this.wizardActivateMobilePaymentNoStickerWarning.setVisibility(View.GONE);
        } else {
            this.wizardActivateMobilePaymentInfoText.setText(R.string.wizard_activate_mobile_payment_sticker_text);
            this.wizardActivateMobilePaymentNoStickerWarning.setVisibility(View.VISIBLE);
        }

        // The activity handles this click itself in onClick, which opens the help web page.
        this.helpMobilePaymentInfo.setOnClickListener(this);
    }

    public final void updateActivationViews() {
        // A missing session counts as inactive. Active shows the active icon and the unsubscribe
        // container, inactive the inactive icon and the subscribe container, so exactly one
        // container is visible.
        boolean isMobilePaymentActive = getSession() != null && getSession().isMobilePaymentActivated();
        int resourceIcon = isMobilePaymentActive ? R.drawable.ilu_pago_movil_activo : R.drawable.ilu_pago_movil_inactivo;

        this.wizardActivateMobilePaymentDeviceName.setText(this.deviceName);
        this.imageContainer.setImageDrawable(ContextCompat.getDrawable(this, resourceIcon));
        this.unSubscribeMobilePaymentContainer.setVisibility(isMobilePaymentActive ? View.VISIBLE : View.GONE);
        this.subscribeMobilePaymentContainer.setVisibility(isMobilePaymentActive ? View.GONE : View.VISIBLE);
    }

    @Override
    public void manageOtpToken(String otpToken) {
        // Surrounding spaces are trimmed before the pending request is retried with the token.
        this.mobilePaymentManager.recallWithAuthentication(otpToken.trim());
    }

    @Override
    public void manageOtpTokenNotActive() {
        // With the token not active the flow stops here: the message is shown and the progress
        // dialog opened by the connect click is closed.
        this.showInfoMessage(this.getString(R.string.tohu_softoken_popup_error_message), -1);
        this.hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 is the default-payment-app request made in goToActivateMobilePaymentVeiling, and
        // any result then finishes or refreshes. The OTP Tohu request carries the OTP. On cancel
        // only the progress dialog is hidden; other result codes do nothing.
        switch (requestCode) {
            case 4:
                this.finishOrRefresh();
                break;

            case SECURITY_ACTIVITY_OTP_TOHU_KEY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The OTP is read from the PARAMETER_OTP_KEY extra and the pending request is
                    // retried with it.
                    this.mobilePaymentManager.recallWithOTP(data.getStringExtra("PARAMETER_OTP_KEY"));
                } else if (resultCode == RESULT_CANCELED) {
                    this.hideProgressDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDeviceEligibleResult(boolean result, String reason) {
        super.onDeviceEligibleResult(result, reason);
        // Only a negative result acts here; an eligible device just goes on through the
        // superclass.
        if (!result) {
            this.deviceNotEligible();
        }
    }

    @Override
    public void onLoginNeeded() {
        super.onLoginNeeded();
        // Closes the progress dialog so the screen is not left blocked while login is needed.
        this.hideProgressDialog();
    }

    @Override
    public void goToActivateMobilePaymentVeiling(Boolean isFinish) {
        // Stops the 5 s expiry so the expired veiling does not appear after this result.
        handler.removeCallbacks(expiredRunnable);

        // Coming from the menu, ask to make the HCE service the default payment app if it is not yet
        if (!this.mobilePaymentManager.isDefaultServiceHCETohu() && this.fromMenu) {
            // Request code 4 returns in onActivityResult, which then calls finishOrRefresh
            // whatever the result.
            this.mobilePaymentManager.setDefaultWalletPaymentApp(this, 4);
        } else {
            this.finishOrRefresh();
        }
    }

    public final void finishOrRefresh() {
        // Opened from the wizard, the screen closes; opened from the menu, it stays and redraws
        // from the session, so after deactivation it shows the subscribe container.
        if (!this.fromMenu) {
            this.finish();
        } else {
            this.updateActivationViews();
        }
    }

    @Override
    public void onClick(View view) {
        // Compared by identity with the bound help view; every other click goes to the superclass.
        if (view == this.helpMobilePaymentInfo) {
            this.navigator.startBaseWebViewActivity(ConfigurationUtils.getHelpMobilePayment());
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onWritePermissionNeeded() {
        // ID 9 is matched in permissionAccepted to resume the pending request.
        this.permissionApp.requestWriteExternalStoragePermission(9);
    }

    @Override
    public void permissionAccepted(int permissionID) {
        // Only ID 9, the write-storage request, resumes the manager; other IDs are ignored.
        switch (permissionID) {
            case 9:
                this.mobilePaymentManager.recallWithWritePermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending expiry and drops both listeners, so neither the expiry nor later
        // notifications act on the destroyed activity.
        handler.removeCallbacks(expiredRunnable);
        this.toolbox.getNotificationCenter().unregisterListener("kNotificationEndTimerTohu", this);
        this.toolbox.getNotificationCenter().unregisterListener("kNotificationYesPopupYesOrNot", this);
        super.onDestroy();
    }

    @Override
    public void notificationPosted(String notificationName, Object data) {
        super.notificationPosted(notificationName, data);

        // Response to a card blocked-state update: the parsed operation goes to processResponse
        // with a runnable that reloads the cards and one that does nothing.
        if (UpdateGlomoCardIsBlockedJsonOperation.OPERATION_ID.equals(notificationName)) {
            final JSONParser parser = JSONParserResponse.getJSONParser(data);
            if (parser instanceof UpdateGlomoCardIsBlockedJsonOperation) {
                final Runnable requestCardsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        requestCards();
                    }
                };
                final Runnable emptyRunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                this.processResponse((UpdateGlomoCardIsBlockedJsonOperation) parser, requestCardsRunnable, null, emptyRunnable, false, false, -1);
            }
        } else if ("kNotificationYesPopupYesOrNot".equals(notificationName)) {
            // A failure to show the progress dialog is caught, so the deactivation still runs.
            try {
                this.showProgressDialog();
            } catch (Exception e) {
                e.toString();
            }
            ToolsTracing.notifyTrace(this.getToolBox(), this.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_CANCELATION));
            // The registration is deleted and the session flags reset before finishOrRefresh, so
            // the redrawn views see mobile payment as inactive.
            this.mobilePaymentManager.delete();
            Session session = this.getSession();
            if (session != null) {
                session.setMobilePaymentActivated(false);
                session.setFirstSessionMobilePaymentActivation(false);
                // Marks the activating timeout as canceled.
                session.setActivatingTimeoutCanceled(true);
                session.setRefreshCardList(true);
                session.setMobilePaymentEnabledShown(false);
            }
            this.hideProgressDialog();

            String veilingMessageTitle = this.getString(R.string.veiling_mobile_payment_deactivated_subtitle);
            String veilingMessageSubTitle = this.getString(R.string.veiling_mobile_payment_deactivated_subtitle2);
            this.showVeilingMobilePayment(null, this.deviceName, veilingMessageTitle, veilingMessageSubTitle,
                    R.drawable.ilu_pago_movil_cancelado, true, false);

            this.finishOrRefresh();
        } else if (notificationName.equals("kNotificationEndTimerTohu")) {
            this.toolbox.getNotificationCenter().unregisterListener("kNotificationEndTimerTohu", this);
            // Sets back to false the flag that deactivation set to true.
            if (this.getSession() != null) {
                this.getSession().setActivatingTimeoutCanceled(false);
            }
        }
    }

    @OnClick(R.id.wizardActivateMobilePaymentConnectButton)
    public void onConnectMobilePaymentClick() {
        ToolsTracing.notifyTrace(this.getToolBox(), this.getString(R.string.GOOANALYTICS_MOBILEPAYMENT_ACTIVATION));
        // The dialog stays until a callback closes it, such as onMobilePaymentError,
        // onOTPCanceled, onLoginNeeded or the expiry runnable.
        this.showProgressDialog();
        // The token work runs on a new thread, off the main thread, and is given this activity.
        Thread thread = new Thread(new MobilePaymentTokenRunnable(this));
        thread.start();
    }

    @OnClick(R.id.unSubscribeMobilePaymentContainer)
    public void onDisconnectMobilePaymentClick() {
        // Dialog ID 53 marks this confirmation; its yes answer arrives as the
        // kNotificationYesPopupYesOrNot notification, so the listener is registered here and
        // removed in onDestroy.
        this.showDialogYesOrNotInformation(53,
                this.getString(R.string.wizard_deactivate_mobile_payment_pop_up_yes_btn), this.getString(R.string.wizard_deactivate_mobile_payment_pop_up_no_btn),
                this.getString(R.string.wizard_deactivate_mobile_payment_pop_up_message), true);
        this.toolbox.getNotificationCenter().registerListener("kNotificationYesPopupYesOrNot", this);
    }

    /**
     * Goes back.
     */
    @Override
    public void goBack() {
        // Passes the installation bundle's refresh flag so the carousel can reload cards, then
        // closes this screen.
        this.navigator.startCarouselCards(this.wizardInstallation.isRefreshCard());
        this.finish();
    }

    @Override
    public void onMobilePaymentLoginSuccess() {
        super.onMobilePaymentLoginSuccess();
        if (this.getSession() != null) {
            // Flags a first activation and a card list reload before the timers start.
            this.getSession().setFirstSessionMobilePaymentActivation(true);
            this.getSession().setRefreshCardList(true);
        }

        // After 5000 ms, unless goToActivateMobilePaymentVeiling,
        // onFinishDigitalizationCardProcess or onDestroy removes it first, this closes the
        // progress dialog, shows the expired veiling and calls finishOrRefresh.
        expiredRunnable = new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                handler.removeCallbacks(expiredRunnable);
                showVeilingMobilePayment(
                        getString(R.string.veiling_mobile_payment_expired_title),
                        getString(R.string.veiling_mobile_payment_expired_subtitle),
                        "", R.drawable.ilu_ondas_naranja_big_1, true, false);
                finishOrRefresh();
            }
        };

        // After 30000 ms this clears the activating-timeout-canceled flag and posts the end-timer
        // notification, handled in notificationPosted if the listener from onCreate is still
        // registered.
        endTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (getSession() != null) {
                    getSession().setActivatingTimeoutCanceled(false);
                }
                toolbox.getNotificationCenter().postNotification("kNotificationEndTimerTohu", null);
            }
        };
        // Both run on the handler's thread in time order: expiry at 5 s, end timer at 30 s.
        handler.postDelayed(expiredRunnable, 5000L);
        handler.postDelayed(endTimerRunnable, 30000L);
    }

    @Override
    public void onMobilePaymentError(Bundle error, String message) {
        super.onMobilePaymentError(error, message);
        this.hideProgressDialog();
        // Shows the general error text; the message argument is not used here.
        this.showErrorMessage(this.getString(R.string.general_error));
    }

    @Override
    public void onMobilePaymentAuthenticationValueRequired(ArrayList<String> securityChallengeArray) {
        // The challenge list is not read; the softoken OTP is requested with null.
        this.invokeSecurityActivityForSoftokenOTP(null);
    }

    /**
     * Asks for the SMS key (OTPTohuOperationActivity, answered in onActivityResult as
     * SECURITY_ACTIVITY_OTP_TOHU_KEY_REQUEST_CODE).
     * onMobilePaymentOTPInvalid delegates here, so an invalid OTP asks again.
     */
    @Override
    public void onMobilePaymentOTPRequired() {
        this.startActivityForResult(new Intent(this, OTPTohuOperationActivity.class), SECURITY_ACTIVITY_OTP_TOHU_KEY_REQUEST_CODE);
    }

    @Override
    public void onOTPCanceled() {
        super.onOTPCanceled();
        this.hideProgressDialog();
    }

    @Override
    public void onPreRegisterSuccess() {
        super.onPreRegisterSuccess();
        Session session = getSession();
        // Registration follows pre-registration, using registrationKey and the session's TSec.
        this.mobilePaymentManager.register(this.registrationKey, session.getTSec());
    }

    @Override
    public void onMobilePaymentOTPInvalid() {
        this.onMobilePaymentOTPRequired();
    }

    @Override
    public void onFinishDigitalizationCardProcess() {
        // Cancels the expiry before the superclass ends the card process, so the expired veiling
        // does not follow it.
        this.handler.removeCallbacks(this.expiredRunnable);
        super.onFinishDigitalizationCardProcess();
    }
}
