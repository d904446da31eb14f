/*
 * Shows a warning for a device in debug mode or a rooted device, chosen by an error code passed in
 * the launching intent. setup decodes the code into errorScreen. onCreate then picks the title,
 * description and tracked screen name from it. The accept button marks the alert as shown on the
 * session and routes onward according to the variant.
 */
package com.rensatec.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.activities.startup.SplashActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PhoneSecurityAlertActivity extends BaseActivity {

    /**
     * Stays null when the intent carries no error code, and then both texts stay empty.
     */
    public Enums.PHONE_SECURITY_ERROR_SCREEN errorScreen;

    public TextViewNative titleTextView;
    public TextViewNative descriptionTextView;
    public Button acceptButton;

    @Override
    public void initializeUI() {
        super.initializeUI();

        titleTextView = (TextViewNative) findViewById(R.id.title);
        descriptionTextView = (TextViewNative) findViewById(R.id.description);
        acceptButton = (Button) findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Every accept marks the alert as shown. The FORCE variants restart at the splash screen
        // with CLEAR_TOP. ROOTED_BACK returns to the cards carousel without a list refresh. goBack
        // then runs for every variant.
        if (view.equals(acceptButton)) {
            toolbox.getSession().setShowAlertDebugOrRoot(true);
            if (Enums.PHONE_SECURITY_ERROR_SCREEN.DEBUG_MODE_ACTIVATED_FORCE.equals(errorScreen) || Enums.PHONE_SECURITY_ERROR_SCREEN.PHONE_ROOTED_FORCE.equals(errorScreen)) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("PARAMETER_SPLASH_ACTIVITY", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (Enums.PHONE_SECURITY_ERROR_SCREEN.PHONE_ROOTED_BACK.equals(errorScreen)) {
                navigator.startCarouselCards(false);
            }
            goBack();
        } else {
            super.onClick(view);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_alert_phone_security, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE);
        // setup must run first so errorScreen is known, and initializeUI must run before the texts
        // are set because it looks up the views.
        setup();
        initializeUI();

        String title = "";
        String description = "";
        boolean showDebugModeActivated = errorScreen != null && (Enums.PHONE_SECURITY_ERROR_SCREEN.DEBUG_MODE_ACTIVATED.equals(errorScreen) || Enums.PHONE_SECURITY_ERROR_SCREEN.DEBUG_MODE_ACTIVATED_FORCE.equals(errorScreen));
        boolean showPhoneRooted = errorScreen != null && (Enums.PHONE_SECURITY_ERROR_SCREEN.PHONE_ROOTED.equals(errorScreen) || Enums.PHONE_SECURITY_ERROR_SCREEN.PHONE_ROOTED_FORCE.equals(errorScreen) || Enums.PHONE_SECURITY_ERROR_SCREEN.PHONE_ROOTED_BACK.equals(errorScreen));
        // The debug variants are checked before the rooted ones. A null or unmatched errorScreen
        // sends nothing to tracing and leaves the title and description empty.
        if (showDebugModeActivated) {
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_PHONE_DEBUG_MODE_ACTIVATED));
            title = getString(R.string.warning_debug_mode_activated_title);
            description = getString(R.string.warning_debug_mode_activated_description);
        } else if (showPhoneRooted) {
            ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_PHONE_ROOTED));
            title = getString(R.string.warning_phone_rooted_title);
            description = getString(R.string.warning_phone_rooted_description);
        }

        titleTextView.setText(title);
        descriptionTextView.setText(description);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyEvent = false;
        // The back key-up never reaches super.onKeyUp and returns false; other keys pass through
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyEvent = false;
        } else {
            keyEvent = super.onKeyUp(keyCode, event);
        }
        return keyEvent;
    }

    @Override
    public void setup() {
        super.setup();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without extras, errorScreen stays null.
            if (bundle == null) {
                return;
            }

            if (bundle.containsKey("PARAMETER_ERROR_CODE_ALERT_PHONE_SECURITY_ACTIVITY")) {
                // The code is read as a String and mapped by getEnum; a missing value is passed to
                // getEnum as null.
                errorScreen = Enums.PHONE_SECURITY_ERROR_SCREEN.getEnum(bundle.getString("PARAMETER_ERROR_CODE_ALERT_PHONE_SECURITY_ACTIVITY", null));
            }
        }

    }
}
