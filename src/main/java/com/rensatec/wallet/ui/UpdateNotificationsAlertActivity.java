/*
 * Shows a notice about updated notifications whose only way forward is the continue button. That
 * button opens the splash screen and finishes this activity. The back key is consumed and goBack
 * is overridden to do nothing, so the notice cannot be left by going back.
 */
package com.rensatec.wallet.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.utils.GuiUtils;

public class UpdateNotificationsAlertActivity extends BaseActivity {

    public TextInfoComponent textInfoComponent;
    public Button continueButton;

    @Override
    public void initializeUI() {
        super.initializeUI();
        textInfoComponent = (TextInfoComponent) findViewById(R.id.textInfoComponent);

        continueButton = (Button) findViewById(R.id.continueButton);
        GuiUtils.animationMaterialButton(continueButton);
        continueButton.setOnClickListener(this);

        // Applies three styles, taken from string resources, to the same info text view.
        TextView infoTextView = textInfoComponent.getInfoTextView();
        FontUtils.setTextStyle(infoTextView, R.string.update_notifications_alert_description1_style, 1, Typeface.NORMAL, -1);
        FontUtils.setTextStyle(infoTextView, R.string.update_notifications_alert_description2_style, 1, Typeface.NORMAL, -1);
        FontUtils.setTextStyle(infoTextView, R.string.update_notifications_alert_description3_style, 1, Typeface.NORMAL, -1);
    }

    @Override
    public void onClick(View view) {
        // Clicks on other views are ignored, and super.onClick is not called.
        if (view.equals(continueButton)) {
            navigator.startSplashActivity();

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_update_notifications_alert, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE);
        initializeUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true for back without calling super, which consumes it; other keys go to
        // super.onKeyDown.
        return (keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event));
    }

    /**
     * Overridden empty, so any call to goBack has no effect on this screen.
     */
    @Override
    public void goBack() {
        // Do nothing
    }
}
