/*
 * Entry activity that initializes the application if needed, listens for the finish notification
 * and routes the launching intent. handleStarterIntent reads PARAMETER_STARTER_ACTIVITY. Type 0
 * forwards four flags to LoginActivity, types 27 and 28 return without launching anything, and any
 * other type, or an intent with no extras, opens SplashActivity. The listener registered in
 * onCreate is removed in onDestroy. On the finish notification the activity closes, and it first
 * reconfigures the application if it is neither logged in nor configured.
 */
package com.rensatec.wallet.ui.activities.startup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.ui.LoginActivity;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

/**
 * The activity launched when the application is started.
 */
public class StarterActivity extends Activity implements NotificationCenter.NotificationListener {

    /**
     * Handles the Intent arrived in onCreate or onNewIntent
     *
     * @param intent The intent that was started to launch the activity.
     */
    public final void handleStarterIntent(final Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing type reads as 0, so an intent that has extras but no type goes to
                // login rather than the splash.
                final int type = extras.getInt("PARAMETER_STARTER_ACTIVITY", 0);
                switch (type) {
                    case 0: {
                        final boolean isFromTimeoutLogout = extras.getBoolean("com.rensatec.wallet.timeout_logout_extra", false);
                        final boolean isReloadConfiguration = extras.getBoolean("com.rensatec.wallet.force_configuration_reload_extra", false);
                        // This flag defaults to true; the other three default to false.
                        final boolean isFromMessageInformation = extras.getBoolean("PARAMETER_SHOW_MESSAGE_INFORMATION", true);
                        final boolean isFromBackgroundService = extras.getBoolean("com.rensatec.wallet.is_need_login_extra", false);
                        final Intent nextIntent = new Intent(this, LoginActivity.class);
                        nextIntent.putExtra("com.rensatec.wallet.timeout_logout_extra", isFromTimeoutLogout);
                        nextIntent.putExtra("com.rensatec.wallet.force_configuration_reload_extra", isReloadConfiguration);
                        nextIntent.putExtra("PARAMETER_SHOW_MESSAGE_INFORMATION", isFromMessageInformation);
                        nextIntent.putExtra("com.rensatec.wallet.is_need_login_extra", isFromBackgroundService);
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nextIntent);
                        finish();
                    }
                    // Returning here keeps launchSplash from also running after login was started.
                    return;

                    // These types do not launch the splash screen
                    case 27:
                    case 28:
                        // Neither a screen is started nor finish called, so this activity stays
                        // open until the finish notification arrives.
                        return;
                }
            }
        }
        launchSplash();
    }

    /**
     * Start the splash activity and finish starter activity.
     */
    public final void launchSplash() {
        final Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    @Override
    public void notificationPosted(final String name, final Object sender) {
        // Receive notification from the application when it has finished
        if (name.equals("kFinishStarterNotification")) {
            final WalletApplication application = WalletApplication.getInstance();
            if (application != null && !application.isLogged() && !application.isConfigured()) {
                application.reconfigureApp();
            }
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is not locked on API level 26
        if (Build.VERSION.SDK_INT != 26) {
            // Every API level except 26 is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final WalletApplication application = (WalletApplication) getApplication();
        // Initialization must come first, because the toolbox used on the next line comes from it.
        if (!application.isInitialized()) {
            application.initializeApplication();
        }
        // Registration comes before routing, so an activity left open by types 27 or 28 can still
        // be closed by the notification.
        application.getToolBox().getNotificationCenter().registerListener("kFinishStarterNotification", this);
        handleStarterIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((WalletApplication) getApplication()).getToolBox().getNotificationCenter().unregisterListener("kFinishStarterNotification", this);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent is routed again and can launch login or the splash a second time.
        handleStarterIntent(intent);
    }
}
