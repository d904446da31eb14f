/*
 * Shows the four-step sticker usage explanation with styled step texts and a close button that
 * leaves through goBack. The screen name sent to analytics depends on whether the shared
 * installation state was flagged as coming from the wizard. That flag separates the wizard sticker
 * explanation from the deferred sticker step.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.ToolsTracing;

public class WizardStep2StickerDescriptionActivity extends BaseWizardActivity
{
    public ImageButton closeButton;
    public TextView step1Text;
    public TextView step2Text;
    public TextView step3Text;
    public TextView step4Text;


    @Override
    public void initializeUI()
    {
        super.initializeUI();

        closeButton = (ImageButton) findViewById(R.id.closeButton);
        step1Text = (TextView) findViewById(R.id.wizardStep2StickerDescription_step1_text);
        step2Text = (TextView) findViewById(R.id.wizardStep2StickerDescription_step2_text);
        step3Text = (TextView) findViewById(R.id.wizardStep2StickerDescription_step3_text);
        step4Text = (TextView) findViewById(R.id.wizardStep2StickerDescription_step4_text);

        // Each step text takes its style from its own string resource, with the same index array
        // and colour b2 for all four.
        FontUtils.setTextStyle(step1Text, R.string.wizard_step2_sticker_description_paste_style, new int[]{1, 4}, R.color.b2, -1);
        FontUtils.setTextStyle(step2Text, R.string.wizard_step2_description_contactless_style, new int[]{1, 4}, R.color.b2, -1);
        FontUtils.setTextStyle(step3Text, R.string.wizard_step2_description_tpv_style,  new int[]{1, 4},R.color.b2,-1);
        FontUtils.setTextStyle(step4Text,R.string.wizard_step2_description_pin_style,  new int[]{1, 4},R.color.b2,-1);

        // Registered last, after the texts are styled, so the close button is the only view this
        // screen wires itself.
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the close button is handled here; any other view falls through to the base wizard
        // click handling.
        if (v.equals(closeButton))
        {
            goBack();
        }
        else
        {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_wizard_step2_sticker_description, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);

        initializeUI();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Tracing is skipped entirely when there is no installation state, because the screen name
        // can't be chosen without it.
        if (wizardInstallation != null)
        {
            ToolsTracing.notifyView(this, getString(wizardInstallation.isFromWizard() ?
                    R.string.GOOANALYTICS_SCREEN_WIZARD_ACTIVATE_MOBILE_PAYMENT_STICKER_EXPLANATION :
                    R.string.GOOANALYTICS_SCREEN_WIZARD_DEFERRED_STICKER_STEP_2_EXPLANATION));
        }
    }
}
