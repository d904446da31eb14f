/*
 * Listens on the local broadcast bus for the "TOHU_PAYMENT_RESULT_ACTIVITY" action and passes each
 * broadcast's extras to updateScreen, which subclasses override to redraw a result screen that is
 * already open. The receiver is registered in setup during onCreate, removed in onStop and
 * registered again in onRestart, so it only hears broadcasts while the activity is not stopped.
 */
package com.rensatec.wallet.ui.activities.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;

public class BasePaymentResultActivity extends BaseSecurityActivity {

    /**
     * Extras can be null when the broadcast carries none, and updateScreen receives that null
     * unchanged.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle parameters = intent.getExtras();
            updateScreen(parameters);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState, int resLayout, String title, Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigType) {
        super.onCreate(savedInstanceState, resLayout, title, headerBarConfigType);
        setup();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Registers the receiver again because onStop removed it; without this, a screen brought
        // back from the background would no longer be updated.
        LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, new IntentFilter("TOHU_PAYMENT_RESULT_ACTIVITY"));
    }

    @Override
    public void setup() {
        super.setup();

        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction("TOHU_PAYMENT_RESULT_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, screenIntentFilter);
    }


    /**
     * Does nothing here; subclasses override it to re-read the result from the bundle.
     */
    public void updateScreen(Bundle parameters) {

    }

}
