/*
 * Full-screen promotion for either an online card or a sticker, chosen by an intent extra. On
 * create it binds the views and records in the session that the promotion was shown: the
 * last-shown time and a per-type counter raised by one. It also sets the shown flag, clears the
 * user's first-login flag and schedules a runnable for 5 seconds later. The create button puts the
 * matching catalogue product into the wizard bundle and opens the card creation explanation. Any
 * other tap in the container closes the screen.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.activities.createcard.CardCreateExplanationActivity;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.melnykov.fab.FloatingActionButton;

import app.ui.flows.wizard.ContractVeilingFinishRunnable;

import java.util.Date;

public class ContractVeilingActivity extends BaseWizardActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife in onCreate; initializeUI also looks up createButton
     * and screenContainer again with findViewById.
     */
    @BindView(R.id.screenContainer) public LinearLayout screenContainer;
    @BindView(R.id.veiling_title) public TextViewNative veilingTitle;
    @BindView(R.id.veiling_image) public ImageView veilingImage;
    @BindView(R.id.veiling_description) public TextViewNative veilingDescription;
    @BindView(R.id.veiling_footer) public TextViewNative veilingFooter;
    @BindView(R.id.createButton) public FloatingActionButton createButton;

    /**
     * Read from the intent extra; any non-null value other than online is treated as the sticker
     * variant.
     */
    public String veilingType;
    public Unbinder unbinder;

    public static final String CONTRACT_VEILING_TYPE = "contractveilingtype";

    public static final String CONTRACT_VEILING_TYPE_ONLINE = "online";
    public static final String CONTRACT_VEILING_TYPE_STICKER = "sticker";


    @Override
    public void initializeUI() {

        Date dateNow = Tools.dateCurrentToday();

        this.createButton = (FloatingActionButton) this.findViewById(R.id.createButton);
        this.screenContainer = (LinearLayout) this.findViewById(R.id.screenContainer);
        this.screenContainer.setOnClickListener(this);

        this.createButton.setOnClickListener(this);

        // Only the online variant replaces the texts and image; the sticker branch keeps what the
        // layout defines.
        if (this.veilingType.equals(CONTRACT_VEILING_TYPE_ONLINE)) {
            int timesCounter = this.toolbox.getSession().getVeilingOnlineTimesCounter();
            this.veilingTitle.setText(this.getString(R.string.contract_veiling_title_online));
            this.veilingDescription.setText(this.getString(R.string.contract_veiling_description_online));
            this.veilingFooter.setText(this.getString(R.string.contract_veiling_footer_online));
            this.veilingImage.setImageResource(R.drawable.veling_contract_card);

            // Stores the current time in milliseconds and raises the counter, for example from 2
            // to 3.
            this.toolbox.getSession().setVeilingOnlineLastDay(dateNow.getTime());
            this.toolbox.getSession().setVeilingOnlineTimesCounter(timesCounter + 1);

        } else {
            int timesCounter = this.toolbox.getSession().getVeilingStickerTimesCounter();
            this.toolbox.getSession().setVeilingStickerLastDay(dateNow.getTime());
            this.toolbox.getSession().setVeilingStickerTimesCounter(timesCounter + 1);
        }

        this.toolbox.getSession().setVeilingShowed(true);
        this.toolbox.getCurrentConfigurationUser().setFirstLogin(false);

        // Delayed task run after 5 seconds
        Handler handler = new Handler();
        // Posted on the current thread's looper and receives this activity.
        handler.postDelayed(new ContractVeilingFinishRunnable(this), 5000L);
    }

    @Override
    public void onClick(View view) {
        if(view.equals(this.createButton) ) {
            this.startProductRequestInfo();
        } else {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The header bar is hidden, and the layout must be set before ButterKnife.bind, which
        // looks up the views inside it.
        super.onCreate(savedInstanceState, R.layout.activity_contract_veiling, "", Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
        this.unbinder = ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        // Must be read before initializeUI, which branches on it.
        this.veilingType = this.getIntent().getStringExtra(CONTRACT_VEILING_TYPE);

        this.initializeUI();

        this.bodyLayout.setBackgroundColor(this.getResources().getColor(R.color.t));
    }

    public void startProductRequestInfo() {

        // Without a product list, or when the id below is not found, the tap does nothing.
        if (this.toolbox.getSession().getCatalogueProductsList() != null) {
            final CatalogueProduct selectedCatalogueProduct;

            if (this.veilingType.equals(CONTRACT_VEILING_TYPE_ONLINE)) {
                selectedCatalogueProduct = this.toolbox.getSession().getCatalogueProductsList().getProductById("ONLINE");
            } else {
                selectedCatalogueProduct = this.toolbox.getSession().getCatalogueProductsList().getProductById("STICKER");
            }

            if (selectedCatalogueProduct != null) {
                // The bundle was loaded by the base setup during the four-argument onCreate.
                wizardInstallation.setSelectedCatalogueProduct(selectedCatalogueProduct);

                Intent intentW = new Intent(ContractVeilingActivity.this, CardCreateExplanationActivity.class);
                // Tells the explanation screen which activity opened it, here
                // ContractVeilingActivity.
                intentW.putExtra("ActivityName", this.getClass().getSimpleName());
                startActivity(intentW);

            }
        }
    }
}
