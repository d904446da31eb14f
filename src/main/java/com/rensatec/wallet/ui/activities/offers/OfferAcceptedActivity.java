/*
 * Shows the screen confirming an accepted offer. onCreate first runs setup, which reads the
 * accepted amount and the offer from the launching intent's extras. It then runs initializeUI,
 * which binds the views, and finally writes the amount into the congratulation text. A back press,
 * the header close button and the parent-layout click wired in the binding class all call
 * returnToOffersList, which finishes this screen and reopens the offers list with a reload flag
 * and the same offer. The unbinder created in initializeUI is released in onDestroy.
 */
package com.rensatec.wallet.ui.activities.offers;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Offer;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class OfferAcceptedActivity extends BaseActivity {

    // ---------------------------------------------------------------------- //
    // ---------------------------  ATTRIBUTES  ----------------------------- //
    // ---------------------------------------------------------------------- //

    public Unbinder unbinder;
    public Double acceptedAmount;
    public Offer offer;

    // ---------------------------------------------------------------------- //
    // ------------------------  ACTIVITY EVENTS  -------------------------- //
    // ---------------------------------------------------------------------- //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_offer_accepted, null, Enums.HEADER_BAR_CONFIG_TYPE.TRANSPARENT_CLOSE);
        // setup must run before the text below is built, because acceptedAmount only gets its
        // value from the intent extras there.
        setup();
        initializeUI();

        // Info TextView
        TextViewNative infoTextView = (TextViewNative) findViewById(R.id.infoTextView);
        // The resource is a format pattern, and its placeholder receives the accepted amount
        // rendered with the main currency symbol.
        String moneyAccepted = getResources().getString(R.string.offer_accepted_activity_congratulations);
        moneyAccepted = String.format(moneyAccepted,
                CardUtils.getBalanceText(acceptedAmount, Tools.getMainCurrencySymbol(), this));
        infoTextView.setText(moneyAccepted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder exists only after initializeUI has run, and a second unbind call throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToOffersList();
    }

    // ---------------------------------------------------------------------- //
    // -----------------  INTERACTION WITH THE HEADER BAR  ------------------ //
    // ---------------------------------------------------------------------- //

    @Override
    public void onHeaderBarCloseButtonClick() {
        super.onHeaderBarCloseButtonClick();
        returnToOffersList();
    }

    // ---------------------------------------------------------------------- //
    // -----------------------  CLASS LOGIC  -------------------------------- //
    // ---------------------------------------------------------------------- //

    @Override
    public void initializeUI() {
        super.initializeUI();
        unbinder = ButterKnife.bind(this);
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.t7));
    }

    @Override
    public void setup() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Bundle.getDouble returns 0.0 when the key is absent, so a missing amount is
                // shown as zero rather than left null.
                acceptedAmount = (Double) extras.getDouble("PARAMETER_OFFER_ACCEPTED_AMOUNT_TO_SAVE");
                // The offer is null when the extra is absent, and it is passed on to the offers
                // list as it stands.
                offer = (Offer) extras.getSerializable("PARAMETER_OFFER_DETAILS_OFFER");
            }
        }
    }

    public final void returnToOffersList() {
        finish();
        Intent intent = new Intent(this, OffersListActivity.class);
        // The reload flag is read by the offers list screen on start.
        intent.putExtra("PARAMETER_OFFERS_LIST_ACTIVITY_RELOAD", true);
        intent.putExtra("PARAMETER_OFFER_DETAILS_OFFER", offer);
        startActivity(intent);
    }
}
