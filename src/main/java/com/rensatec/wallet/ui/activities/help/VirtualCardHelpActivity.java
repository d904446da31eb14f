/*
 * Shows the virtual card help text and highlights two phrases in it. initializeUI sets the
 * description text first. It then passes two phrases to FontUtils.setTextStyle with bold and
 * colour k1: the contract term, formatted with the online card limit duration from
 * ConfigurationUtils, and the conditions phrase.
 */
package com.rensatec.wallet.ui.activities.help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;

/**
 * Virtual Card Online Activity.
 */
public class VirtualCardHelpActivity extends BaseWizardActivity {

    @Override
    public void initializeUI() {
        super.initializeUI();
        final TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        final String virtualCardOnline = getResources().getString(R.string.how_work_virtual_card_description);
        // String.valueOf turns the duration into text before it is passed as the format argument
        // of contract_online_help_term.
        final String contractHelpTerm = String.format(getResources().getString(R.string.contract_online_help_term),
                String.valueOf(ConfigurationUtils.getOnlineCardLimitDuration()));
        descriptionTextView.setText(virtualCardOnline);
        // Both styling calls come after setText, so they act on the description just set.
        FontUtils.setTextStyle(descriptionTextView, contractHelpTerm, Typeface.BOLD, R.color.k1);
        FontUtils.setTextStyle(descriptionTextView, getString(R.string.contract_online_help_conditions), Typeface.BOLD, R.color.k1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_virtual_card_help, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        // The views are looked up and styled before setup is called.
        this.initializeUI();
        this.setup();
    }

    @Override
    public void onStart () {
        super.onStart();
    }
}
