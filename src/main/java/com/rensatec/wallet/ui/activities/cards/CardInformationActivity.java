/*
 * Shows the details of the card currently selected in the session: a header component with the
 * card, then three detail rows holding the PAN as converted by Tools, the owner name from
 * CardUtils and the formatted expiration date. onCreate inflates the layout through BaseActivity,
 * binds the views with ButterKnife and only then fills them, so binding must happen before any
 * component is touched. The Unbinder kept from binding is released in onDestroy, and each onStart
 * reports the screen to ToolsTracing.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.utils.CardUtils;
import com.rensatec.wallet.tools.ColorsUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.CardTopComponent;
import com.rensatec.wallet.ui.components.DetailInformationComponent;

import java.util.Date;

public class CardInformationActivity extends BaseActivity {

    @BindView(R.id.cardTopComponent)
    public CardTopComponent cardTopComponent;
    @BindView(R.id.component1Component)
    public DetailInformationComponent component1;
    @BindView(R.id.component2Component)
    public DetailInformationComponent component2;
    @BindView(R.id.component3Component)
    public DetailInformationComponent component3;
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                R.layout.activity_card_information,
                getString(R.string.more_option_see_sticker_details),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        // Must run before the components below are used, because the @BindView fields are only
        // assigned by the binding done here.
        initializeUI();

        CardWallet cardWallet = this.toolbox.getSession().getSelectedCard();

        // With no selected card nothing below runs and every component keeps its layout defaults.
        if (cardWallet != null) {
            this.cardTopComponent.setBackgroundColor(ColorsUtils.getDefaultBackgroundColor());

            int defaultFontColor = ColorsUtils.getDefaultColorFont();
            this.cardTopComponent.setFontColor(defaultFontColor);

            this.cardTopComponent.setContent(cardWallet);

            String rawPan = cardWallet.getFormattedPAN();
            // Each row falls back to an empty string when its source value is missing, so the
            // conversion and formatting helpers are only called with non-null input.
            if (rawPan != null) {
                String text1 = Tools.obfuscatePanNumber(rawPan);
                this.component1.setText2(text1);
            } else {
                this.component1.setText2("");
            }

            String text2 = com.rensatec.wallet.model.utils.CardUtils.getCardOwner(cardWallet);
            // TextUtils.isEmpty is true for both null and "", so either case writes an empty owner
            // row.
            if (!TextUtils.isEmpty(text2)) {
                this.component2.setText2(text2);
            } else {
                this.component2.setText2("");
            }

            Date rawDate = cardWallet.getExpirationDate();
            if (rawDate != null) {
                String text3 = Tools.formatDateExpirationCover(rawDate);
                this.component3.setText2(text3);
            } else {
                this.component3.setText2("");
            }
        }
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // Assigns the @BindView fields through the generated CardInformationActivity_ViewBinding
        // and keeps its Unbinder for onDestroy.
        this.unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called once, after the superclass teardown; a second unbind on the same Unbinder would
        // throw IllegalStateException.
        this.unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reports the view again.
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_SEE_CARD_DETAILS));
    }
}
