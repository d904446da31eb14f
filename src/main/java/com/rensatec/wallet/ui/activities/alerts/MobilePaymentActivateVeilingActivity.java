/*
 * Extends the veiling screen with a second subtitle, a help link that opens a web page, and its
 * own layout. The base onCreate inflates the layout returned by getVeilingLayout and calls the
 * overridden initializeUI, so the extra views are already bound when this onCreate fills them from
 * intent extras. Clicks on the help text open the web view, and other clicks go to the base
 * handler, which can call the overridden startCarouselCards.
 */
package com.rensatec.wallet.ui.activities.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.ui.activities.commons.BaseWebViewActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

/**
 * VeilingActivity shown to activate mobile payment.
 */
public class MobilePaymentActivateVeilingActivity
        extends VeilingActivity
{
    public TextViewNative subtitle2View;
    public LinearLayout helpContainer;
    public TextViewNative helpTextView;

    /**
     * Activity's onCreate method, sets up the UI components and initializes the component's state.
     *
     * @param savedInstanceState Saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Call the super
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which has already bound this view through the overridden
        // initializeUI; a null extra hides the view, while an empty string leaves it visible and
        // blank.
        if(subtitle2View != null){
            //Get the string to add
            String text = getIntent().getStringExtra("PARAMETER_SUBTITLE2_VEILING_ACTIVITY");

            //Check that we have text
            if(text!=null){
                subtitle2View.setText(text);
            }else{
                subtitle2View.setVisibility(View.GONE);
            }
        }
        if (helpContainer != null) {
            // The help block stays hidden unless the caller passes true.
            boolean show = getIntent().getBooleanExtra("PARAMETER_SHOW_HELP_VEILING_ACTIVITY", false);
            helpContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            helpTextView.setOnClickListener(this);
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();

        // Base views are bound first by super.initializeUI; these lookups return null when the
        // layout lacks the id, which the checks in onCreate allow for.
        subtitle2View   = findViewById(R.id.textViewSubtitle2);
        helpContainer   = findViewById(R.id.helpContainer);
        helpTextView    = findViewById(R.id.helpText);
    }

    @Override
    public void onClick(View v) {
        if (v == helpTextView) {
            Intent nextIntent = new Intent(this, BaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PARAMETER_BASE_WEB_VIEW_URL", ConfigurationUtils.getHelpMobilePayment());
            nextIntent.putExtras(bundle);
            startActivity(nextIntent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public int getVeilingLayout() {
        return R.layout.activity_mobile_payment_activate_veiling;
    }

    /**
     * Replaces the base behaviour of opening the cards screen: it only marks NFC as the default
     * payment method and closes, quietly skipping the flag when the application or session is
     * null.
     */
    @Override
    public void startCarouselCards() {
        //Set NFC as the default payment method
        WalletApplication walletApplication = WalletApplication.getInstance();
        if (walletApplication != null) {
            Session session = walletApplication.getSession();
            if (session != null) {
                session.setDefaultNFCMethod(true);
            }
        }
        finish();
    }
}
