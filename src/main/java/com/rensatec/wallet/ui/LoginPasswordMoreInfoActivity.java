/*
 * Shows a full-screen information page for the login password, with the header bar hidden and the
 * body background set to the `t7` colour. Portrait orientation is forced on every API level except
 * `O`. `onCreate` calls `setup` and then `initializeUI`. Each of them calls `ButterKnife.bind`,
 * which wires the accept button so that it closes the page.
 */
package com.rensatec.wallet.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;

public class LoginPasswordMoreInfoActivity extends BaseActivity {

    public Unbinder unbinder;

    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.t7));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_password_info_veil, null, Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setup();
        initializeUI();
    }

    @Override
    public void setup() {
        super.setup();
        unbinder = ButterKnife.bind(this);
    }
}
