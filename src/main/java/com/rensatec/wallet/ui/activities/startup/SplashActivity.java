/*
 * Shows an animated logo while the public configuration loads, then routes to the first real
 * screen. Two flags control navigation: the animator listener sets animationEnded, and onCreate or
 * the configuration notification sets configurationLoaded. Whichever comes second calls
 * navigateToNextScreen. The navigated flag makes it run once. onCreate finishes at once when
 * launched from the launcher on top of an existing task. Otherwise it applies any kill request in
 * the intent, clears session data through setup and starts the animation. navigateToNextScreen
 * picks welcome steps, legal conditions, cards or login from the session and configuration state,
 * and then finishes the splash.
 */
package com.rensatec.wallet.ui.activities.startup;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.ConfigurationApp;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.LegalConditionsActivity;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.WelcomeStepsActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;
import com.facebook.appevents.AppEventsLogger;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity that shows a splash screen with the application logo while the
 * initial configuration of the application is made.
 */
public class SplashActivity extends BaseSecurityActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    public LottieAnimationView logoAnimationView;
    /**
     * Set just before startActivity; because navigateToNextScreen is synchronized and checks this
     * first, the two callbacks cannot both launch a screen.
     */
    public AtomicBoolean navigated = new AtomicBoolean(false);
    /**
     * When true, onCreate skips the UI and setup, so no animation runs and navigation never starts
     * from the animation end.
     */
    public boolean killAppRequested = false;
    public boolean animationEnded = false;
    public boolean configurationLoaded = false;

    /**
     * Handles the Intent arrived in onCreate or onNewIntent
     *
     * @param intent The new intent that was started for the activity.
     */
    public final void handleIntent(final Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("PARAMETER_SPLASH_ACTIVITY")) {
                    killAppRequested = extras.getBoolean("PARAMETER_SPLASH_ACTIVITY", false);
                    if (killAppRequested) {
                        application.killApp(this);
                    }
                }
                // Cleared after the extras are read, so getIntent no longer returns the same
                // request.
                setIntent(null);
            }
        }
    }

    /**
     * Launch config needed activity.
     */
    public final synchronized void navigateToNextScreen() {
        if (navigated.get()) return;

        final ConfigurationApp settings = application.getConfigurationApplication();
        final Session session = getSession();
        // A missing session counts as not registered and leads to the welcome steps.
        final boolean isPhoneAlreadyRegistered = session != null && session.isAccessToApplication();
        final Intent intent;

        if (settings == null || !isPhoneAlreadyRegistered) {
            intent = new Intent(this, WelcomeStepsActivity.class);
            intent.putExtra("PARAMETER_STEP_WELCOME", 0);
        } else {
            final Date dateReceived = ConfigurationUtils.getDateSoftwareLicense();
            // The "null" text is only for the log line; the check below uses the Date itself.
            final String strDate = (dateReceived != null)? dateReceived.toString() : "null";
            Tools.logLine("Splash - dateReceived", strDate);
            // Legal conditions are shown only when a license date is known and the session asks
            // for them. Otherwise the offline mode flag chooses between cards and login.
            if ((dateReceived != null) && session.showLegalTerm(dateReceived)) {
                ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_LEGAL_CONDITIONS));
                intent = new Intent(this, LegalConditionsActivity.class);
            } else {
                session.showWhatNew(application.getApplicationVersionCode());
                if (session.isEnabledModeOffline()) {
                    intent = new Intent(this, CardsActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Set before startActivity, so a callback that enters after this point returns at the
        // first check.
        navigated.set(true);

        startActivity(intent);

        // A phone security alert, if the application reports one, is started after the next screen
        // and so opens on top of it.
        final Enums.PHONE_SECURITY_ERROR_SCREEN security = application.getPhoneSecurityScreen();
        if (security != null) {
            navigator.startPhoneSecurityAlert(security);
        }

        finish();
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        logoAnimationView = (LottieAnimationView) findViewById(R.id.walletLogoAnimationView);
        logoAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // nothing to do.
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                // If the configuration is not loaded yet, the notification handler will navigate
                // once it is.
                if (configurationLoaded && !isActivityDestroyed) {
                    navigateToNextScreen();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // nothing to do.
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing to do.
            }
        });
        logoAnimationView.useHardwareAcceleration(true);
        logoAnimationView.playAnimation();
    }

    @Override
    public void notificationPosted(final String name, final Object sender) {
        super.notificationPosted(name, sender);
        if (name.equals("kConfigurationPublicLoadedNotification")) {
            // While the application still needs configuring, the notification is ignored and the
            // splash keeps waiting.
            if (!application.isNecessaryConfigureApp()) {
                final boolean alreadyLatestVersion = application.updateAppVersion();
                // When updateAppVersion returns true, the version error is shown and
                // configurationLoaded stays false, so the splash never navigates.
                if (alreadyLatestVersion) {
                    showErrorNewVersion();
                } else {
                    application.setNecessaryConfigureApp(false);
                    configurationLoaded = true;
                    // If the animation is still running, its end callback will navigate instead.
                    if (animationEnded && !isActivityDestroyed) {
                        navigateToNextScreen();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_splash, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
        // Finish when launched again from the launcher while the task already exists
        boolean isRedirected = false;
        // A non-root splash launched by the launcher's main action is finished, leaving the
        // existing task in front.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                isRedirected = true;
                finish();
            }
        }

        if (!isRedirected) {
            application.setLaunchUIApp(true);
            application.setCurrentActivity(this);
            handleIntent(getIntent());

            final Session session = getSession();
            if (session != null) {
                session.setLastVersionApp(WalletApplication.getInstance().getApplicationVersionName());
                session.setFromSplash(true);
            }

            // After a kill request, neither the logo animation nor the session reset runs.
            if (!killAppRequested) {
                initializeUI();
                setup();
            }
        }

        // Runs even when the splash was finished above. If configuring is still needed, it waits
        // for the notification; otherwise the configuration counts as loaded and the animation end
        // alone triggers navigation.
        if (toolbox != null) {
            if (application.isNecessaryConfigureApp()) {
                toolbox.getNotificationCenter().registerListener("kConfigurationPublicLoadedNotification", this);
            } else {
                configurationLoaded = true;
            }
        }

        application.checkCleanGlideCache();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (application != null) {
                // Back on the splash asks the application to reconfigure before the default
                // handling runs.
                application.reconfigureApp();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the activateApp call in onResume, so app activation logging covers only the
        // time this screen is in front.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Notify analytics
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_SPLASH));
    }

    @Override
    public void setup() {
        // Does not call super.setup. It removes the session's data, marks the user logged out and
        // clears all receipt notifications, so each pass through the splash starts signed out.
        final Session session = getSession();
        if (session != null) {
            session.removeData();
            application.setLogged(false);
        }

        toolbox.getReceiptManager().removeAllNotifications();
    }
}
