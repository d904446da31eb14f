package com.rensatec.wallet.ui.activities.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;

/**
 * Class that shows an explanation text in a closable screen.
 */
public class ExplanationAlertActivity extends BaseActivity {
    //UI Components

    public ImageButton closeButton;
    public TextView explanationView;

    public String explanationText;

    /**
     * This method initialices the UI components.
     */
    @Override
    public void initializeUI() {
        super.initializeUI();

        closeButton = findViewById(R.id.closeButton);
        explanationView = findViewById(R.id.textExplanation);

        //Set the listeners to the buttons
        closeButton.setOnClickListener(this);

        //Set the explanation text
        if(explanationText!=null) {
            explanationView.setText(this.explanationText);
        }

        windowsUnLockScreen();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeButton)){
            // Close goes back instead of calling finish directly.
            goBack();
        }else{
            super.onClick(v);
        }
    }

    /***
     * This method is called at the moment that this activity is created.
     *
     * @param savedInstanceState Contains the last state saved from the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Set the content view and the header bar
        super.onCreate(savedInstanceState, R.layout.activity_alert_explanation, getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE);

        //Setup the activity
        setup();

        //Initialize the components
        initializeUI();
    }

    /**
     * This method setups the activity, if needs get parameters or whatever it is done here.
     */
    @Override
    public void setup() {
        super.setup();

        //Get the intent if we have all we need
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null){
                //Get the parameters
                explanationText = bundle.getString("PARAMETER_TEXT_DESCRIPTION_ALERT_EXPLANATION_ACTIVITY", "");
            }
        }
    }

}
