/*
 * Relays taps from the notification bar. It reads an integer type from the intent, then starts
 * login or shows a push message, and finishes at once. onCreate handles the launching intent, and
 * onNewIntent handles intents delivered to an existing instance, both through handleIntent.
 */
package com.rensatec.wallet.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.managers.model.MessagePush;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;

/**
 * Handles the intents coming from the notification bar.
 */

public class NotificationBarActivity extends BaseActivity {

    /**
     * Type 0, also used when the extra is missing, starts login through the application. Type 1
     * opens LoginActivity with CLEAR_TOP and NEW_TASK only when the user is not logged in. Type 32
     * finds the push message by id and removes it, also opens LoginActivity when the app is not
     * configured, then shows the message. Other types do nothing.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            int type = intent.getIntExtra("PARAMETER_NOTIFICATION_BAR_INTENT", 0);
            switch (type) {
                case 0:
                    WalletApplication application = this.application;
                    if (application != null) {
                        application.startLoginActivity(this, true, false, false, false);
                    }
                    break;
                case 1:
                    if (!this.application.isLogged()) {
                        Intent homeIntent = new Intent(this, LoginActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    }
                    break;
                case 32:
                    int pushId = intent.getIntExtra("PARAMETER_NOTIFICATION_ID", 0);
                    MessagePush messagePush = toolbox.getMessagePushManager().getMessageFromIdMessage(pushId);
                    if (messagePush != null) {
                        if (this.application.isConfigured()) {
                            toolbox.getMessagePushManager().removeMessage(messagePush);
                        } else {
                            toolbox.getMessagePushManager().removeMessage(messagePush);
                            Intent loginIntent = new Intent(this, LoginActivity.class);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginIntent);
                        }

                        this.application.showInfoPushMessage(messagePush, -1);

                    }
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_notificationbar, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);

        handleIntent(getIntent());
        // The intent is cleared after handling and the activity finishes right away, because it
        // only relays the tap and has no screen of its own to keep.
        setIntent(null);
        finish();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
