/*
 * Settings screen with three rows: legal conditions, app version and a show-balance switch.
 * initializeUI binds the rows, makes this activity the switch listener and sets the switch from
 * the current ConfigurationUser. onCreate then fills in the version text and registers the legal
 * row. A switch change is saved only for a logged-in user. Otherwise the switch goes back to its
 * former position and login starts. Tapping the legal row opens the legal conditions screen. The
 * permission callbacks only write log lines.
 */
package com.rensatec.wallet.ui.activities.configuration;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ApplicationTools;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.ConfigurationComponent;

/**
 * The type Configuration activity.
 */
public class ConfigurationActivity extends BaseProcessActivity implements
        ConfigurationComponent.OnConfigurationChanged, PermissionPresenter.PermissionCallbacks {

    public Unbinder unbinder;
    @BindView(R.id.legalConditionsComponent)
    public ConfigurationComponent legalConditionsComponent;
    @BindView(R.id.versionComponent)
    public ConfigurationComponent versionComponent;
    @BindView(R.id.showBalanceComponent)
    public ConfigurationComponent showBalanceComponent;

    /**
     * Read from the toolbox in initializeUI. When it is null, the switch keeps its layout state
     * and saveShowBalance does nothing.
     */
    public ConfigurationUser configurationUser;

    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);
        showBalanceComponent.setOnConfigurationListener(this);
        configurationUser = toolbox.getCurrentConfigurationUser();
        if (configurationUser != null && showBalanceComponent != null) {
            showBalanceComponent.setSwitchState(configurationUser.isShowBalance());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_configuration, getString(R.string.configuration_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_SLIDE_MENU);

        // Records the screen view before the UI is built.
        ToolsTracing.notifyView(this,getString(R.string.GOOANALYTICS_SCREEN_CONFIGURATION_WALLET));

        setup();
        // Must run before the version text and the legal listener below, because those rows are
        // bound here.
        initializeUI();

        if (versionComponent != null) {
            versionComponent.setText3(ApplicationTools.getApplicationVersionName());
        }
        // The legal row's listener is set here and the switch's listener in initializeUI; both
        // point to this activity.
        legalConditionsComponent.setOnConfigurationListener(this);
    }

    /**
     * Save show balance
     */
    public final void saveShowBalance() {
        if (configurationUser != null) {
            // Copies the switch's current position into the configuration user. The session flag
            // is set to true whatever that position is.
            configurationUser.setShowBalance(showBalanceComponent.isSwitchCheck());
            getSession().setShowBalance(true);
        }
    }

    @Override
    public void notificationPosted(String code, Object data) {
        super.notificationPosted(code, data);
    }

    /**
     * listener para el switch del ConfigurationComponent
     *
     * @param configurationComponent the configuration component
     * @param isChecked              the is checked
     */
    @Override
    public void onCheckedChangedSwitch(ConfigurationComponent configurationComponent, boolean isChecked) {
        // Login state decides between saving the new position and undoing it.
        if(application.isLogged()){
            if (configurationComponent.equals(showBalanceComponent)) {
                saveShowBalance();
                if (configurationUser != null) {
                    // The trace name follows the new state; for example, isChecked true sends
                    // "GOOANALYTICS_TRACE_MENU_ShowBalanceON".
                    ToolsTracing.notifyTrace(
                            toolbox,
                            isChecked ?
                                    "GOOANALYTICS_TRACE_MENU_ShowBalanceON" :
                                    "GOOANALYTICS_TRACE_MENU_ShowBalanceOFF");

                }
                if (configurationComponent.equals(showBalanceComponent)) {
                    saveShowBalance();
                }
            }
        }else {
            // The listener is detached around the revert so that restoring the switch is not
            // handled as a new user change.
            showBalanceComponent.setOnConfigurationListener(null);
            // Puts back the previous position; for example, a switch just turned on goes back off.
            showBalanceComponent.setSwitchState(!isChecked);
            showBalanceComponent.setOnConfigurationListener(this);

            // Sends the user to log in instead of saving the change.
            navigator.startTypeLogin();

        }
    }

    /**
     * listener para el onClick del ConfigurationComponent
     *
     * @param configurationComponent the configuration component
     */
    @Override
    public void onCheckedClick(ConfigurationComponent configurationComponent) {
        // Only the legal conditions row reacts to clicks; other components are ignored.
        if (configurationComponent.equals(legalConditionsComponent)) {
            ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_MENU_LegalDisclaimer");
            navigator.startConfigurationLegalConditions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        configureElementTabBar(false, false, true, false, false, false, false, false);
    }

    @Override
    public void permissionAccepted(int code) {
        // Only code 1 is logged on acceptance; other codes do nothing.
        if(code == 1){
            Tools.logLine("ConfigurationActivity", "The permission accepted");
        }
    }

    @Override
    public void permissionDenied(int code) {
        Tools.logLine("ConfigurationActivity", "The permission denied");
    }

    @Override
    public void showRationale(int code) {
        Tools.logLine("ConfigurationActivity", "The show rationale");
    }
}
