/*
 * Dialog that asks the user to rate the app and records the answer in the session's rate counter.
 * ButterKnife routes the three buttons to onClick through the generated binding class, and each
 * recognised button sets the counter and then closes the dialog.
 */
package com.rensatec.wallet.ui.activities.alerts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.ConfigurationApp;
import com.rensatec.wallet.ui.activities.commons.BaseDialogActivity;

public class RateAppActivity extends BaseDialogActivity {

    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_rate_app, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
        unbinder = ButterKnife.bind(this);
        initializeUI();
        // Clears the veiling-shown flag in the session each time this dialog is created.
        toolbox.getSession().setVeilingShowed(false);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
    }

    @Override
    @OnClick({R.id.exitButton, R.id.notnowButton, R.id.rateButton})
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.rateButton:
                {
                    // Rating and exiting both store -1, while not now stores 0.
                    toolbox.getSession().setRateAppCounter(-1);

                    // Fallback store address, replaced below by the configured market URL when the
                    // application configuration supplies a non-null, non-empty one.
                    String market = "https://play.google.com/store/apps/details?id=com.example.wallet&hl=es_419\u200b\u200b";

                    WalletApplication application = this.application;
                    if(application != null){
                        ConfigurationApp configurationApp =
                                application.getConfigurationApplication();

                        if(configurationApp != null){
                            String urlMarketWallet = configurationApp.getURLMarketWallet();

                            if(!TextUtils.isEmpty(urlMarketWallet)){
                                market = urlMarketWallet;
                            }
                        }
                    }

                    // Opens the chosen URL with the generic view action, so whatever app handles
                    // that link shows it.
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW", Uri.parse(market));
                    startActivity(viewIntent);
                }
                break;
            case R.id.notnowButton:
                toolbox.getSession().setRateAppCounter(0);
                break;
            case R.id.exitButton:
                toolbox.getSession().setRateAppCounter(-1);
                break;
            default:
                // Returns without finish, so a click from any other view leaves the dialog open.
                return;
        }
        this.finish();


    }
}
