/*
 * Runs the login popup, where the user picks a document type, types a username and password, and
 * signs in. The enter button and the keyboard done action on the password component first request
 * write-storage permission. `permissionAccepted` then calls `attemptLogin`, which validates the
 * input, picks the configuration user, locks the form and sends `requestLogin`. The server replies
 * arrive in two handlers. `processRetrieveUserDataResponse` stores the last username and refreshes
 * push registration. `processCardsResponse` ends in `launchHomeActivity`, which finishes the popup
 * with `RESULT_OK`. Error popups come back through the notification center and lead either to the
 * cards or wizard path or to `resetLoginState`. All steps share state through the toolbox session
 * and through the `idDocumentType`, `hasLastLoggedUsername` and `alertNotificationShown` fields.
 */
package com.rensatec.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoProductsJsonOperation;
import com.rensatec.enpp.operations_glomo.security.RetrieveUserDataJsonOperation;
import com.rensatec.wallet.Constants;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.DeviceId;
import com.rensatec.wallet.tools.MobilePaymentUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;
import com.rensatec.wallet.ui.adapters.SpinnerAdapter;
import com.rensatec.wallet.ui.components.EditTextComponent;
import com.rensatec.wallet.ui.components.PasswordTextComponent;
import com.rensatec.wallet.ui.components.SpinnerComponent;
import com.rensatec.wallet.ui.components.TelephoneComponent;
import com.rensatec.wallet.ui.utils.LoginUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

/**
 * Acts as its own listener for the telephone component, the password done action, permission
 * results and spinner selection.
 */
public class LoginPopupActivity extends BaseSecurityActivity implements TelephoneComponent.OnTelephoneComponentClick, PasswordTextComponent.OnPasswordTextActionDoneListener, PermissionPresenter.PermissionCallbacks, SpinnerComponent.OnSpinnerComponentItemSelected {

    public static final String TAG = LoginPopupActivity.class.getSimpleName();

    public EditTextComponent userEditText;
    public EditTextComponent passwordEditText;
    public TelephoneComponent telephoneComponent;
    public LinearLayout infoGoToBancaMovilTextView;
    public Button enterButton;
    public TextView infoRegisterTextView;
    public SpinnerComponent spinnerComponent;
    public TextView lastUsernameTextView;
    public TextView noIsUserTextView;
    public ProgressBar loadingProgressBar;
    /**
     * Filled lazily from the session in `onLoginPopupContinue` when still null.
     */
    public WizardInstallationWalletBundle wizardInstallation;

    /**
     * Set by `attemptLogin` from `showAlertNotification()`.
     * `launchHomeActiviteNoTelephoneOrMailValidate` reads it to choose between the installation
     * wizard and the cards screen, then resets it.
     */
    public boolean alertNotificationShown = false;
    /**
     * Set in `attemptLogin`. When false, a new `ConfigurationUser` is built and added even if one
     * already exists for that name.
     */
    public boolean hasLastLoggedUsername = false;

    /**
     * Null until the user picks a spinner entry or a remembered user's type is loaded from the
     * session. It is checked by `LoginUtils`, sent with `requestLogin` and stored back into the
     * session.
     */
    public String idDocumentType = null;
    /**
     * False means the next spinner callback is not taken as the user's choice.
     */
    public boolean spinnerSelectionMade = false;

    /**
     * When the catalogue has products, the `STICKER` product is put into the wizard bundle. The
     * card-create explanation is shown only if all four checks hold: the device cannot have mobile
     * payment, the session is an update version, there are zero wallet stickers, and at least one
     * card can take a sticker. Every other case continues with the pending intent.
     */
    @Override
    public void onLoginPopupContinue() {
        super.onLoginPopupContinue();

        Session session = this.toolbox.getSession();
        if (wizardInstallation == null) {
            wizardInstallation = session.getWizardInstalationWallet();
        }

        CatalogueProductsList catalogueProductsList = session.getCatalogueProductsList();
        if (catalogueProductsList != null && !catalogueProductsList.isEmpty()) {
            CatalogueProduct product = catalogueProductsList.getProductById("STICKER");
            wizardInstallation.setSelectedCatalogueProduct(product);
			if (!ToolsDevice.canHaveMobilePayment() && session.isUpdateVersion() &&CardListUtils.getCardWalletStickerCount(session.getCardList()) == 0 && CardListUtils.hasAnyCardStickerAssociable(session.getCardList())) {
				navigator.startCardCreateExplanation(getClass().getSimpleName());
				return;
			}
        }
        navigator.startPendingIntent();
    }

    @Override
    public void notificationPosted(String idNotification, Object parameters) {
        super.notificationPosted(idNotification, parameters);

        // Both popup notifications are handled the same way. An unvalidated phone or mail moves on
        // to the home flow; otherwise the form is reset so the user can try again.
        if (idNotification.equals("kNotificationAcceptErrorPopup")) {
            if (!toolbox.getSession().isValidateTelephone() || !toolbox.getSession().isValidateMail()) {
                launchHomeActiviteNoTelephoneOrMailValidate();
            } else {
                resetLoginState();
            }

        } else if (idNotification.equals("kNotificationBackErrorPopup")) {
            if (!toolbox.getSession().isValidateTelephone() || !toolbox.getSession().isValidateMail()) {
                launchHomeActiviteNoTelephoneOrMailValidate();
            } else {
                resetLoginState();
            }
        }
    }

    /**
     * Also clears the session's document type, so the next login starts with no type chosen.
     */
    @Override
    public void disconnectUser() {
        super.disconnectUser();
        this.userEditText.setText("");
        this.userEditText.requestFocus();
        toolbox.getSession().setIdDocumentType(null);
        clearPassword();
    }

    @Override
    public void goBack() {
        // Reports cancellation to the caller with an empty result intent before finishing with the
        // slide-down exit animation.
        this.setResult(Activity.RESULT_CANCELED, new Intent());
        this.finish();
        overridePendingTransition(-1, R.anim.slide_down_receipt);
        super.goBack();
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        this.spinnerComponent = (SpinnerComponent) findViewById(R.id.spinnerComponent);
        this.passwordEditText = (EditTextComponent) findViewById(R.id.passwordEditText);
        this.userEditText = (EditTextComponent) findViewById(R.id.userEditText);
        this.enterButton = (Button) findViewById(R.id.enterButton);
        this.infoRegisterTextView = (TextView) findViewById(R.id.infoRegisterTextView);
        this.infoGoToBancaMovilTextView = (LinearLayout) findViewById(R.id.infoGoToBancaMovilTextView);
        this.telephoneComponent = (TelephoneComponent) findViewById(R.id.telephoneComponent);
        this.lastUsernameTextView = (TextView) findViewById(R.id.lastUsernameTextView);
        this.noIsUserTextView = (TextView) findViewById(R.id.noIsUserTextView);
        this.loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressbar);

        // Document type spinner, as on the login screen; the selection set here is not the user's
        String[] stringArray = getResources().getStringArray(R.array.password_change_identification_text);
        // White and `g5` are the adapter's colours; `setInitializeSpinner(true)` is set before the
        // adapter is attached.
        SpinnerAdapter adapter = new SpinnerAdapter(WalletApplication.getInstance(), stringArray, getResources().getColor(R.color.white), getResources().getColor(R.color.g5), false);
        adapter.setInitializeSpinner(true);
        spinnerComponent.setAdapter(adapter);
        // The flag is reset before the programmatic selection, so `onSpinnerItemSelected` ignores
        // the first callback it receives and leaves `idDocumentType` untouched.
        spinnerSelectionMade = false;
        spinnerComponent.setSelection(adapter.getCount());
        spinnerComponent.setOnSpinnerComponentClickListener(this);

        // TelephoneComponent
        String phoneNumber = ConfigurationUtils.getLineBbvaPhone();
        this.telephoneComponent.setContents(phoneNumber);
        this.telephoneComponent.setBackgroundImage(R.drawable.asset_phone);
        this.telephoneComponent.setColorText(getResources().getColor(R.color.white));
        this.telephoneComponent.setBoldText(false);

        // Buttons
        this.enterButton.setOnClickListener(this);
        this.noIsUserTextView.setOnClickListener(this);

        // Edit text length limits
        InputFilter[] filterArrayUserEditText = new InputFilter[1];
        // Usernames are capped at 15 characters and passwords at 8; longer input is cut off while
        // typing.
        filterArrayUserEditText[0] = new InputFilter.LengthFilter(15);
        userEditText.getEditTextField().setFilters(filterArrayUserEditText);

        InputFilter[] filterArrayPasswordEditText = new InputFilter[1];
        filterArrayPasswordEditText[0] = new InputFilter.LengthFilter(8);
        passwordEditText.getEditTextField().setFilters(filterArrayPasswordEditText);

        // Edit texts
        this.passwordEditText.setExtendedEditTextListener(new EditTextComponent.ExtendedEditTextListener() {
            @Override
            public void onKeyboardActionDone() {
                attemptLogin();
            }

            @Override
            public void onMoreInfoButtonClick() {
                navigator.startLoginPasswordMoreInfo();
            }
        });

        // A remembered user gets a returning-user form: the spinner, username field and register
        // text are hidden, and the stored document type is restored from the session.
        String lastLoggedUsername = toolbox.getSession().getLastLoggedUsername();
        if (lastLoggedUsername != null) {
            spinnerComponent.setVisibility(View.GONE);
            this.userEditText.setVisibility(View.GONE);
            this.infoRegisterTextView.setVisibility(View.GONE);
            if (!isInstalledBancaMovil()) {
                this.infoGoToBancaMovilTextView.setVisibility(View.VISIBLE);
            }
            this.lastUsernameTextView.setVisibility(View.VISIBLE);
            this.noIsUserTextView.setVisibility(View.VISIBLE);
            this.loadingProgressBar.setVisibility(View.GONE);
            idDocumentType = getSession().getIdDocumentType();

            // The hidden username field is still filled, because `attemptLogin` reads the username
            // from it.
            this.userEditText.setText(Tools.upperCharacterUser(lastLoggedUsername));
            this.lastUsernameTextView.setText(Tools.upperCharacterUser(lastLoggedUsername));

            // The text set just above is replaced here by the configured display name when a
            // current configuration user exists. Otherwise it becomes the masked form that `Tools`
            // derives from the stored name, and an empty result clears the label.
            ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();
            if (currentConfigurationUser != null) {
                setLastUsernameText(currentConfigurationUser.getName());
            } else {
                setLastUsernameText(Tools.obfuscateUsername(lastLoggedUsername));
            }
            this.passwordEditText.requestFocus();
        }

        this.infoGoToBancaMovilTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBancaMovilStore();
            }
        });
        this.telephoneComponent.setOnTelephoneComponentClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new intent re-reads the same extras as `setup`.
        handleIntentExtras(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back aborts any running updater and closes with `RESULT_CANCELED`; the event is still
        // passed to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.toolbox.getUpdater().abort();
            setResult(Activity.RESULT_CANCELED, new Intent());
            this.finish();
            overridePendingTransition(-1, R.anim.slide_down_receipt);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        String lastLoggedUsername = toolbox.getSession().getLastLoggedUsername();
        // The keyboard is opened on the password field only when a non-empty remembered username
        // exists.
        if (lastLoggedUsername != null && !lastLoggedUsername.equals("")) {
            showOrHideKeyBoard(this.passwordEditText.getEditTextField(), true);
        }
        if (!isInstalledBancaMovil()) {
            this.infoGoToBancaMovilTextView.setVisibility(View.VISIBLE);
        } else {
            this.infoGoToBancaMovilTextView.setVisibility(View.GONE);
        }
        // `processRetrieveUserDataResponse` sets this flag for redeem launches. Here it is
        // consumed once and the popup closes with `RESULT_OK`.
        if (toolbox.getSession().isFromRedeemNotification()) {
            toolbox.getSession().setFromRedeemNotification(false);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void processRetrieveUserDataResponse(final RetrieveUserDataJsonOperation operation) {
        // The redeem flag is stored before the base handling runs; `onResume` reads it later.
        if (fromRedeem) {
            toolbox.getSession().setFromRedeemNotification(true);
        }

        super.processRetrieveUserDataResponse(operation);

        final Session session = getSession();
        if (session != null && operation != null) {
            /*
             * Se almacena el último usuario logado en local
             */
            String userName = this.userEditText.getText();
            if (userName != null) {
                userName = userName.toUpperCase(Locale.getDefault());
            }
            toolbox.getSession().setLastLoggedUsername(userName);

            // One trace event is sent per known density bucket; a null density or any other bucket
            // sends nothing.
            final Constants.DENSITY_SCREEN densidad = ToolsDevice.getDensityScreen();

            if (densidad != null) {
                if (Constants.DENSITY_SCREEN.LDPI.equals(densidad)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_LDPI");
                } else if (Constants.DENSITY_SCREEN.MDPI.equals(densidad)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_MDPI");
                } else if (Constants.DENSITY_SCREEN.HDPI.equals(densidad)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_HDPI");
                } else if (Constants.DENSITY_SCREEN.XHDPI.equals(densidad)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_XHDPI");
                } else if (Constants.DENSITY_SCREEN.XXHDPI.equals(densidad)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_XXHDPI");
                }

            }

            // An unregistered device does a full registration. A registered one fetches the
            // Firebase token asynchronously and re-registers only when the token is non-null and
            // differs from the stored push token. A failed token task ends without re-registering.
            if (!session.isDeviceRegisteredForNotifications()) {
                requestRegisterDevice();
            } else {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    task.getException();
                                    return;
                                }
                                final String token = task.getResult();
                                if (!TextUtils.equals(token,session.getTokenPush()) && token != null) {
                                    requestRegisterDeviceToken(token);
                                }
                            }
                        });
            }
        }

        //We need to inicilicate the check method after the operation response.
        startSoftokenCheck();
    }

    @Override
    public void callPermisssions() {
        super.callPermisssions();
        // When the push device id is of IMEI type, write-storage permission is requested with
        // request code 2. Otherwise the init-app permission set is requested; `permissionAccepted`
        // acts only on the login request code.
        DeviceId.DeviceIdData data = ToolsDevice.getDeviceDataToPlatformPush(this);
        if (data != null && data.getType().equals(DeviceId.DEVICE_ID_TYPE.IMEI_ID)) {
            permissionApp.requestWriteExternalStoragePermission(2);
        } else {
            permissionApp.requestInitAppPermission(PermissionPresenter.ACTION_INIT_APP);
        }
    }

    @Override
    public void processCardsResponse(RetrieveGlomoProductsJsonOperation operation) {
        // The last username is saved again here, after the card data arrives, before the mobile
        // payment check and the move to home.
        super.processCardsResponse(operation);

        String userName = this.userEditText.getText();
        if (userName != null) {
            userName = userName.toUpperCase(Locale.getDefault());
        }
        toolbox.getSession().setLastLoggedUsername(userName);

        checkMobilePayment();
        launchHomeActivity();
    }

    @Override
    public void setup() {
        super.setup();
        // Clears the first-session mobile payment activation flag before reading the launch
        // extras.
        if (getSession() != null) {
            getSession().setFirstSessionMobilePaymentActivation(false);
        }
        handleIntentExtras(getIntent());
    }

    @Override
    public void clearPassword() {
        this.passwordEditText.setText("");
        this.passwordEditText.requestFocus();
    }

    /**
     * Toggles every input and link together; `attemptLogin` disables them and `showLoginForm`
     * enables them again.
     */
    public final void setFormEnabled(boolean formEnabled) {
        this.enterButton.setEnabled(formEnabled);
        this.infoRegisterTextView.setEnabled(formEnabled);
        this.infoGoToBancaMovilTextView.setEnabled(formEnabled);
        this.telephoneComponent.setEnabled(formEnabled);
        this.spinnerComponent.setEnabled(formEnabled);
        this.userEditText.setEnabled(formEnabled);
        this.passwordEditText.setEnabled(formEnabled);
        this.noIsUserTextView.setEnabled(formEnabled);

    }

    public final void attemptLogin() {
        //Mostrar popup si lo hubiera
        this.alertNotificationShown = toolbox.getSession().showAlertNotification();

        showOrHideKeyBoard(this.passwordEditText.getEditTextField(), false);

        // The username is trimmed. With no remembered name it is upper-cased, so " ab12 " becomes
        // "AB12". With a remembered name it is kept as typed, so "ab12" stays lower case for
        // validation and user lookup.
        String username = this.userEditText.getText().toString();
        if (username != null) {
            username = username.trim();
            String lastLoggedUsername = this.toolbox.getSession().getLastLoggedUsername();
            if (lastLoggedUsername != null) {
                this.hasLastLoggedUsername = true;
                if (username.equals(lastLoggedUsername)) {
                    username = lastLoggedUsername;
                }
            } else {
                username = username.toUpperCase(Locale.getDefault());
                this.hasLastLoggedUsername = false;
            }
        }

        String password = this.passwordEditText.getText();

        // `LoginUtils` checks username, password and document type together; the same three values
        // produce the error text when the check fails.
        if (LoginUtils.isLoginSuitable(username, password, this.idDocumentType, this.toolbox)) {

            // An existing configuration is reused only for a returning user; otherwise a new one
            // is created and added to the manager.
            ConfigurationUser user = this.toolbox.getConfigurationUserManager().getConfigurationFromUserName(username);
            if (user == null || !this.hasLastLoggedUsername) {
                user = new ConfigurationUser(username);
                this.toolbox.getConfigurationUserManager().addConfigurationUser(user);
            }

            this.toolbox.setCurrentConfigurationUser(user);

            // The menu is locked, the form disabled and the progress bar shown while the request
            // runs; `showLoginForm` via `resetLoginState` undoes this on failure.
            this.lockSlidingMenu(true);

            setFormEnabled(false);
            loadingProgressBar.setVisibility(View.VISIBLE);
            this.enterButton.setVisibility(View.GONE);
            this.infoGoToBancaMovilTextView.setVisibility(View.GONE);
            this.telephoneComponent.setVisibility(View.GONE);

            this.toolbox.getSession().setIdDocumentType(this.idDocumentType);

            // Launch the sign in operation
            String user_send = username.toUpperCase(Locale.getDefault());
            requestLogin(user_send, password, this.idDocumentType);
        } else {
            String errorMessage = LoginUtils.getLoginErrorMessage(username, password, this.idDocumentType, this.toolbox);
            // On invalid input the form stays enabled and only the message is shown.
            this.showInfoMessage(errorMessage, -1);
        }

        // The splash flag is cleared after both valid and invalid attempts.
        this.toolbox.getSession().setFromSplash(false);
    }

    /**
     * With mobile payment active, two checks follow. If the stored products include a sticker with
     * mobile payment enabled, the enabled path runs with null arguments. If any card is active but
     * not enabled, the manager logs in with the session's TSec. Without mobile payment, the
     * phone-payment wizard opens once, and only on an HCE-capable, eligible device. In both cases
     * the popup then finishes with `RESULT_OK`; a null session resets the form instead.
     */
    public void launchHomeActivity() {

        Session session = this.toolbox.getSession();
        if (session != null) {
            session.setSendLogoutNotificationBar(false);
            session.setSelectedCard(null);

            if (this.toolbox.getSession().isMobilePaymentActivated()) {
                if (CardListUtils.cardListHasSticker(this.toolbox.getProductsManager().getProductPersistentList())) {
                    if (CardListUtils.cardListHasMobilePaymentEnabled(this.mobilePaymentManager, this.toolbox.getProductsManager().getProductPersistentList())) {
                        this.onMobilePaymentEnabled(null, null);
                    }
                }

                if (this.toolbox.getSession().getCardList() != null && !MobilePaymentUtils.getActiveAndNotEnabledCards(this.toolbox.getSession().getCardList().getCardList()).isEmpty()) {
                    //El usuario ha logado en el wallet y tiene tarjetas usables con Teléfono.
                    this.mobilePaymentManager.login(getSession().getTSec());
                }
            } // Si el Sdk está disponible y no se ha mostrado ya el wizard de pago con teléfono
            else if (ToolsDevice.isHCESupport() && !this.toolbox.getSession().isEnableMobilePaymentShown() && this.toolbox.getSession().isDeviceEligibleForMobilePayment()) {
                this.toolbox.getSession().setEnableMobilePaymentShown(true);
                navigator.startWizardInstallationMobilePayment(false);
            }

            this.setResult(Activity.RESULT_OK, new Intent());
            this.finish();
            overridePendingTransition(-1, R.anim.slide_down_receipt);
        } else {
            resetLoginState();
        }
    }

    /**
     * Missing boolean extras default to false. A timeout logout clears the session data.
     */
    public final void handleIntentExtras(Intent intent) {

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                //Compribmos si se ha hecho con el wallet abierto o no y se ha abierto solamente a loguear
                boolean isTimeOutLogout = extras.getBoolean("com.rensatec.wallet.timeout_logout_extra", false);
                this.forceApplicationConfigurationReload = extras.getBoolean("com.rensatec.wallet.force_configuration_reload_extra", false);
                this.onlyLogin = extras.getBoolean("PARAMETER_ONLY_LOGIN");
                fromRedeem = extras.getBoolean("PARAMETER_FROM_REDEEM");

                //Si estamos en logout por timeout limpiaremos los datos de sesión
                if (isTimeOutLogout) {
                    toolbox.getSession().removeData();
                }

                // The intent is cleared because `onStart` calls `setup` on every start. Later
                // calls then find no extras and do not clear the session again.
                setIntent(null);
            }
        }
    }

    /**
     * Restores the visible form, locks the menu, wipes session data and empties the password
     * field, leaving the username as it was.
     */
    public final void resetLoginState() {
        showLoginForm();

        this.lockSlidingMenu(true);

        toolbox.getSession().removeData();

        clearPassword();

    }

    public final void setLastUsernameText(String userName) {
        if (userName != null && !userName.equals("")) {
            this.lastUsernameTextView.setText(userName);
        } else {
            this.lastUsernameTextView.setText("");
        }
    }

    /**
     * Needs both a session and a card list; otherwise the form is reset. If an alert was shown at
     * login, the flags are reset, the wizard bundle is cleared with notifications forced on, and
     * the installation wizard opens. If not, the form is restored and the cards screen opens
     * before the PIN change and wizard access checks. Either way, the current user's first-login
     * flag is cleared and saved.
     */
    public void launchHomeActiviteNoTelephoneOrMailValidate() {
        Session session = this.toolbox.getSession();
        if (session != null && session.getCardList() != null) {
            session.setSendLogoutNotificationBar(false);
            session.setSelectedCard(null);
            if (alertNotificationShown) {
                this.alertNotificationShown = false;
                this.toolbox.getSession().setShowScreenNotificationExplained(false);

                WizardInstallationWalletBundle wizardInstallationWallet = this.toolbox.getSession().getWizardInstalationWallet();
                if (wizardInstallationWallet != null) {
                    this.toolbox.getSession().setShowSlidingMenuFirtAccess(true);
                    wizardInstallationWallet.clear();
                    //Forzar la vista de las notificaciones si las ha ocultado.
                    wizardInstallationWallet.setActivateNotifications(true);
                }

                navigator.startWizardInstallation();
            } else {
                showLoginForm();
                navigator.startCards();
                needShowChangePin();
                needShowWizardAccess();
            }

            ConfigurationUser configuration = this.toolbox.getCurrentConfigurationUser();
            if (configuration != null) {
                configuration.setFirstLogin(false);
                this.toolbox.getConfigurationUserManager().save();
            }
        } else {
            resetLoginState();
        }
    }

    /**
     * Reverses the hiding done in `attemptLogin`; the store link comes back only when that app is
     * not installed.
     */
    public final void showLoginForm() {
        setFormEnabled(true);
        loadingProgressBar.setVisibility(View.GONE);
        this.enterButton.setVisibility(View.VISIBLE);
        if (!isInstalledBancaMovil()) {
            this.infoGoToBancaMovilTextView.setVisibility(View.VISIBLE);
        }
        this.telephoneComponent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The enter button only asks for permission, and `permissionAccepted` then starts the
        // login. The not-this-user text opens `DisconnectActivity` for a `DISCONNECT_ACTION`
        // result.
        if (view == this.enterButton) {
            permissionApp.requestWriteExternalStoragePermission(PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN);
        } else if (view == this.noIsUserTextView) {
            this.toolbox.getSession().setFromSplash(false);
            Intent intent = new Intent(this, DisconnectActivity.class);
            startActivityForResult(intent, DISCONNECT_ACTION);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void permissionAccepted(int requestCode) {
        // Only the login write-storage request code is handled; acceptance first attempts login
        // and then starts the mobile payment manager.
        switch (requestCode) {
            case PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN:
                attemptLogin();
                application.initTohuMobilePaymentManager();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The UI and setup are rebuilt on every start, and the two error-popup listeners
        // registered here are removed again in `onStop`.
        this.initializeUI();
        this.setup();
        /* Tracking analytics */
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_LOGIN));
        this.toolbox.getNotificationCenter().registerListener("kNotificationAcceptErrorPopup", this);
        this.toolbox.getNotificationCenter().registerListener("kNotificationBackErrorPopup", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.toolbox.getNotificationCenter().unregisterListener("kNotificationAcceptErrorPopup", this);
        this.toolbox.getNotificationCenter().unregisterListener("kNotificationBackErrorPopup", this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_login_popup, "", Enums.HEADER_BAR_CONFIG_TYPE.BLUE_STYLE_CLOSE);
        // Marks the application as configured and announces the start of the login flow before any
        // permission request.
        this.application.setConfigured(true);
        // Notify the beginning of the login flow
        this.toolbox.getNotificationCenter().postNotification("kNotificationBeginLogin", this);
        callPermisssions();
    }

    @Override
    public void onTelephoneClick() {
        // Tracking: click en número de teléfono del wallet (pie de login)
        ToolsTracing.notifyTrace(this.toolbox, "CallBBVALineLink");
        clickTelephoneComponent();
    }

    @Override
    public void onPasswordTextActionDone() {
        // Follows the same permission-gated path as the enter button.
        permissionApp.requestWriteExternalStoragePermission(PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN);
    }

    @Override
    public void onSpinnerItemSelected(int position) {
        // Only callbacks after the first map the position through `ID_LOGIN_TYPE_MAP` to a
        // document type; the first one just sets the flag.
        if (spinnerSelectionMade) {
            idDocumentType = Constants.ID_LOGIN_TYPE_MAP.get(position).getType();
        }
        spinnerSelectionMade = true;
    }

    @Override
    public void onSpinnerNothingSelected() {

    }
}
