/*
 * Last screen of the wizard, showing the outcome held in the installation bundle. onCreate builds
 * the screen with no header bar, then looks up its views. It then shows the sticker or
 * activate-later container and either an error, a success message with the chosen catalogue card,
 * or, on the first login, clears that flag and starts a save task. After four seconds it runs
 * WizardFinishedAnimationRunnable, and the back key is swallowed meanwhile.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.tools.Tools;

import app.ui.flows.wizard.WizardFinishedSaveTask;
import app.ui.flows.wizard.WizardFinishedAnimationRunnable;

/**
 * @see BaseWizardActivity
 */
public class WizardFinishedActivity extends BaseWizardActivity {

    /**
     * The Constant DEFAULT_VALUE.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * The ok image.
     */
    public ImageView okImage;

    /**
     * The sticker activated container.
     */
    public LinearLayout stickerActivatedContainer;

    /**
     * The activate later container.
     */
    public LinearLayout activateLaterContainer;

    /**
     * The finished text.
     */
    public TextView finishedText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // setup and initializeUI follow super.onCreate here since the header is fixed; the view
        // fields stay null until initializeUI.
        super.onCreate(savedInstanceState, R.layout.activity_wizard_finished, null,
                Enums.HEADER_BAR_CONFIG_TYPE.HIDE_HEADER_BAR);
        this.setup();
        this.initializeUI();

        // SHOW AND HIDE ENABLED / DISABLED STICKER CONTAINER
        boolean isStickerActivated = !this.wizardInstallation.isConfigurationLater()
                && this.wizardInstallation.getTypeSupport() == WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.STICKER
                && !this.wizardInstallation.getTypeScript().equals(WizardInstallationWalletBundle.TYPE_SCRIPT.SCRIPT_7);

        // Shown only when configuration is not deferred, the support type is STICKER and the
        // script is not SCRIPT_7; STICKER with SCRIPT_7, for example, hides it.
        this.stickerActivatedContainer.setVisibility(isStickerActivated ? View.VISIBLE : View.GONE);
        // The two containers are never both visible, since the sticker case requires configuration
        // not to be deferred.
        this.activateLaterContainer.setVisibility(this.wizardInstallation.isConfigurationLater() ? View.VISIBLE : View.GONE);

        final String errorMessage = this.wizardInstallation.getErrorMessage();
        // A non-empty error message means the process failed.
        if (!TextUtils.isEmpty(errorMessage)) {
            this.configureUIWithError(errorMessage);
        } else if (!this.wizardInstallation.isFromWizard() && !this.toolbox.getCurrentConfigurationUser().isFirstLogin()) {

            // Reached with no error, outside the wizard and not on first login: shows the ok
            // message and, when a catalogue product was selected, its cover and description.
            final String okMessage = this.wizardInstallation.getOkMessage();
            this.finishedText.setText(okMessage);

            final CatalogueProduct item = this.wizardInstallation.getSelectedCatalogueProduct();

            if (item != null) {
                this.findViewById(R.id.cardLayout).setVisibility(View.VISIBLE);
                final ImageView cardFront = (ImageView) this.findViewById(R.id.cardFrontImage);
                TextView title = (TextView) this.findViewById(R.id.titleCardCatalogueReceipt);

                Tools.loadImageResourceCardFromUrl(toolbox, cardFront, item.getCoverUrl());
                String cardName = item.getDescription();
                // An empty description keeps the title's current text.
                if (!TextUtils.isEmpty(cardName)) title.setText(cardName);
            }
        } else if (this.toolbox.getCurrentConfigurationUser().isFirstLogin()) {
            // The flag is cleared in memory first, then WizardFinishedSaveTask runs with this
            // activity. From the wizard and not on first login, none of the branches runs.
            this.toolbox.getCurrentConfigurationUser().setFirstLogin(false);
            new WizardFinishedSaveTask(WizardFinishedActivity.this).execute();
        }

        // Runs after every branch: after 4000 ms WizardFinishedAnimationRunnable is run with this
        // activity, and since the handler is local nothing here cancels it.
        final Handler handler = new Handler();
        handler.postDelayed(new WizardFinishedAnimationRunnable(this), 4000);
    }

    /**
     * Configure ui with error.
     *
     * @param errorMessage the error message
     */
    public void configureUIWithError(final String errorMessage) {
        // Swaps the ok image for the alert icon and shows the error in place of the finished text.
        this.okImage.setImageResource(R.drawable.ico_alert_create_card);
        this.finishedText.setText(errorMessage);
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
        // Plain findViewById lookups; onCreate reads these fields only after this runs.
        this.okImage = (ImageView) this.findViewById(R.id.imageOK);
        this.stickerActivatedContainer = (LinearLayout) this.findViewById(R.id.wizardStickerActivated);
        this.activateLaterContainer = (LinearLayout) this.findViewById(R.id.wizardActivateLater);
        this.finishedText = (TextView) this.findViewById(R.id.wizardFinishedTextView);
        this.bodyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.t7));
    }

    /**
     * Consumes the back key.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Any key other than back goes to the superclass, and its result is returned.
        boolean res = keyCode == KeyEvent.KEYCODE_BACK;
        if (!res) {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
