/*
 * Runs the wallet login screen, which shows either a full form with a document-type spinner and a
 * username field or, when the session holds a last logged username, a short form that asks only
 * for the password. The enter button, the password field's done action and the password text done
 * callback all request the write-storage permission with ACTION_WRITE_EXTERNAL_LOGIN.
 * permissionAccepted with that code then validates the input, dims the form and calls
 * requestLogin. processRetrieveUserDataResponse handles the user-data response: it stores the
 * username, registers the device for push and chooses between launchHomeActivity and soft-token
 * activation. The bound views, wizardPending and documentType are shared across these steps, and
 * error popups posted through the notification center either continue to home or reset the form
 * through resetLoginState.
 */
package com.rensatec.wallet.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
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
import com.rensatec.wallet.model.ConfigurationApp;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.DeviceId;
import com.rensatec.wallet.tools.MobilePaymentUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsSoftToken;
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
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import app.ui.LoginDrawerListener;

import java.util.Locale;

public class LoginActivity extends BaseSecurityActivity
        implements TelephoneComponent.OnTelephoneComponentClick, PasswordTextComponent.OnPasswordTextActionDoneListener,
        SpinnerComponent.OnSpinnerComponentItemSelected {


    public static final String TAG = LoginActivity.class.getSimpleName();

    public LinearLayout bancaMovilInfoLayout;
    public EditTextComponent userEditText;
    public EditTextComponent passwordEditText;

    /**
     * Loaded lazily from the session in launchHomeActivity when still null, and given the
     * catalogue product with id STICKER there.
     */
    public WizardInstallationWalletBundle wizardInstallation;
    public Button enterButton;
    public TextView registerInfoView;
    public TelephoneComponent telephoneComponent;
    public TextView lastUsernameView;
    public LinearLayout userInfoContainer;
    public TextView noUserView;
    /**
     * Set on every login attempt in permissionAccepted; true when the session already holds a last
     * username, which is the only case where an existing ConfigurationUser for the name is reused.
     */
    public boolean usingLastUsername = false;
    public ProgressBar loadingProgressBar;
    public SpinnerComponent spinnerComponent;
    /**
     * False until the first onSpinnerItemSelected call; that first call is skipped, so
     * documentType changes only from the second selection on.
     */
    public boolean spinnerSelectionMade = false;
    /**
     * Taken from the session's showAlertNotification at each login attempt and consumed by
     * launchHomeActivity or launchHomeActiviteNoTelephoneOrMailValidate, which reset it to false
     * and open the installation wizard.
     */
    public boolean wizardPending = false;
    /**
     * Document type sent with the login; null until it is restored from the session in
     * initializeUI or picked in the spinner, and written back to the session just before
     * requestLogin.
     */
    public String documentType = null;

    /**
     * After the base disconnect, the stored last username, current configuration user and document
     * type are cleared, so hasNoLastUser becomes true and showDefaultLoginLayout shows the full
     * form with the register link; both fields are then emptied.
     */
    @Override
    public void disconnectUser() {
        super.disconnectUser();
        toolbox.getSession().setLastLoggedUsername(null);
        toolbox.setCurrentConfigurationUser(null);
        toolbox.getSession().setIdDocumentType(null);
        showDefaultLoginLayout();
        userEditText.setText("");
        clearPassword();
    }

    /**
     * Binds every view field; onCreate calls this before setup, and all later methods here use
     * these fields directly.
     */
    @Override
    public void initializeUI() {
        super.initializeUI();
        userInfoContainer = (LinearLayout) findViewById(R.id.userInfoContainer);
        spinnerComponent = (SpinnerComponent) findViewById(R.id.spinnerComponent);
        passwordEditText = (EditTextComponent) findViewById(R.id.passwordEditText);

        userEditText = (EditTextComponent) findViewById(R.id.userEditText);

        enterButton = (Button) findViewById(R.id.enterButton);

        registerInfoView = (TextView) findViewById(R.id.infoRegisterTextView);

        bancaMovilInfoLayout = (LinearLayout) findViewById(R.id.infoGoToBancaMovilTextView);
        telephoneComponent = (TelephoneComponent) findViewById(R.id.telephoneComponent);

        lastUsernameView = (TextView) findViewById(R.id.lastUsernameTextView);

        noUserView = (TextView) findViewById(R.id.noIsUserTextView);

        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressbar);

        // The support phone number comes from the app configuration and is drawn in white, not
        // bold, on the phone asset.
        String lineBbvaTelephone = ConfigurationUtils.getLineBbvaPhone();
        telephoneComponent.setContents(lineBbvaTelephone);
        telephoneComponent.setBackgroundImage(R.drawable.asset_phone);
        telephoneComponent.setColorText(getResources().getColor(R.color.white));
        telephoneComponent.setBoldText(false);

        enterButton.setOnClickListener(this);
        noUserView.setOnClickListener(this);
        // Username input is capped at 15 characters and, below, the password at 8; a ninth
        // password character, typed or pasted, is dropped by the LengthFilter.
        InputFilter[] userEditTextFilterArray = new InputFilter[1];
        userEditTextFilterArray[0] = new InputFilter.LengthFilter(15);
        userEditText.getEditTextField().setFilters(userEditTextFilterArray);

        InputFilter[] passwordEditTextFilterArray = new InputFilter[1];
        passwordEditTextFilterArray[0] = new InputFilter.LengthFilter(8);
        passwordEditText.getEditTextField().setFilters(passwordEditTextFilterArray);
        // The keyboard done action on the password field starts the same permission-gated login as
        // the enter button; the more-info button opens the password help screen.
        passwordEditText.setExtendedEditTextListener(new EditTextComponent.ExtendedEditTextListener() {
            @Override
            public void onKeyboardActionDone() {
                permissionApp.requestWriteExternalStoragePermission(PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN);
            }

            @Override
            public void onMoreInfoButtonClick() {
                navigator.startLoginPasswordMoreInfo();
            }
        });

        // Spinner entries come from a string array resource; the adapter is built on the
        // application context with white and g5 colours.
        String[] stringArray = getResources().getStringArray(R.array.password_change_identification_text);
        SpinnerAdapter adapter = new SpinnerAdapter(WalletApplication.getInstance(), stringArray, getResources().getColor(R.color.white), getResources().getColor(R.color.g5), false);
        adapter.setInitializeSpinner(true);
        spinnerComponent.setAdapter(adapter);

        // Selects position adapter.getCount() before this activity is registered as the spinner
        // listener on the next line.
        spinnerComponent.setSelection(adapter.getCount());
        spinnerComponent.setOnSpinnerComponentClickListener(this);
        // A stored last username switches to the short form: the spinner, username field and
        // register link are hidden, the last-username label and noUserView link are shown, and the
        // document type is restored from the session.
        String lastLoggedUsername = toolbox.getSession().getLastLoggedUsername();
        if (lastLoggedUsername != null) {
            spinnerComponent.setVisibility(View.GONE);
            userEditText.setVisibility(View.GONE);
            registerInfoView.setVisibility(View.GONE);
            if (!isInstalledBancaMovil()) {
                bancaMovilInfoLayout.setVisibility(View.VISIBLE);
            }

            lastUsernameView.setVisibility(View.VISIBLE);
            noUserView.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            documentType = this.getSession().getIdDocumentType();

            // The hidden username field still receives the stored name, because
            // permissionAccepted, processRetrieveUserDataResponse and processCardsResponse read
            // the username from this field.
            userEditText.setText(Tools.upperCharacterUser(lastLoggedUsername));

            lastUsernameView.setText(Tools.upperCharacterUser(lastLoggedUsername));


            ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();
            String usernameText = (currentConfigurationUser != null) ? currentConfigurationUser.getName() : Tools.obfuscateUsername(lastLoggedUsername);
            setLastUsernameText(usernameText);

            passwordEditText.requestFocus();
        } else {
            showDefaultLoginLayout();
        }

        // Opens the configured new-client URL with ACTION_VIEW; if the application, its
        // configuration or the URL is null, or the URL is empty, the tap does nothing.
        registerInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletApplication application = WalletApplication.getInstance();
                if (application != null) {
                    ConfigurationApp configurationApplication = application.getConfigurationApplication();
                    if (configurationApplication != null) {
                        String newClientUrl = configurationApplication.getNewClientUrl();
                        if (!(newClientUrl == null) && !newClientUrl.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(newClientUrl));
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        bancaMovilInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToBancaMovilStore();
            }
        });
        // Drawer events go to LoginDrawerListener, and taps on the phone component reach
        // onTelephoneClick.
        drawerLayout.setDrawerListener(new LoginDrawerListener(this));
        telephoneComponent.setOnTelephoneComponentClickListener(this);
    }

    /**
     * Finishes a successful login. With a session it clears the logout-bar flag and the selected
     * card, restores the form, opens cards and decides what is shown on top; without a session it
     * falls back to resetLoginState. The current configuration user's first-login flag is cleared
     * and saved on both the wizard and non-wizard paths.
     */
    public void launchHomeActivity() {
        Session session = toolbox.getSession();
        if (session != null) {
            session.setSendLogoutNotificationBar(false);
            session.setSelectedCard(null);

            revealLoginForm();
            // The cards screen is started on every path through this method. The wizard or
            // card-create explanation below is started after it, on top of it.
            navigator.startCards();

            // A pending wizard is consumed once. The flag is reset and the notification-explained
            // screen turned off; if a wizard bundle exists, it is cleared, notifications are
            // switched on and the sliding menu is marked for first access.
            if (wizardPending) {
                wizardPending = false;
                toolbox.getSession().setShowScreenNotificationExplained(false);
                WizardInstallationWalletBundle bundle = toolbox.getSession().getWizardInstalationWallet();
                if (bundle != null) {
                    toolbox.getSession().setShowSlidingMenuFirtAccess(true);
                    bundle.clear();
                    bundle.setActivateNotifications(true);
                }
                navigator.startWizardInstallation();
            } else {
                if (wizardInstallation == null) {
                    wizardInstallation = session.getWizardInstalationWallet();
                }
                CatalogueProductsList catalogueProductsList = session.getCatalogueProductsList();

                // The card-create explanation needs a non-empty catalogue and all four checks: an
                // updated app version, a device that cannot have mobile payment, zero wallet
                // sticker cards and at least one card that can take a sticker. For example, after
                // an update on such a device with one associable card and no stickers it is shown;
                // a single existing sticker skips it.
                if (catalogueProductsList != null && !catalogueProductsList.isEmpty()) {
                    CatalogueProduct selectedCatalogueProduct = catalogueProductsList.getProductById("STICKER");
                    wizardInstallation.setSelectedCatalogueProduct(selectedCatalogueProduct);
                    if (session.isUpdateVersion()
                            && !ToolsDevice.canHaveMobilePayment()
                            && CardListUtils.getCardWalletStickerCount(session.getCardList()) == 0
                            && CardListUtils.hasAnyCardStickerAssociable(session.getCardList())) {
                        navigator.startCardCreateExplanation(getLocalClassName());
                    }
                }
            }

            ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();

            if (currentConfigurationUser != null) {
                currentConfigurationUser.setFirstLogin(false);
                toolbox.getConfigurationUserManager().save();
            }

            // Runs only when mobile payment is activated in the session. With a sticker card and
            // mobile payment enabled, onMobilePaymentEnabled is called with nulls; if any card is
            // active but not enabled, the payment manager logs in with the session's TSec.
            if (toolbox.getSession().isMobilePaymentActivated()) {

                if (CardListUtils.cardListHasSticker(toolbox.getProductsManager().getProductPersistentList())
                        && CardListUtils.cardListHasMobilePaymentEnabled(mobilePaymentManager,
                        toolbox.getProductsManager().getProductPersistentList())) {
                    onMobilePaymentEnabled(null, null);
                }

                if (toolbox.getSession().getCardList() != null && !MobilePaymentUtils.getActiveAndNotEnabledCards(toolbox.getSession().getCardList().getCardList()).isEmpty()) {
                    mobilePaymentManager.login(getSession().getTSec());
                }
            }
        } else {
            resetLoginState();
        }
    }


    /**
     * Reverses the loading state set in permissionAccepted. Controls are re-enabled, the container
     * fades from 0.7 back to full opacity over 500 ms and keeps that state, the progress bar is
     * hidden, and the enter button and phone link return. The register link returns only when no
     * last username is stored.
     */
    public final void revealLoginForm() {
        setFormEnabled(true);
        AlphaAnimation alpha = new AlphaAnimation(0.7f, 1.0F);
        alpha.setDuration(500);
        alpha.setFillAfter(true);
        userInfoContainer.startAnimation(alpha);
        userInfoContainer.setEnabled(true);

        loadingProgressBar.setVisibility(View.GONE);
        enterButton.setVisibility(View.VISIBLE);
        if (hasNoLastUser()) {
            registerInfoView.setVisibility(View.VISIBLE);
        }
        if (!isInstalledBancaMovil()) {
            bancaMovilInfoLayout.setVisibility(View.VISIBLE);
        }
        telephoneComponent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The header bar is hidden for a first-time user and uses the blue slide-menu style when
        // the session holds a non-empty last username.
        Enums.HEADER_BAR_CONFIG_TYPE headerBarType = Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR;
        super.onCreate(savedInstanceState,
                R.layout.activity_login,
                "",
                (getSession() != null && !TextUtils.isEmpty(getSession().getLastLoggedUsername())) ? Enums.HEADER_BAR_CONFIG_TYPE.BLUE_STYLE_SLIDE_MENU : headerBarType);

        // The application is marked configured and kNotificationBeginLogin is posted with this
        // activity before permissions are requested and the views are bound.
        application.setConfigured(true);
        toolbox.getNotificationCenter().postNotification("kNotificationBeginLogin", this);
        callPermisssions();

        initializeUI();

        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The password keyboard opens only for a returning user who arrives from the splash;
        // permissionAccepted and the noUserView tap clear fromSplash so later resumes skip it. The
        // info layout visibility is recomputed both ways on every resume, so it hides again once
        // isInstalledBancaMovil reports true.
        boolean fromSplash = toolbox.getSession().isFromSplash();
        if (!TextUtils.isEmpty((toolbox.getSession().getLastLoggedUsername())) && fromSplash) {
            showOrHideKeyBoard(passwordEditText.getEditTextField(), true);
        }
        if (!isInstalledBancaMovil()) {
            bancaMovilInfoLayout.setVisibility(View.VISIBLE);
        } else {
            bancaMovilInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the login request code starts a login; other granted codes are ignored here.
     */
    @Override
    public void permissionAccepted(int requestCode) {
        if (requestCode == PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN) {
            showOrHideKeyBoard(passwordEditText.getEditTextField(), false);
            wizardPending = toolbox.getSession().showAlertNotification();
            // For a returning user, usingLastUsername becomes true and the typed text is only
            // trimmed. For a new user the trimmed text is upper-cased with the default locale, so
            // ' ab12 ' with no stored username becomes 'AB12'.
            String username = userEditText.getText();
            if (username != null) {
                username = username.trim();
                String lastLoggedUsername = toolbox.getSession().getLastLoggedUsername();
                if (lastLoggedUsername != null) {
                    usingLastUsername = true;
                    if (username.equals(lastLoggedUsername))
                        username = lastLoggedUsername;
                } else {

                    username = username.toUpperCase(Locale.getDefault());
                    usingLastUsername = false;
                }
            }
            String password = passwordEditText.getText();

            // When LoginUtils accepts the username, password and document type, the form is
            // disabled and dimmed from full to 0.7 opacity over 500 ms. The loading bar replaces
            // the enter button and links until revealLoginForm restores them.
            if (LoginUtils.isLoginSuitable(username, password, documentType, toolbox)) {
                setFormEnabled(false);
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.7f);
                alpha.setDuration(500);
                alpha.setFillAfter(true);
                userInfoContainer.startAnimation(alpha);
                userInfoContainer.setEnabled(true);

                loadingProgressBar.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.GONE);
                registerInfoView.setVisibility(View.GONE);
                bancaMovilInfoLayout.setVisibility(View.GONE);
                telephoneComponent.setVisibility(View.GONE);

                // A new ConfigurationUser is created and added whenever none exists for the name
                // or the short form was not in use, so a name typed into the full form always gets
                // a fresh entry.
                ConfigurationUser configurationUser = toolbox.getConfigurationUserManager().getConfigurationFromUserName(username);

                if ((configurationUser == null) || !usingLastUsername) {
                    configurationUser = new ConfigurationUser(username);
                    toolbox.getConfigurationUserManager().addConfigurationUser(configurationUser);
                }
                toolbox.setCurrentConfigurationUser(configurationUser);

                lockSlidingMenu(true);

                // The document type is saved to the session before the request, so disconnectUser
                // and the next initializeUI see it. The username is upper-cased again for the
                // request, which matters on the returning-user path, where it was only trimmed.
                toolbox.getSession().setIdDocumentType(documentType);
                requestLogin(username.toUpperCase(Locale.getDefault()), password, documentType);

            } else {
                // Rejected input shows LoginUtils' error message and leaves the form enabled.
                String loginError = LoginUtils.getLoginErrorMessage(username, password, documentType, toolbox);
                showInfoMessage(loginError, -1);
            }
            // fromSplash is cleared on both branches, and on HCE-capable devices the mobile
            // payment manager is initialised whether or not the request was sent.
            toolbox.getSession().setFromSplash(false);

            if (ToolsDevice.isHCESupport()) {
                application.initTohuMobilePaymentManager();
            }
        }
    }

    /**
     * isFirstLogin defaults to true and is read from the session before the username is stored
     * below, so it shows whether a user was remembered before this login; with a null session or
     * response it stays true.
     */
    @Override
    public void processRetrieveUserDataResponse(RetrieveUserDataJsonOperation retrieveUserDataResponse) {
        super.processRetrieveUserDataResponse(retrieveUserDataResponse);

        boolean isFirstLogin = true;
        Session session = getSession();
        if (session != null && retrieveUserDataResponse != null) {
            isFirstLogin = TextUtils.isEmpty(session.getLastLoggedUsername());
            String username = userEditText.getText();
            if (username != null) {
                username = username.toUpperCase(Locale.getDefault());
            }

            // The stored last username is the username field's text upper-cased with the default
            // locale.
            this.toolbox.getSession().setLastLoggedUsername(username);
            // The screen density is sent as a trace event for LDPI through XHDPI; other densities
            // and a null density send nothing.
            Constants.DENSITY_SCREEN densityScreen = ToolsDevice.getDensityScreen();
            if (densityScreen != null) {
                if (Constants.DENSITY_SCREEN.LDPI.equals(densityScreen)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_LDPI");
                } else if (Constants.DENSITY_SCREEN.MDPI.equals(densityScreen)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_MDPI");
                } else if (Constants.DENSITY_SCREEN.HDPI.equals(densityScreen)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_HDPI");
                } else if (Constants.DENSITY_SCREEN.XHDPI.equals(densityScreen)) {
                    ToolsTracing.notifyTrace(toolbox, "DensityAndroid_XHDPI");
                } else if (Constants.DENSITY_SCREEN.XXHDPI.equals(densityScreen)) {

                }
            }

            // An unregistered device goes through requestRegisterDevice. A registered one fetches
            // the current Firebase token asynchronously and re-registers only when the task
            // succeeded and the token is non-null and differs from the session's push token.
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
                                String mToken = task.getResult();
                                if (!TextUtils.equals(mToken, session.getTokenPush()) && mToken != null) {
                                    requestRegisterDeviceToken(mToken);
                                }
                            }
                        });
            }
        }

        // With a stored seed and serial number the soft token is loaded; a loaded token marks
        // cards as pending and requests them, while a failed load deletes the stored token.
        TokenPub tokenPub = null;
        if (session != null && !TextUtils.isEmpty(session.getTokenSeed()) && !TextUtils.isEmpty(session.getTokenSerialNumber())) {
            tokenPub = ToolsSoftToken.getLoadedVinToken(ToolsSoftToken.getVinTokenCore());
            if (tokenPub != null) {
                pendingRequestCards = true;
                requestCards(null);
            } else {
                ToolsSoftToken.deleteToken();
            }
        }

        // A first login or a loaded token goes straight home. Otherwise the token is deleted, the
        // app is marked logged and soft-token activation starts; for example, a returning user
        // whose session holds no seed gets a null tokenPub and a false isFirstLogin, so activation
        // is shown.
        if (isFirstLogin || tokenPub != null) {
            launchHomeActivity();
        } else {
            ToolsSoftToken.deleteToken();
            application.setLogged(true);
            navigator.startActivateSoftokenActivity();
        }
    }


    /**
     * If the push-platform device data is of IMEI type, the write-storage permission is requested
     * with code 2; otherwise, including when no device data comes back, the init-app permission is
     * requested.
     */
    @Override
    public void callPermisssions() {
        super.callPermisssions();
        DeviceId.DeviceIdData deviceData = ToolsDevice.getDeviceDataToPlatformPush(this);
        if (deviceData != null && deviceData.getType().equals(DeviceId.DEVICE_ID_TYPE.IMEI_ID)) {
            permissionApp.requestWriteExternalStoragePermission(2);
        } else {
            permissionApp.requestInitAppPermission(PermissionPresenter.ACTION_INIT_APP);
        }
    }

    @Override
    public void clearPassword() {
        passwordEditText.setText("");
    }

    /**
     * Enables or disables all the form's inputs and links together; callers set the container's
     * own enabled state separately.
     */
    public final void setFormEnabled(boolean enabled) {
        enterButton.setEnabled(enabled);
        registerInfoView.setEnabled(enabled);
        bancaMovilInfoLayout.setEnabled(enabled);
        telephoneComponent.setEnabled(enabled);
        spinnerComponent.setEnabled(enabled);
        userEditText.setEnabled(enabled);
        passwordEditText.setEnabled(enabled);
        noUserView.setEnabled(enabled);
    }

    /**
     * Only an intent with extras is read. The force-configuration-reload flag defaults to false,
     * and setIntent(null) then drops the intent so later getIntent calls return null and the
     * extras are not read twice.
     */
    public final void readIntentExtras(Intent i) {
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                forceApplicationConfigurationReload = extras.getBoolean("com.rensatec.wallet.force_configuration_reload_extra", false);
                setIntent(null);
            }
        }
    }

    /**
     * Also false when toolbox or session is null, which keeps the register link hidden in that
     * case.
     */
    public final boolean hasNoLastUser() {
        return toolbox != null && toolbox.getSession() != null && toolbox.getSession().getLastLoggedUsername() == null;
    }

    /**
     * Used when login cannot continue: it restores the form, removes the session data and empties
     * the password, but keeps the username field.
     */
    public final void resetLoginState() {
        revealLoginForm();
        toolbox.getSession().removeData();
        clearPassword();
    }

    /**
     * Full-form layout: blue header, spinner and username field shown; last-username label,
     * noUserView link and loading bar hidden. Here the register link and info layout are only ever
     * shown, never hidden.
     */
    public final void showDefaultLoginLayout() {
        setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.BLUE_STYLE);
        spinnerComponent.setVisibility(View.VISIBLE);
        userEditText.setVisibility(View.VISIBLE);
        if (hasNoLastUser()) {
            registerInfoView.setVisibility(View.VISIBLE);
        }
        if (!isInstalledBancaMovil()) {
            bancaMovilInfoLayout.setVisibility(View.VISIBLE);
        }

        lastUsernameView.setVisibility(View.GONE);
        noUserView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Home path for popup dismissals when the phone or mail is not validated. Unlike
     * launchHomeActivity, it needs a non-null card list, opens either the wizard or the cards
     * screen but not both, and skips the catalogue and mobile payment steps.
     */
    public void launchHomeActiviteNoTelephoneOrMailValidate() {
        Session session = toolbox.getSession();
        if (session != null && session.getCardList() != null) {
            session.setSendLogoutNotificationBar(false);
            session.setSelectedCard(null);
            revealLoginForm();
            if (wizardPending) {
                wizardPending = false;
                toolbox.getSession().setShowScreenNotificationExplained(false);
                WizardInstallationWalletBundle bundle = toolbox.getSession().getWizardInstalationWallet();
                if (bundle != null) {
                    toolbox.getSession().setShowSlidingMenuFirtAccess(true);
                    bundle.clear();
                    bundle.setActivateNotifications(true);
                }
                navigator.startWizardInstallation();
            } else {
                navigator.startCards();
            }

            ConfigurationUser currentConfigurationUser = toolbox.getCurrentConfigurationUser();

            if (currentConfigurationUser != null) {
                currentConfigurationUser.setFirstLogin(false);
                toolbox.getConfigurationUserManager().save();
            }

        } else {
            resetLoginState();
        }
    }

    /**
     * Null and empty names both leave the label empty.
     */
    public final void setLastUsernameText(String username) {
        if (username == null || username.equals(""))
            lastUsernameView.setText("");
        else
            lastUsernameView.setText(username);
    }


    /**
     * Both error popups are handled the same way: an unvalidated phone or mail still continues to
     * home, while a fully validated user gets a reset form. They arrive only between onStart and
     * onStop, where the listeners are registered.
     */
    @Override
    public void notificationPosted(String notification, Object data) {
        super.notificationPosted(notification, data);

        if (notification.equals("kNotificationAcceptErrorPopup")) {
            if (!toolbox.getSession().isValidateTelephone() || !toolbox.getSession().isValidateMail()) {
                launchHomeActiviteNoTelephoneOrMailValidate();
            } else {
                resetLoginState();
            }
        } else if (notification.equals("kNotificationBackErrorPopup")) {
            if (!toolbox.getSession().isValidateTelephone() || !toolbox.getSession().isValidateMail()) {
                launchHomeActiviteNoTelephoneOrMailValidate();
            } else {
                resetLoginState();
            }
        }
    }

    /**
     * Result of DisconnectActivity opened from the noUserView tap: RESULT_OK forgets the
     * remembered user through disconnectUser, and any other result only resets the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DISCONNECT_ACTION) {
            if (resultCode == RESULT_OK) {
                disconnectUser();
            } else {
                resetLoginState();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == enterButton) {
            permissionApp.requestWriteExternalStoragePermission(PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN);
        } else if (v == noUserView) {
            toolbox.getSession().setFromSplash(false);
            startActivityForResult(new Intent(this, DisconnectActivity.class), DISCONNECT_ACTION);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on this screen reconfigures the application, marks it unconfigured and kills the
        // app; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (application != null) {
                application.reconfigureApp();
                application.setConfigured(false);
            }
            application.killApp(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can carry the force-reload flag again.
        readIntentExtras(intent);
    }

    @Override
    public void onPasswordTextActionDone() {
        permissionApp.requestWriteExternalStoragePermission(PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN);
    }

    @Override
    public void onSpinnerItemSelected(int position) {
        if (spinnerSelectionMade) {
            documentType = Constants.ID_LOGIN_TYPE_MAP.get(position).getType();
        }
        spinnerSelectionMade = true;
    }

    @Override
    public void onSpinnerNothingSelected() {

    }

    /**
     * Registers for the two error-popup notifications each time the screen starts, paired with the
     * unregistration in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_LOGIN));
        toolbox.getNotificationCenter().registerListener("kNotificationAcceptErrorPopup", this);
        toolbox.getNotificationCenter().registerListener("kNotificationBackErrorPopup", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        toolbox.getNotificationCenter().unregisterListener("kNotificationAcceptErrorPopup", this);
        toolbox.getNotificationCenter().unregisterListener("kNotificationBackErrorPopup", this);
    }

    @Override
    public void onTelephoneClick() {
        // Traces the tap before delegating to clickTelephoneComponent.
        ToolsTracing.notifyTrace(toolbox, "CallBBVALineLink");
        clickTelephoneComponent();
    }

    /**
     * After the base handling of the cards response, the upper-cased username field text becomes
     * the last logged username unless it is empty.
     */
    @Override
    public void processCardsResponse(RetrieveGlomoProductsJsonOperation operation) {
        super.processCardsResponse(operation);
        String username = userEditText.getText();
        if (username != null) {
            username = username.toUpperCase(Locale.getDefault());
        }
        if (!TextUtils.isEmpty(username)) {
            toolbox.getSession().setLastLoggedUsername(username);
        }
    }

    /**
     * Resets the first-session mobile payment activation flag when a session exists, then reads
     * the launch intent's extras through readIntentExtras.
     */
    @Override
    public void setup() {
        super.setup();
        if (getSession() != null) {
            getSession().setFirstSessionMobilePaymentActivation(false);
        }
        readIntentExtras(getIntent());
    }
}
