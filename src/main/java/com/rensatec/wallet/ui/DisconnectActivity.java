/*
 * Shows a confirmation screen for dissociating the device, filling a description with the current
 * user's name. The disconnect button only starts a permission request with code 9. The state
 * change happens later, when permissionAccepted is called back with that code: it clears push and
 * mobile-payment flags in the session, marks the application as logged out, returns RESULT_OK and
 * goes back. Cancel returns RESULT_CANCELED. Click handlers are wired by ButterKnife in
 * initializeUI, which needs the layout set by super.onCreate first.
 */
package com.rensatec.wallet.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;

public class DisconnectActivity extends BaseSecurityActivity implements PermissionPresenter.PermissionCallbacks{

    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_disconnect,getString(R.string.information),Enums.HEADER_BAR_CONFIG_TYPE.TITLE);
        setup();
        initializeUI();

        LinearLayout disconnectUserLayout = (LinearLayout) findViewById(R.id.disconnectUserLayout);
        TextView disconnectDesciprtionText = (TextView)findViewById(R.id.disconnectDesciprtionText);

        disconnectUserLayout.setVisibility(View.VISIBLE);
        ConfigurationUser user = toolbox.getCurrentConfigurationUser();
        // A missing configuration user puts an empty string into the format, so the text still
        // renders without a name.
        disconnectDesciprtionText.setText(String.format(getString(R.string.login_dissociate_device_text),user!=null?user.getName():""));

        // These calls style fragments of the description text, so they must run after setText
        // above; setting the text again would discard the styling.
        FontUtils.setTextStyle(disconnectDesciprtionText, R.string.disconnect_dot, new int[]{1, 4}, R.color.b2, Color.WHITE);
        FontUtils.setTextStyle(disconnectDesciprtionText, R.string.disconnect_notifications, new int[]{1, 4}, R.color.b2, Color.WHITE);
        FontUtils.setTextStyle(disconnectDesciprtionText, R.string.disconnect_mobile_payment, new int[]{1, 4}, R.color.b2, Color.WHITE);
        FontUtils.setTextStyle(disconnectDesciprtionText, R.string.disconnect_promotions, new int[]{1, 4}, R.color.b2, Color.WHITE);
        FontUtils.setTextStyle(disconnectDesciprtionText, R.string.disconnect_init_session, new int[]{1, 4}, R.color.b2, Color.WHITE);

        callPermisssions();
    }

    @Override
    public void permissionAccepted(int permission) {
        // Only request code 9, the code sent by the disconnect button, is handled; any other
        // accepted permission leaves the session untouched.
        if (permission == 9) {
            ToolBox toolBox = getToolBox();
            // With no ToolBox nothing is cleared and the screen stays open with no result set.
            if (toolBox != null) {
                toolBox.getSession().setMobilePaymentEnabledShown(false);
                toolBox.getSession().setEnableMobilePaymentShown(false);
                toolBox.getSession().setTokenPush(null);
                toolBox.getSession().setDeviceRegisteredForNotifications(false);
                if(application!=null){
                    application.setLogged(false);
                }
                // The result is set before goBack so the calling activity receives RESULT_OK when
                // this screen closes.
                setResult(Activity.RESULT_OK);
                goBack();
            }
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // The Unbinder returned here is kept in the field; it binds the disconnect and cancel
        // click handlers against views already inflated by super.onCreate.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void notificationPosted(String title, Object object) {
        super.notificationPosted(title, object);
    }

    @OnClick(R.id.disconnectButton)
    public void onDicconectButtonClick() {
        // Nothing is cleared here; the logout steps run only once the request is answered through
        // permissionAccepted with the same code 9.
        permissionApp.requestWriteExternalStoragePermission(9);
    }

    @OnClick(R.id.cancelButton)
    public void onCancelButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        goBack();
    }
}
