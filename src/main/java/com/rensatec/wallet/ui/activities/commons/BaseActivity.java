/*
 * Provides a shared base for the app's screens: a common layout shell with a header bar, an
 * optional sliding drawer menu and a body area, plus session, log out, popup and mobile payment
 * handling. Subclasses call the four-argument onCreate, which initializes the application and
 * toolbox, sets the base layout, inflates the subclass body into bodyLayout and configures the
 * header and drawer. onResume checks whether a recreated activity outside the allowed startup,
 * login and alert screens finds the application not ready; if so it wipes session data and runs a
 * pending log out that routes to splash. The pendingLogOut flag carries a log out requested while
 * paused to the next resume, and every key, touch and trackball event resets the application's
 * activity timer.
 */
package com.rensatec.wallet.ui.activities.commons;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.operations_glomo.security.GrantingTicketJsonOperation;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentProcessListener;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.commons.Prefs;
import com.rensatec.wallet.io.Updater;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.app.InfoTrace;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.modules.sliding_menu.MenuLayout;
import com.rensatec.wallet.receivers.MobilePaymentOperationReceiver;
import com.rensatec.wallet.tools.ColorsUtils;
import com.rensatec.wallet.tools.MobilePaymentUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.DisconnectActivity;
import com.rensatec.wallet.ui.LegalConditionsActivity;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.LoginPopupActivity;
import com.rensatec.wallet.ui.Navigator;
import com.rensatec.wallet.ui.PhoneSecurityAlertActivity;
import com.rensatec.wallet.ui.UpdateNotificationsAlertActivity;
import com.rensatec.wallet.ui.WelcomeStepsActivity;
import com.rensatec.wallet.ui.WhatNewActivity;
import com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity;
import com.rensatec.wallet.ui.activities.alerts.ExplanationAlertActivity;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.configuration.ConfigurationActivity;
import com.rensatec.wallet.ui.activities.help.HelpWebActivity;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPromotionNotificationActivity;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPushNotificationActivity;
import com.rensatec.wallet.ui.activities.startup.SplashActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;
import com.rensatec.wallet.ui.components.CardTopComponent;
import com.rensatec.wallet.ui.components.HeaderBarComponent;
import com.rensatec.wallet.ui.components.LoadingOfflineComponent;
import com.rensatec.wallet.ui.components.SlidingMenuProfileComponent;
import com.cybenor.blocks.annotations.internal.IdInjector;
import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

import java.util.ArrayList;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Base class for the app's activities: header bar, sliding menu, progress dialog,
 * log out flow and mobile payment callbacks.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity implements DialogInterface.OnKeyListener,
        MenuLayout.OnMenuSliderClickListener, View.OnClickListener, NotificationCenter.NotificationListener,
        DialogInterface.OnCancelListener, PopupMenu.OnMenuItemClickListener, HeaderBarComponent.OnHeaderBarListener,
        SlidingMenuProfileComponent.OnSlidingMenuProfileChanged, TohuMobilePaymentProcessListener {

    /**
     * Request code for the DisconnectActivity started in changeUser; onActivityResult matches it
     * to run disconnectUser on RESULT_OK. Being final and initialized with a constant, it can
     * serve as a switch case label.
     */
    public final int DISCONNECT_ACTION = 100;
    /**
     * Set by continueAfterLogout while the application is paused, or by onResume's expired-token
     * check; onResume clears it and then calls logOutAndNavigate.
     */
    public boolean pendingLogOut = false;
    /**
     * Set in continueAfterLogout when a log out arrives while paused, and reset to false at the
     * end of every onResume.
     */
    public boolean logOutWhilePaused = false;
    /**
     * True from onCreate until the first onResume, so the expired-token check runs once per
     * created instance; later resumes pass true to onResumingFromBackground.
     */
    public boolean activityRecreated = true;
    /**
     * When true, logOutAndNavigate goes to the splash screen instead of cards or login; onResume
     * resets it after its pending log out, so it only steers that one navigation.
     */
    public boolean forceApplicationConfigurationReload = false;
    /**
     * Set at the end of onDestroy so code holding a reference can tell the screen is gone.
     */
    public boolean isActivityDestroyed = false;
    public ToolBox toolbox;
    public WalletApplication application;
    /**
     * Built lazily by showProgressDialog and replaced only when not showing; while it shows, back
     * and other keys abort the updater.
     */
    public Dialog progressDialog;
    /**
     * The layout fields below are looked up by id in onCreate after setContentView; drawerLayout
     * and loadingOfflineComponent are null-checked before use, headerBarComponent and parentLayout
     * are not.
     */
    public LinearLayout bodyLayout;
    public RelativeLayout parentLayout;
    /**
     * Created only when the header configuration reports that a slide menu is needed; otherwise
     * null and the drawer stays locked.
     */
    public MenuLayout menu;
    public LoadingOfflineComponent loadingOfflineComponent;
    public HeaderBarComponent headerBarComponent;
    public Receipt receiptBundle;
    public DrawerLayout drawerLayout;
    public Navigator navigator;
    /**
     * Shared manager taken from the toolbox in onCreate; this activity becomes its process
     * listener in onResume and stops receiving its broadcasts in onPause.
     */
    public TohuMobilePaymentManager mobilePaymentManager;

    @Override
    public void onResume() {
        super.onResume();
        // The menu exists only when setHeaderConfiguration built it, and is refreshed with the
        // current user configuration on every resume.
        if (menu != null) {
            final ConfigurationUser configurationUser = toolbox.getCurrentConfigurationUser();
            menu.updateMenuComponent(configurationUser);
        }
        // Runs before setCurrentActivity below, so on the first resume of a new instance the
        // application still holds the previous activity and this call is skipped; only a resume of
        // the activity already current reports a return from background.
        if (equals(application.getCurrentActivity())) {
            application.onResumingFromBackground(!activityRecreated, pendingLogOut);
        }
        // Only the first resume after onCreate performs the check below.
        if (activityRecreated) {
            activityRecreated = false;
            // Skipped when a reload is already forced, because the splash route is already chosen.
            if (!forceApplicationConfigurationReload) {
                boolean isAppReady = application.isReady();
                // The listed screens belong to startup, login, configuration, help and alert flows
                // and may run before the application is ready; any other screen recreated while
                // the app is not ready is treated as holding saved tokens that can no longer be
                // used.
                boolean isConfigurationProcess = this instanceof LoginActivity || this instanceof SplashActivity
                        || this instanceof CardsActivity || this instanceof ConfigurationActivity || this instanceof ErrorOrInformationActivity || this instanceof DisconnectActivity
                        || this instanceof WelcomeStepsActivity || this instanceof WhatNewActivity || this instanceof HelpWebActivity || this instanceof LoginPopupActivity
                        || this instanceof LegalConditionsActivity || this instanceof YesOrNotInformationActivity || this instanceof ExplanationAlertActivity || this instanceof PhoneSecurityAlertActivity
                        || this instanceof UpdateNotificationsAlertActivity || this instanceof ReceiptPushNotificationActivity || this instanceof ReceiptPromotionNotificationActivity
                        || this instanceof WizardActivateMobilePaymentActivity;
                // Example: isAppReady false and this is an activity not in the list gives true, so
                // session data is removed and both flags are set, and the pending log out below
                // navigates to splash. With LoginActivity, isConfigurationProcess is true and
                // nothing happens.
                boolean locallySavedExpiredTokens = !isAppReady && !isConfigurationProcess;
                Tools.logLine("BaseActivity", "IsAppReady: " + isAppReady + " isConfigurationProcess: " + isConfigurationProcess);
                if (locallySavedExpiredTokens) {
                    forceApplicationConfigurationReload = true;
                    pendingLogOut = true;
                    if (toolbox != null) {
                        final Session session = toolbox.getSession();
                        if (session != null) {
                            session.removeData();
                        }
                    }
                }
            }
        }

        // Refresh the screen size
        toolbox.getSession().setScreenSize(ToolsDevice.getWidthScreen(), ToolsDevice.getHeightScreen());

        // Must follow the equals check above; from here on, guards such as goToLoginOrCloseDrawer
        // and the popup helpers see this activity as current.
        application.setCurrentActivity(this);
        // onPause sets this to true; continueAfterLogout reads it to decide between deferring and
        // navigating at once.
        application.setApplicationPaused(false);

        // Was there a failed attempt to close the session while the
        // application was on background ?
        if (pendingLogOut) {
            // close session and navigate away
            Tools.logLine("BaseActivity", "there is a pending log out");
            // Cleared before navigating so a later resume does not repeat the same log out.
            pendingLogOut = false;
            logOutAndNavigate();
        }
        // Reset after the pending log out has read it, so the splash route applies only to this
        // resume.
        forceApplicationConfigurationReload = false;
        logOutWhilePaused = false;
        // Re-attached on every resume because onPause unregisters the process broadcasts, and the
        // shared manager must report to the screen in the foreground.
        if (mobilePaymentManager != null) {
            mobilePaymentManager.setMobilePaymentProcessListener(this);
            mobilePaymentManager.registerProcessBroadcasts();
        }
    }

    /**
     * Opens the yes/no popup with type code 23, button captions from resources and the description
     * returned by ConfigurationUtils.getMessageVersion().
     */
    public void showErrorNewVersion() {
        final Intent intent = new Intent(this, YesOrNotInformationActivity.class);
        intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 23);
        intent.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.yes_button_new_version));
        intent.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.no_button_new_version));
        intent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", ConfigurationUtils.getMessageVersion());
        startActivity(intent);
    }

    /**
     * Clears session data, then picks one destination: a forced reload goes to splash, offline
     * mode goes to cards, otherwise login; each route first calls markLoggedOut. Does nothing when
     * no session can be obtained.
     */
    public final void logOutAndNavigate() {
        final Session session = getSession();
        if (session != null) {
            session.removeData();
            if (forceApplicationConfigurationReload) {
                doLogOutAndGoSplashActivity();
            } else {
                if (session.isEnabledModeOffline()) {
                    doLogOutAndGoCardsActivity();
                } else {
                    doLogOutAndGoLoginActivity();
                }
            }
        }
    }

    /**
     * Checks the application's current activity, not this instance: if a login screen is already
     * in front it only closes the drawer, otherwise the navigator starts the login flow.
     */
    public final void goToLoginOrCloseDrawer() {
        if (toolbox.getApplication().getCurrentActivity() instanceof LoginPopupActivity ||
                toolbox.getApplication().getCurrentActivity() instanceof LoginActivity) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        } else {
            navigator.startTypeLogin();
        }
    }

    /**
     * Reverses the three window flags that windowsUnLockScreen adds.
     */
    public void clearWindowsUnLockScreen() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Only switches state flags: SSO mode off and the application marked as not logged; session
     * data is removed separately by callers such as logOutAndNavigate.
     */
    public final void markLoggedOut() {
        if (toolbox != null) {
            toolbox.getLogger().logLine("BaseActivity", "log out");
            final Session session = toolbox.getSession();
            if (session != null) {
                session.setIsSsoMode(false);
            }
            if (application != null) {
                application.setLogged(false);
            }
        }
    }

    /**
     * Records a trace only; screens that support refreshing override it.
     */
    public void clickRefreshButton() {
        ToolsTracing.notifyTrace(toolbox, "UpdateMenu");
    }

    public void clickTelephoneComponent() {
        showDialogYesOrNotInformation(18);
    }

    /**
     * Forwards the eight tab states to the menu; does nothing on screens built without a slide
     * menu.
     */
    public void configureElementTabBar(boolean tab1Checked, boolean tab2Checked, boolean tab3Checked, boolean tab4Checked,
                                       boolean tab5Checked, boolean tab6Checked, boolean tab7Checked, boolean tab8Checked) {
        if (menu != null) {
            menu.setCheckedTab(tab1Checked, tab2Checked, tab3Checked, tab4Checked, tab5Checked, tab6Checked, tab7Checked, tab8Checked);
        }
    }

    /**
     * Locks the header's slide-menu button and the drawer together; without a drawerLayout neither
     * is changed.
     */
    public void lockSlidingMenu(boolean lockMenu) {
        if (drawerLayout != null) {
            headerBarComponent.lockSlideMenuButton(lockMenu);
            setDrawerLayoutEnable(!lockMenu);
        }
    }

    /**
     * Starts the disconnect screen; its result is handled in onActivityResult.
     */
    public void changeUser(boolean isUserFromLogin) {
        // Marks the session as not coming from splash before the disconnect screen opens;
        // isUserFromLogin travels as the SSO extra.
        toolbox.getSession().setFromSplash(false);
        final Intent disconnect = new Intent(this, DisconnectActivity.class);
        disconnect.putExtra("PARAMETER_DISCONNECT_USER_SSO", isUserFromLogin);
        startActivityForResult(disconnect, DISCONNECT_ACTION);
    }

    /**
     * Acts only when the session says mobile payment is activated; both checks below can run in
     * one call.
     */
    public void checkMobilePayment() {
        if (toolbox.getSession().isMobilePaymentActivated()) {
            // With a sticker card in the product list and mobile payment enabled on some card,
            // reports success with null card and status, which records the success trace.
            if (CardListUtils.cardListHasSticker(toolbox.getProductsManager().getProductPersistentList())) {
                if (CardListUtils.cardListHasMobilePaymentEnabled(mobilePaymentManager, toolbox.getProductsManager().getProductPersistentList())) {
                    onMobilePaymentEnabled(null, null);
                }
            }
            // If any card is active but not yet enabled, logs in with the session's TSec;
            // onMobilePaymentLoginSuccess then enables those cards through
            // mobilePaymentEnableCards.
            if (toolbox.getSession().getCardList() != null && !MobilePaymentUtils.getActiveAndNotEnabledCards(
                    toolbox.getSession().getCardList().getCardList()).isEmpty()) {
                mobilePaymentManager.login(getSession().getTSec());
            }
        }
    }

    /**
     * While paused, navigation is deferred: the flags make the next onResume call
     * logOutAndNavigate, and markLoggedOut runs now so the logged state changes at once. When
     * resumed, it navigates immediately.
     */
    public void continueAfterLogout() {
        if (application.isApplicationPaused()) {
            Tools.logLine("BaseActivity", "Application is paused");
            if (!logOutWhilePaused) {
                logOutWhilePaused = true;
            }
            pendingLogOut = true;

            markLoggedOut();
        } else {
            logOutAndNavigate();
            Tools.logLine("BaseActivity", "doLogOut");
        }
    }

    /**
     * Walks the tree depth first, detaching background drawable callbacks and clearing ImageView
     * bitmaps. Children are visited before removeAllViews, which would otherwise leave
     * getChildCount at zero. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException. Each call catches its own exceptions, so a failure stops only
     * that view's subtree and a null view does nothing.
     */
    public final void recycleViewTree(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                for (int iChild = 0; iChild < ((ViewGroup) view).getChildCount(); iChild++) {
                    recycleViewTree(((ViewGroup) view).getChildAt(iChild));
                }
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
                if (view instanceof CardTopComponent) {
                    ((CardTopComponent) view).removeFromWindow();
                }
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Hides any progress dialog, turns off the activated flag and shows an information popup with
     * gravity -1.
     */
    public void deviceNotEligible() {
        hideProgressDialog();

        Session session = getSession();
        if (session != null) {
            session.setMobilePaymentActivated(false);
        }

        String title = getString(R.string.information);
        showInfoMessage(getString(R.string.mobile_payment_device_not_eligible), title, -1);
    }

    /**
     * Runs after DisconnectActivity returns RESULT_OK and wipes everything tied to the user:
     * locale, receipts, user identity, token serial and seed, prompt counters, session data and
     * warning flags, the image cache and a stored preference.
     */
    public void disconnectUser() {
        application.setLocaleApp(null);
        getToolBox().getReceiptManager().clear();
        getSession().clearDisconnectUserApp();
        getSession().setLastLoggedUsername(null);
        getSession().setIdDocumentType(null);
        getToolBox().setCurrentConfigurationUser(null);
        getSession().setTokenSerialNumber(null);
        getSession().setTokenSeed(null);

        // Counters and last-day values are zeroed so the next user starts with fresh values, and
        // the version update flag is set again.
        getToolBox().getSession().setRateAppCounter(0);
        getSession().setVeilingStickerTimesCounter(0);
        getSession().setVeilingOnlineTimesCounter(0);
        getSession().setVeilingStickerLastDay(0);
        getSession().setVeilingOnlineLastDay(0);
        getSession().setUpdateVersion(true);

        final Session session = toolbox.getSession();
        if (session != null) {
            session.removeData();
            session.removeDataUser();
            session.setShowWarningMail(true);
            session.setShowWarningTelephone(true);
            session.setShowWarningTelephoneAndMail(true);
            session.setFirstSessionMobilePaymentActivation(false);
            session.setMobilePaymentActivated(false);
            session.setActivatingTimeoutCanceled(true);
        }
        toolbox.getImageLoader().clearCache();
        Prefs.with(this).remove(this, "com.rensatec.wallet.storage.datecache");
        // The payment operation broadcast is unregistered and the manager deleted before login
        // starts, so the old user's payment state does not reach the login screen.
        if (mobilePaymentManager != null) {
            mobilePaymentManager.unRegisterPaymentOperationBroadcast();
            mobilePaymentManager.delete();
        }
        application.startLoginActivity(this, true, false, true, false);
    }

    /**
     * Every key event resets the application's activity timer before normal dispatch; the return
     * value is unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        application.resetActivityTime();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Indirection between notificationPosted and onNotificationPosted; subclasses can override
     * either the dispatch or the handler.
     */
    public void dispatchNotificationPosted(final String magnitudeForObservers, final Object state) {
        onNotificationPosted(magnitudeForObservers, state);
    }

    /**
     * Same timer reset for touch events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        application.resetActivityTime();

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same timer reset for trackball events.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        application.resetActivityTime();
        return super.dispatchTrackballEvent(ev);
    }

    /**
     * Only BaseSecurityActivity subclasses send the granting ticket operation, with a progress
     * dialog unless skipHttp is set. With skipHttp the log out continues at once; without it this
     * method does not call continueAfterLogout. Example: doLogOut(false) from a plain BaseActivity
     * does nothing at all.
     */
    public void doLogOut(final boolean skipHttp) {
        if (application != null) {
            if (this instanceof BaseSecurityActivity) {
                if (!skipHttp) {
                    showProgressDialog();
                }
                GrantingTicketJsonOperation grantingTicketJsonOperation = new GrantingTicketJsonOperation(
                        toolbox, null, null, null);
                ((BaseSecurityActivity) this).doInvokeOperation(grantingTicketJsonOperation);
            }
            if (skipHttp) {
                continueAfterLogout();
            }
        }
    }

    /**
     * Each doLogOutAndGo variant marks the user logged out first and navigates only when the
     * application reference is set.
     */
    public void doLogOutAndGoCardsActivity() {
        markLoggedOut();
        if (application != null) {
            navigator.startCards();
        }
    }

    public void doLogOutAndGoLoginActivity() {
        markLoggedOut();
        if (application != null) {
            application.startLoginActivity(this, false, false, true, false);
        }
    }

    public void doLogOutAndGoSplashActivity() {
        markLoggedOut();
        if (application != null) {
            application.startSplashActivity(this);
        }
    }

    /**
     * Goes through getToolBox so the toolbox is fetched lazily; returns null when no toolbox can
     * be obtained.
     */
    @CheckForNull
    public LoggingSupport getLogger() {
        EnppToolBox toolbox = getToolBox();
        if (toolbox != null) {
            return toolbox.getLogger();
        }
        return null;
    }

    /**
     * Null-safe accessor: null when no toolbox, otherwise the toolbox's session.
     */
    @CheckForNull
    public Session getSession() {
        {
            final ToolBox toolbox = getToolBox();
            if (toolbox != null) {
                return toolbox.getSession();
            }
        }
        return null;
    }

    /**
     * Caches the application's toolbox in the field on first success; while it stays null, every
     * call retries and logs the failure.
     */
    @CheckForNull
    public ToolBox getToolBox() {
        if (toolbox == null) {
            toolbox = ((WalletApplication) getApplication()).getToolBox();
        }
        if (toolbox == null) {
            Tools.logLine("BaseActivity", "ToolBox could NOT be obtained!");
        }
        return toolbox;
    }

    @CheckForNull
    public Updater getUpdater() {
        {
            final ToolBox toolbox = getToolBox();
            if (toolbox != null) {
                return toolbox.getUpdater();
            }
        }
        return null;
    }

    /**
     * If the header's notification toggle is checked, the first back press only unchecks it; the
     * next one finishes the activity.
     */
    public void goBack() {
        if (headerBarComponent.isNotificationChecked()) {
            headerBarComponent.setNotificationChecked(false);
        } else {
            finish();
        }
    }

    /**
     * Shown at most once, guarded by the session's shown flag. The title combines upper-cased
     * brand and model, for example brand "acme" and model "x1" give "ACME X1"; the sticker case
     * picks its own text and drawable.
     */
    public void goToActivateMobilePaymentVeiling(Boolean hasSticker) {
        hideProgressDialog();
        if (getSession() != null && !getSession().isMobilePaymentEnabledShown()) {
            getSession().setMobilePaymentEnabledShown(true);
            String description;
            int drawable;
            if (hasSticker) {
                description = getString(R.string.wizard_activate_mobile_payment_sticker_veiling_text);
                drawable = R.drawable.ilu_destruir_sticker;
            } else {
                description = getString(R.string.wizard_activate_mobile_payment_no_sticker_veiling_text);
                drawable = R.drawable.ilu_pago_movil_activo;
            }
            showVeilingMobilePayment(String.format("%s %s", Build.BRAND.toUpperCase(), Build.MODEL.toUpperCase()),
                    getString(R.string.wizard_activate_mobile_payment_sticker_veiling_title), description, drawable, true, true);
        }
    }

    /**
     * Slides the component down from 0 by the density-adjusted access_automatic_height over 700
     * ms; its visibility stays VISIBLE, it only moves out of view.
     */
    public void hideProgressAccessAutomatic() {
        if (loadingOfflineComponent != null) {
            ObjectAnimator hideAnimation = ObjectAnimator.ofFloat(loadingOfflineComponent, "translationY",
                    0,
                    Tools.densityPixels(getResources()
                            .getDimensionPixelSize(R.dimen.access_automatic_height)));
            hideAnimation.setDuration(700);
            hideAnimation.start();
        }
    }

    /**
     * Dismisses without clearing the field, so showProgressDialog later sees a dialog that is not
     * showing and builds a new one.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Empty hook for subclasses to build their views.
     */
    @SuppressLint("InflateParams")
    public void initializeUI() {

    }

    /**
     * Vibrates only when the current user configuration enables it; vibrationTime is in
     * milliseconds.
     */
    public void makeVibrate(int vibrationTime) {
        if (toolbox != null) {
            if (toolbox.getSession() != null) {
                ConfigurationUser configurationUser = toolbox.getCurrentConfigurationUser();
                if (configurationUser != null) {
                    if (configurationUser.isVibrate()) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(vibrationTime);
                    }
                }
            }
        }
    }

    /**
     * Reached from onMobilePaymentLoginSuccess: marks mobile payment activated and asks the
     * manager to enable every card that is active but not yet enabled.
     */
    public void mobilePaymentEnableCards() {
        final Session session = getSession();
        if (session != null) {
            session.setMobilePaymentActivated(true);
            if (session.getCardList() != null) {
                mobilePaymentManager.enableCards(MobilePaymentUtils.getActiveAndNotEnabledCards(
                        session.getCardList().getCardList()));
            }
        }
    }

    /**
     * Callback for the "kNotificationReceipt" listener registered in onCreate and removed in
     * onDestroy.
     */
    @Override
    public void notificationPosted(final String magnitudeForObservers, final Object state) {
        this.dispatchNotificationPosted(magnitudeForObservers, state);
    }

    /**
     * Only DISCONNECT_ACTION is handled: RESULT_OK wipes the user through disconnectUser, any
     * other result just hides the progress dialog. Other request codes are left to subclasses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DISCONNECT_ACTION:
                if (resultCode == RESULT_OK) {
                    disconnectUser();
                } else {
                    hideProgressDialog();
                }
                break;
        }
    }

    /**
     * Hook called from onKey after the updater is aborted by back on the progress dialog.
     */
    public void onBackProgressDialog() {
    }

    /**
     * Cancelling a dialog aborts every running application operation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        application.abortAllOperations();
    }

    /**
     * Acts only for a logged-in session, and status must not be null since switching on a null
     * String throws NullPointerException. ENABLED counts as the first enablement only when no card
     * in the manager's list is already enabled; it then registers the payment receiver and reports
     * success. Other statuses are ignored.
     */
    @Override
    public void onCardStatusUpdated(String cardNumber, String status) {
        final Session session = getSession();
        if (session != null && session.isLogged()) {
            switch (status) {
                case "ENABLED":
                    if (!mobilePaymentManager.haveAnyCardEnabledInList()) {
                        if (mobilePaymentManager != null) {
                            mobilePaymentManager.registerPaymentOperationBroadcast(new MobilePaymentOperationReceiver());
                        }
                        onMobilePaymentEnabled(cardNumber, status);
                    }
                    break;
                case "NOT_ELIGIBLE":
                    onMobilePaymentNotEligibleCard();
                    break;
            }
        }
    }

    /**
     * Records a trace and opens the disconnect screen with isUserFromLogin false.
     */
    @Override
    public void onChangedUser() {
        ToolsTracing.notifyTrace(toolbox, "ChangeUserMenu");
        changeUser(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Custom overload, not the framework's lifecycle method: subclasses call it from their own
     * onCreate. Application, toolbox and payment manager must exist before the layout, views are
     * looked up only after setContentView, and the header needs headerBarComponent and
     * drawerContent in place.
     */
    public void onCreate(Bundle savedInstanceState, int resource, String title, Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigurationType) {
        super.onCreate(savedInstanceState);

        // The orientation is not forced on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        IdInjector.injectView(this, getLogger());

        // Marks a fresh instance so the first onResume runs the expired-token check.
        activityRecreated = true;
        application = (WalletApplication) getApplication();
        // Initializes the application if needed before the toolbox is read from it.
        if (!application.isInitialized()) {
            application.initializeApplication();
        }
        toolbox = application.getToolBox();
        mobilePaymentManager = toolbox.getMobilePaymentManager();

        // Overridable hook; a replacement layout must still provide the ids looked up below, since
        // headerBarComponent is used without a null check.
        setContentView();
        getWindow().setWindowAnimations(android.R.style.Animation);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        bodyLayout = (LinearLayout) findViewById(R.id.bodyLayout);
        headerBarComponent = (HeaderBarComponent) findViewById(R.id.headerBarComponent);
        loadingOfflineComponent = (LoadingOfflineComponent) findViewById(R.id.loadingOfflineComponent);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // The subclass layout is inflated with attachToRoot true, so it becomes a child of
        // bodyLayout.
        final LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater != null) {
            inflater.inflate(resource, bodyLayout, true);
        }

        //HEADER
        setHeaderConfiguration(headerBarConfigurationType, title);
        headerBarComponent.setHeaderBarListener(this);

        // Screen size is stored here and again on every resume.
        toolbox.getSession().setScreenSize(ToolsDevice.getWidthScreen(), ToolsDevice.getHeightScreen());

        toolbox.getNotificationCenter().registerListener("kNotificationReceipt", this);

        navigator = new Navigator(this);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays on API 11 and
        // above.
        if (ToolsDevice.buildSDK() >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Navigator torn down first; after super, the notification listener is removed and the view
     * tree recycled, and the destroyed flag is set last.
     */
    @Override
    public void onDestroy() {
        if (navigator != null)
            navigator.destroyNavigator();
        super.onDestroy();
        toolbox.getNotificationCenter().unregisterListener("kNotificationReceipt", this);
        recycleViewTree(parentLayout);
        isActivityDestroyed = true;
    }

    /**
     * true marks the device eligible. false marks it not eligible only for the three listed error
     * codes; any other code leaves the stored value unchanged. Without a toolbox or session
     * nothing is stored.
     */
    @Override
    public void onDeviceEligibleResult(boolean result, String errorCode) {
        if (toolbox == null || toolbox.getSession() == null) {
            return;
        }
        if (result) {
            toolbox.getSession().setDeviceEligibleForMobilePayment(true);
        } else if ("TOHU_DEVICE_NOT_ELEGIBLE".equals(errorCode) ||
                "TOHU_DETECTED_ROOTED_DEVICE".equals(errorCode) ||
                "TOHU_INSECURE_DEVICE".equals(errorCode)) {
            toolbox.getSession().setDeviceEligibleForMobilePayment(false);
        }
    }

    /**
     * After hiding the progress dialog, the veiling screen with the device name is shown only
     * during the first mobile payment activation session, with no sticker value and an empty image
     * URL.
     */
    @Override
    public void onFinishDigitalizationCardProcess() {
        hideProgressDialog();
        if (getSession() != null && getSession().isFirstSessionMobilePaymentActivation()) {
            String title = String.format("%s %s", Build.BRAND.toUpperCase(), Build.MODEL.toUpperCase());
            String description = getString(R.string.veiling_mobile_payment_finish_no_cards_subtitle);
            showVeilingMobilePayment(null, title, description, "", R.drawable.ilu_dispositivo_conectado_notarjeta, true, false);
        }
    }

    @Override
    public void onHeaderBarAcceptButtonClick() {

    }

    /**
     * Back and close buttons share the notification-aware goBack.
     */
    @Override
    public void onHeaderBarBackButtonClick() {
        goBack();
    }

    @Override
    public void onHeaderBarCloseButtonClick() {
        goBack();
    }

    @Override
    public void onHeaderBarNotificationButtonClick() {
    }

    /**
     * Opens the drawer only on screens whose layout has one, recording a screen view first.
     */
    @Override
    public void onHeaderBarOptionSlideMenuClick() {
        if (drawerLayout != null) {
            //GA Trace
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_SLIDE_MENU));
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onHeaderBarRefreshButtonClick() {
        clickRefreshButton();
    }

    @Override
    public void onHeaderBarSearchButtonClick() {
        searchButton();
    }

    @Override
    public void onHeaderBarSpinnerChanged(int itemPosition) {
    }

    /**
     * Key listener of the progress dialog: back while it shows aborts the updater and calls the
     * hook. Returning false lets the dialog still handle the key, and it is cancelable.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                toolbox.getUpdater().abort();
                onBackProgressDialog();
            }
        }
        return false;
    }

    /**
     * Menu key toggles the drawer only when the header shows the slide option and the drawer is
     * unlocked, and is always consumed. Back with an open drawer closes it and returns false,
     * skipping super so the activity is not finished. Otherwise any key while the progress dialog
     * shows aborts the updater before default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This is triggered for all keys.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (headerBarComponent.isVisibleSlideMenuOption()) {
                if (drawerLayout != null) {
                    if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return false;
            } else if (progressDialog != null && progressDialog.isShowing()) {
                toolbox.getUpdater().abort();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            toolbox.getUpdater().abort();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows the session-expired text in an information popup, passing 53 as the gravity argument.
     */
    @Override
    public void onLoginNeeded() {
        String title = getString(R.string.information);
        showInfoMessage(getString(R.string.sesion_expired_logout), title, 53);
    }

    @Override
    public void onLoginNeededSystemBroadcast() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onMobilePaymentAuthenticationValueRequired(ArrayList<String> deviceTypes) {

    }

    /**
     * Starts the mobile payment wizard unless it is already current; the drawer is closed either
     * way.
     */
    @Override
    public void onMobilePaymentClick() {
        if (!(application.getCurrentActivity() instanceof WizardActivateMobilePaymentActivity)) {
            navigator.startWizardInstallationMobilePayment(true);
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            if (headerBarComponent.isNotificationChecked()) {
                headerBarComponent.setNotificationChecked(false);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    /**
     * Records the activation success trace with label "OK"; card number and status are not used
     * here.
     */
    @Override
    public void onMobilePaymentEnabled(@Nullable String cardNumber, @Nullable String cardStatus) {
        //GA Trace
        InfoTrace tracing = new InfoTrace();
        tracing.setLabelGA("OK");
        ToolsTracing.notifyTrace(getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_ACTIVATION_RESULT), tracing);
    }

    /**
     * Records a failure trace whose label is "KO;" plus the error code, for example "KO;X" for
     * code "X".
     */
    @Override
    public void onMobilePaymentError(Bundle bundle, String errorCode) {
        //GA Trace
        InfoTrace tracing = new InfoTrace();
        tracing.setLabelGA("KO;" + errorCode);
        ToolsTracing.notifyTrace(getToolBox(), WalletApplication.getInstance().getApplicationContext().getString(R.string.GOOANALYTICS_MOBILEPAYMENT_RESULT), tracing);
    }

    /**
     * Once the payment login succeeds, pending cards are enabled.
     */
    @Override
    public void onMobilePaymentLoginSuccess() {
        mobilePaymentEnableCards();
    }

    @Override
    public void onMobilePaymentNotEligibleCard() {

    }

    @Override
    public void onMobilePaymentOTPInvalid() {

    }

    @Override
    public void onMobilePaymentOTPRequired() {

    }

    public void onNotificationPosted(final String magnitudeForObservers, final Object state) {
    }

    /**
     * Marking the application paused makes continueAfterLogout defer navigation; process
     * broadcasts stop until onResume registers them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        application.setApplicationPaused(true);
        if (mobilePaymentManager != null) {
            mobilePaymentManager.unRegisterProcessBroadcasts();
        }
    }

    @Override
    public void onPreRegisterSuccess() {

    }

    /**
     * Logged-in users get the promotion list and a closed drawer; others go through
     * goToLoginOrCloseDrawer.
     */
    @Override
    public void onPromotionClick() {
        if (application.isLogged()) {
            //GA Trace
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_PROMOTION_Detail));
            navigator.startPromotionListActivity();
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        } else {
            goToLoginOrCloseDrawer();
        }
    }

    @Override
    public void onSetFavouriteSuccess() {

    }

    /**
     * Exceptions from obtaining the tracker are swallowed so tracking problems never stop the
     * activity from starting.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            ToolsTracing.getAnalyticsTracker();
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public void onTabBBVAClick() {
    }

    /**
     * Only logged-in users navigate, and only when cards is not already current; in both cases the
     * drawers close and the notification toggle is unchecked.
     */
    @Override
    public void onTabCardsClick() {
        if (application.isLogged()) {
            if (!(application.getCurrentActivity() instanceof CardsActivity)) {
                navigator.startTabCards();
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                if (drawerLayout != null) {
                    drawerLayout.closeDrawers();
                }
                if (headerBarComponent.isNotificationChecked()) {
                    headerBarComponent.setNotificationChecked(false);
                }
            } else {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                if (drawerLayout != null) {
                    drawerLayout.closeDrawers();
                }
                if (headerBarComponent.isNotificationChecked()) {
                    headerBarComponent.setNotificationChecked(false);
                }
            }
        } else {
            goToLoginOrCloseDrawer();
        }
    }

    /**
     * Opens settings unless already current, with the same drawer and toggle handling as the other
     * tabs; no login is required.
     */
    @Override
    public void onTabConfigurationClick() {
        if (!(application.getCurrentActivity() instanceof ConfigurationActivity)) {
            //GA Trace
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_MENU_Settings");
            navigator.startTabConfiguration();
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            if (headerBarComponent.isNotificationChecked()) {
                headerBarComponent.setNotificationChecked(false);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    /**
     * Starts a full log out with the network call, then closes the drawer.
     */
    @Override
    public void onTabExitClick() {
        ToolsTracing.notifyTrace(toolbox, "LogOutOperation");
        doLogOut(false);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Same pattern as the settings tab, for the help screen.
     */
    @Override
    public void onTabHelpClick() {
        if (!(application.getCurrentActivity() instanceof HelpWebActivity)) {
            //GA Trace
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_MENU_Help");
            navigator.startTabHelp();
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            if (headerBarComponent.isNotificationChecked()) {
                headerBarComponent.setNotificationChecked(false);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    /**
     * Records a trace, then starts login or just closes the drawer if a login screen is already in
     * front.
     */
    @Override
    public void onTabLoginClick() {
        ToolsTracing.notifyTrace(toolbox, "LoginMenu");
        goToLoginOrCloseDrawer();
    }

    /**
     * Logged-in users open the offer list with false; others are sent to login.
     */
    @Override
    public void onTabRedeemClick() {
        if (application.isLogged()) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_MENU_Points");
            navigator.startOfferListActivity(false);
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        } else {
            goToLoginOrCloseDrawer();
        }
    }

    @Override
    public void onWritePermissionNeeded() {

    }

    @Override
    public void onWrongFingerprint() {

    }

    /**
     * A null or empty address does nothing; otherwise the system resolves a viewer for the parsed
     * URI.
     */
    public void openWebBrowser(String webDirection) {
        if (!TextUtils.isEmpty(webDirection)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(webDirection));
            startActivity(i);
        }
    }

    /**
     * Reads the unread count from the receipt manager and shows it on the header badge.
     */
    public void refreshNumberNotifications() {
        int numberUnReadNotifications = toolbox.getReceiptManager().getNumberUnReadNotifications();
        headerBarComponent.setNumberNotifications(numberUnReadNotifications);
    }

    public void searchButton() {

    }

    /**
     * Colors the root layout; parentLayout must exist in the layout.
     */
    public void setBackgroundColor(final int color) {
        parentLayout.setBackgroundColor(color);
    }

    /**
     * Default shell layout; override to supply another one with the same ids.
     */
    public void setContentView() {
        setContentView(R.layout.activity_base);
    }

    /**
     * Enabled means unlocked; disabled locks the drawer closed so it cannot be swiped open.
     */
    public void setDrawerLayoutEnable(boolean enable) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Sets the favourite only when the manager reports the card as ENABLED; any other status is
     * ignored.
     */
    public void setFavouriteCardByDefault(String card) {
        if ("ENABLED".equals(mobilePaymentManager.getCardStatus(card))) {
            mobilePaymentManager.setFavouriteCard(card);
        }
    }

    public void setHeaderArrowLeftColor(int color) {
        headerBarComponent.setColorLeftArrow(color);
    }

    public void setHeaderBackgroundColor(int color) {
        headerBarComponent.setBackgroundColor(color);
    }

    public void setHeaderCloseColor(int color) {
        headerBarComponent.setColorClose(color);
    }

    /**
     * Same as the two-argument form with an empty title.
     */
    public void setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigurationType) {
        setHeaderConfiguration(headerBarConfigurationType, "");
    }

    public void setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigurationType, String title) {
        // A null type or HIDE_HEADER_BAR hides the header; any other type is applied with the
        // title.
        if (headerBarConfigurationType != null && !headerBarConfigurationType.equals(Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR)) {
            HeaderBarComponent.HeaderBarConfigurationBundle bundle = new HeaderBarComponent.HeaderBarConfigurationBundle();
            bundle.setTitle(title);
            bundle.setConfiguration(headerBarConfigurationType);
            headerBarComponent.setConfigurationType(bundle);
        } else {
            headerBarComponent.setVisibility(View.GONE);
        }

        // Asked even when the header is hidden. When needed, a menu filling drawerContent is built
        // and wired to this activity; otherwise the drawer is locked closed.
        if (headerBarComponent.isNeededCreateSlideMenu()) {
            LinearLayout slideMenuContent = (LinearLayout) findViewById(R.id.drawerContent);
            MenuLayout.ConfigurationMenuLayout conf = new MenuLayout.ConfigurationMenuLayout();
            menu = new MenuLayout(this, conf);
            menu.setListener(this);
            DrawerLayout.LayoutParams drawl = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
            slideMenuContent.addView(menu, drawl);
        } else {
            setDrawerLayoutEnable(false);
        }
        // The status bar always takes a darker shade of the coronita_dark_core_blue resource,
        // whatever header type was chosen.
        int colorMenu = ContextCompat.getColor(this, R.color.coronita_dark_core_blue);
        setStatusBarColor(colorMenu);
    }

    public void setHeaderDefaultColors() {
        headerBarComponent.defaultColors();
    }

    public void setHeaderFontColor(int color) {
        headerBarComponent.setFontColor(color);
    }

    public void setHeaderSearchButtonColor(int color) {
        headerBarComponent.setColorSearchButton(color);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(int color) {
        // Only on Lollipop and later; the window must draw system bar backgrounds for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // use a darker shade of the color for the status bar
            window.setStatusBarColor(ColorsUtils.darker(color, 0.15));
        }
    }

    /**
     * Updates the header's title text.
     */
    public void setTitleActivity(String title) {
        headerBarComponent.setTitle(title);
    }

    /**
     * Empty hook for subclasses.
     */
    public void setup() {

    }

    public void showCallTelephone(String description, String telephone) {
        // Skipped when a yes/no popup is already the current activity, so popups do not stack.
        // Type 18 is the same code clickTelephoneComponent uses, here with description and phone
        // number added.
        if (!(toolbox.getApplication().getCurrentActivity() instanceof YesOrNotInformationActivity)) {
            final Intent intent = new Intent(this, YesOrNotInformationActivity.class);
            intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 18);
            intent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", description);
            intent.putExtra("PARAMETER_TELEPHONE_TEXT_OPERATION_POPUP_YES_OR_NOT", telephone);
            startActivity(intent);
        }
    }

    /**
     * Launches an new activity YES or NOT POP UP
     *
     * @param typeOperation Popup Yes Or not type operation
     * @see com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity
     */
    public void showDialogYesOrNotInformation(int typeOperation) {
        // The guard reads the application's current activity, which is set in onResume; a popup
        // started but not yet resumed does not block a second one.
        if (!(toolbox.getApplication().getCurrentActivity() instanceof YesOrNotInformationActivity)) {
            final Intent intent = new Intent(this, YesOrNotInformationActivity.class);

            intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", typeOperation);
            startActivity(intent);
        }
    }

    /**
     * Same guard as the one-argument form, adding the button texts, description and notification
     * flag as extras.
     */
    public void showDialogYesOrNotInformation(int typeOperation, String YesButtonText, String NoButtonText, String description, boolean notification) {
        if (!(toolbox.getApplication().getCurrentActivity() instanceof YesOrNotInformationActivity)) {
            final Intent intent = new Intent(this, YesOrNotInformationActivity.class);

            intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", typeOperation);
            intent.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", YesButtonText);
            intent.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", NoButtonText);
            intent.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", description);
            intent.putExtra("PARAMETER_NOTIFICATION_OPERATION_POPUP_YES_OR_NOT", notification);


            startActivity(intent);
        }
    }

    /**
     * Launches an new activity with ERROR TYPE POP UP
     *
     * @param errorMessage   String with the error message displayed
     * @param typeOperation  INT with the type of the ErrorOrInformationActivity.TYPE_OPERATION_ERROR
     * @param sendNotificaiotn Flag that indicates if the notification should be sended
     * @see com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity
     */
    public void showErrorMessage(CharSequence errorMessage, int typeOperation, boolean sendNotificaiotn) {
        // Delegates with no title.
        showErrorMessage(null, errorMessage, typeOperation, sendNotificaiotn);
    }

    /**
     * Launches an new activity with ERROR TYPE POP UP
     *
     * @param errorMessage   String with the error message displayed
     * @param sendNotificaiotn Flag that indicates if the notification should be sended
     * @see com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity
     */
    public void showErrorMessage(CharSequence errorMessage, boolean sendNotificaiotn) {
        // Delegates with no title and type -1.
        showErrorMessage(null, errorMessage, -1, sendNotificaiotn);
    }

    /**
     * Shortcut with the notification flag set to true.
     */
    public void showErrorMessage(String errorMessage) {
        showErrorMessage(errorMessage, true);
    }

    /**
     * Launches an new activity with ERROR TYPE POP UP
     *
     * @param title          Not used; the error string is always shown as title
     * @param errorMessage   String with the error message displayed
     * @param typeOperation  INT with the type of the ErrorOrInformationActivity.TYPE_OPERATION_ERROR
     * @param sendNotificaiotn Flag that indicates if the notification should be sended
     * @see com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity
     */
    public void showErrorMessage(String title, CharSequence errorMessage, int typeOperation, boolean sendNotificaiotn) {
        // errorMessage must not be null since toString() is called on it; an empty message shows
        // nothing. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
        // ErrorOrInformationActivity in the task instead of stacking another on top.
        if (!(toolbox.getApplication().getCurrentActivity() instanceof ErrorOrInformationActivity)){
            if( !TextUtils.isEmpty(errorMessage.toString())){
                final Intent intent = new Intent(this, ErrorOrInformationActivity.class);
                intent.putExtra("PARAMETER_TITLE_STRING_ERROR_OR_INFORMATION", getString(R.string.error));
                intent.putExtra("PARAMETER_DESCRIPTION_STRING_ERROR_OR_INFORMATION", errorMessage);
                intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_ERROR", typeOperation);
                intent.putExtra("PARAMETER_IS_ERROR_MESSAGE", ErrorOrInformationActivity.TYPE_MESSAGE.ERROR);
                intent.putExtra("PARAMETER_NOTIFICATION_ERROR_OR_NOT", sendNotificaiotn);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Launches an new activity with INFORMATION TYPE POP UP
     *
     * @param informationMessage String with the information message displayed
     * @see com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity
     */
    public void showInfoMessage(String informationMessage, int alignedGravity) {
        // The showInfoMessage overloads all end in the eight-parameter version. Defaults: the
        // information title, no notification, no check component, an empty bold array, TRANSPARENT
        // and a null separator. Example: ("msg", -1) passes ("msg", info title, -1, false), then
        // false, [], TRANSPARENT, null.
        showInfoMessage(informationMessage, getString(R.string.information), alignedGravity);
    }

    public void showInfoMessage(String informationMessage, int alignedGravity, boolean sendNotification) {
        showInfoMessage(informationMessage, getString(R.string.information), alignedGravity, sendNotification);
    }

    public void showInfoMessage(String informationMessage, int alignedGravity, int[] bold, int colorBold, String spaceSeparatorEspecial) {
        showInfoMessage(informationMessage, getString(R.string.information), alignedGravity, bold, colorBold, spaceSeparatorEspecial);
    }

    public void showInfoMessage(String informationMessage, String titleMessage, int alignedGravity) {
        showInfoMessage(informationMessage, titleMessage, alignedGravity, false);
    }

    public void showInfoMessage(String informationMessage, String titleMessage, int alignedGravity, boolean sendNotification) {
        showInfoMessage(informationMessage, titleMessage, alignedGravity, sendNotification, false, new int[]{}, Color.TRANSPARENT, null);
    }

    public void showInfoMessage(String informationMessage, String titleMessage, int alignedGravity, boolean sendNotification,
                                   boolean isCheckComponent) {
        showInfoMessage(informationMessage, titleMessage, alignedGravity, sendNotification, isCheckComponent,
                new int[]{}, Color.TRANSPARENT, null);
    }

    /**
     * Launches an new activity with INFORMATION TYPE POP UP
     *
     * @param titleMessage       Title of the ErrorOrInformationActivity
     * @param informationMessage String with the information message displayed
     * @see com.rensatec.wallet.ui.activities.alerts.ErrorOrInformationActivity
     */
    public void showInfoMessage(String informationMessage, String titleMessage, int alignedGravity, boolean sendNotification,
                                   boolean isCheckComponent, int[] bold, int colorBold, String spaceSeparatorEspecial) {
        // Unlike showErrorMessage there is no guard against a popup already in front and no
        // empty-message check; alignedGravity travels under the same extra key that the error path
        // uses for its type code.
        final Intent intent = new Intent(this, ErrorOrInformationActivity.class);
        intent.putExtra("PARAMETER_TITLE_STRING_ERROR_OR_INFORMATION", titleMessage);
        intent.putExtra("PARAMETER_DESCRIPTION_STRING_ERROR_OR_INFORMATION", informationMessage);
        intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_ERROR", alignedGravity);
        intent.putExtra("PARAMETER_IS_ERROR_MESSAGE", ErrorOrInformationActivity.TYPE_MESSAGE.INFORMATION);
        intent.putExtra("PARAMETER_NOTIFICATION_ERROR_OR_NOT", sendNotification);
        intent.putExtra("PARAMETER_FONT_STYLE_ERROR_OR_INFORMATION", bold);
        intent.putExtra("PARAMETER_COLOR_FONT_STYLE_ERROR_OR_INFORMATION", colorBold);
        intent.putExtra("PARAMETER_TEXT_CHANGE_STYLE_ERROR_OR_INFORMATION", spaceSeparatorEspecial);
        intent.putExtra("PARAMETER_CHECKCOMPONENT_ERROR_OR_INFORMATION", isCheckComponent);
        startActivity(intent);
    }

    public void showInfoMessage(String informationMessage, String titleMessage, int alignedGravity, boolean sendNotification,
                                   int[] bold, int colorBold, String spaceSeparatorEspecial) {
        showInfoMessage(informationMessage, titleMessage, alignedGravity, sendNotification, false, bold, colorBold, spaceSeparatorEspecial);
    }

    public void showInfoMessage(String informationMessage, String titleMessage, int alignedGravity,
                                   int[] bold, int colorBold, String spaceSeparatorEspecial) {
        showInfoMessage(informationMessage, titleMessage, alignedGravity, false, bold, colorBold, spaceSeparatorEspecial);
    }

    /**
     * Open a Dialog to verify the user's action log out
     */
    public void showLogOutDialog() {
        // Logout confirmation
        showDialogYesOrNotInformation(15);
    }

    /**
     * A null view does nothing. Showing is posted with a 200 ms delay so the view has time to be
     * laid out and focused, using the SHOW_IMPLICIT flag; hiding is immediate through the view's
     * window token.
     */
    public void showOrHideKeyBoard(final View focusView, final boolean show) {
        if (focusView != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) {
                focusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(focusView, 0x1);
                    }
                }, 200);
            } else {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Makes the component visible first, then slides it up from the density-adjusted
     * access_automatic_height offset to 0 over 700 ms, the reverse of hideProgressAccessAutomatic.
     */
    public void showProgressAccessAutomatic() {
        if (loadingOfflineComponent != null) {
            loadingOfflineComponent.setVisibility(View.VISIBLE);
            ObjectAnimator showAnimation = ObjectAnimator.ofFloat(
                    loadingOfflineComponent, "translationY",
                    Tools.densityPixels(getResources()
                            .getDimensionPixelSize(R.dimen.access_automatic_height)),
                    0);
            showAnimation.setDuration(700);
            showAnimation.start();
        }
    }

    /**
     * A no-op while a dialog is already showing, so repeated calls do not stack. The dialog can be
     * cancelled with back but not by touching outside, and its keys reach onKey.
     */
    public void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new Dialog(this, R.style.CustomDialogTheme);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(this);
            progressDialog.show();
        }
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps, with an empty chooser title; if no
     * app can handle it, nothing happens.
     */
    public void showSendMail(String emailTo) {
        final Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        email.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(email, ""));
        } catch (ActivityNotFoundException ex) {
            // do nothing
        }
    }

    /**
     * Success popup built like the information one, with no guard and no styling extras.
     */
    public void showSucessMessage(String title, String description, int alignedGravity, boolean showNotification) {
        final Intent intent = new Intent(this, ErrorOrInformationActivity.class);
        intent.putExtra("PARAMETER_TITLE_STRING_ERROR_OR_INFORMATION", title);
        intent.putExtra("PARAMETER_DESCRIPTION_STRING_ERROR_OR_INFORMATION", description);
        intent.putExtra("PARAMETER_TYPE_OPERATION_POPUP_ERROR", alignedGravity);
        intent.putExtra("PARAMETER_IS_ERROR_MESSAGE", ErrorOrInformationActivity.TYPE_MESSAGE.SUCCESS);
        intent.putExtra("PARAMETER_NOTIFICATION_ERROR_OR_NOT", showNotification);
        startActivity(intent);
    }

    /**
     * Shows a toast in the given context with the given length constant.
     */
    public void showToastMessage(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }

    /**
     * Defaults to LENGTH_LONG on this activity.
     */
    public void showToastMessage(String message) {
        showToastMessage(this, message, Toast.LENGTH_LONG);
    }

    public void showToastMessage(String message, int length) {
        showToastMessage(this, message, length);
    }

    /**
     * Passes 0 as the navigator's fifth argument; isMale takes the position where the other
     * overload passes showAlways, and hasSticker goes last.
     */
    public void showVeilingMobilePayment(Boolean hasSticker, String title, String description, String urlImage, int drawable, boolean isMale, boolean showSevenActivation) {
        navigator.showVeilingMobilePayment(title, description, urlImage, drawable, 0, isMale, showSevenActivation, hasSticker);
    }

    public void showVeilingMobilePayment(String title, String description, String urlImage, int drawable, boolean showAlways, boolean showSevenActivation) {
        // Same navigator call with hasSticker fixed to false.
        navigator.showVeilingMobilePayment(title, description, urlImage, drawable, 0, showAlways, showSevenActivation, false);
    }

    /**
     * Lets the window show over the lock screen, dismiss the keyguard and turn the screen on;
     * clearWindowsUnLockScreen removes these flags again.
     */
    public void windowsUnLockScreen() {
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
