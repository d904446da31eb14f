/*
 * Shows the sticker cancellation help screen with a title and back header bar, and routes taps on
 * its telephone component to the inherited clickTelephoneComponent.
 */
package com.rensatec.wallet.ui.activities.stickerrequestinfo;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.TelephoneComponent;

public class StickerCancelHelpActivity extends BaseActivity implements TelephoneComponent.OnTelephoneComponentClick {

    public TelephoneComponent telephoneComponent;
    public Unbinder unbinder;

    @Override
    public void initializeUI() {
        this.unbinder = ButterKnife.bind(this);
        this.telephoneComponent = (TelephoneComponent) this.findViewById(R.id.telephoneComponent);
        telephoneComponent.setOnTelephoneComponentClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class gets the layout, title and header type here, so the layout exists before
        // initializeUI looks up the telephone component in it.
        super.onCreate(savedInstanceState, R.layout.activity_sticker_cancel_info, this.getString(R.string.cancel_sticker_info_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        this.initializeUI();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The check skips cleanup when initializeUI never assigned the field.
        if(telephoneComponent != null)
            telephoneComponent.removeFromWindow();
    }

    @Override
    public void onTelephoneClick() {
        this.clickTelephoneComponent();
    }
}
