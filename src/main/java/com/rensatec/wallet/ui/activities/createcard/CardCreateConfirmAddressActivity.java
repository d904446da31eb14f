/*
 * Shows the wizard screen where the user confirms the delivery address for a sticker. onCreate
 * reads the address from the session and either shows it with the confirm and cancel controls, or
 * hides them and shows a no-address message under a close header. Continue clears the wizard's
 * restore flag and moves to the link step. Cancel either ends the whole wizard on a first login or
 * opens the cards screen. setTextStyle turns one fragment of the info text into a link that opens
 * a web page.
 */
package com.rensatec.wallet.ui.activities.createcard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.wizard.BaseWizardActivity;
import com.rensatec.wallet.ui.components.DescriptionBoxComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class CardCreateConfirmAddressActivity extends BaseWizardActivity {
    public static final int DEFAULT_VALUE = 0;
    @BindView(R.id.descriptionAddressTextView) public TextViewNative descriptionAddressTextView;
    @BindView(R.id.descriptionSendStickerTextView) public TextViewNative descriptionSendStickerTextView;
    @BindView(R.id.addressTextView) public TextViewNative addressTextView;
    @BindView(R.id.confirmAddressLayout) public LinearLayout confirmAddressLayout;
    @BindView(R.id.addressDescriptionBox) public DescriptionBoxComponent addressDescriptionBox;
    /**
     * Handle returned by ButterKnife.bind; its unbind nulls the bound view fields below and
     * detaches the button click listeners.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The generated binding looks views up in the window's decor view, so this base setup,
        // which receives the layout, must run before ButterKnife.bind.
        super.onCreate(savedInstanceState, R.layout.activity_card_create_confirm_address,
                getResources().getString(R.string.contract_sticker_title), Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);
        unbinder = ButterKnife.bind(this);

        // With no session neither branch runs, and every view keeps the visibility and text it has
        // in the layout.
        Session session = this.getSession();
        if(session != null) {
            String address = session.getAddress();
            // TextUtils.isEmpty treats null and "" alike, so both choose the no-address branch.
            if (!TextUtils.isEmpty(address)) {
                // A back button is offered here because there is an address to confirm.
                setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK, getResources().getString(R.string.contract_sticker_title));
                if(this.descriptionAddressTextView != null) {
                    this.descriptionAddressTextView.setText(getString(R.string.contract_sticker_address));
                    // Two style strings are applied in turn to the same description, one after the
                    // other.
                    FontUtils.setTextStyle(this.descriptionAddressTextView, getString(R.string.contract_sticker_send_style), 1, R.color.k1);
                    FontUtils.setTextStyle(this.descriptionAddressTextView, getString(R.string.contract_sticker_check_address_style), 1, R.color.k1);
                }
                if(this.descriptionSendStickerTextView != null){
                    this.descriptionSendStickerTextView.setVisibility(View.VISIBLE);
                }
                if(this.addressTextView != null) {
                    this.addressTextView.setVisibility(View.VISIBLE);
                    // The session address is shown exactly as stored, with no formatting.
                    this.addressTextView.setText(address);
                }
                if(this.confirmAddressLayout != null) {
                    this.confirmAddressLayout.setVisibility(View.VISIBLE);
                }

                if(this.addressDescriptionBox != null){
                    this.addressDescriptionBox.setText(getString(R.string.contract_sticker_address_info));
                    // setTextStyle writes the info text again into the view with id infoText,
                    // looked up by id rather than through addressDescriptionBox, and adds the
                    // link.
                    setTextStyle();
                }
            } else {
                // No address means nothing to confirm, so the header uses a close button and the
                // address row and confirm layout are hidden.
                setHeaderConfiguration(Enums.HEADER_BAR_CONFIG_TYPE.TITLE_CLOSE, getResources().getString(R.string.contract_sticker_title));
                if(this.descriptionAddressTextView != null) {
                    this.descriptionAddressTextView.setText(getString(R.string.contract_sticker_no_address));
                    FontUtils.setTextStyle(this.descriptionAddressTextView, getString(R.string.contract_sticker_no_address_style), 1, R.color.k1);
                }
                if(this.descriptionSendStickerTextView != null){
                    this.descriptionSendStickerTextView.setVisibility(View.GONE);
                }
                if(this.addressTextView != null) {
                    this.addressTextView.setVisibility(View.GONE);
                }
                if(this.confirmAddressLayout != null) {
                    this.confirmAddressLayout.setVisibility(View.GONE);
                }

                if(this.addressDescriptionBox != null){
                    this.addressDescriptionBox.setText(getString(R.string.contract_sticker_no_address_info));
                    // Two styled fragments are applied in sequence to the same info text.
                    this.addressDescriptionBox.setStyledText(getString(R.string.contract_sticker_no_address_info_1_style));
                    this.addressDescriptionBox.setStyledText(getString(R.string.contract_sticker_no_address_info_2_style));
                }
            }
        }
    }

    @Override
    public void notificationPosted(String key, Object data) {
        super.notificationPosted(key, data);
    }

    @Override
    public void onHeaderBarBackButtonClick() {
        // Back only closes this screen, so the activity underneath it in the back stack is shown
        // again.
        finish();
    }

    @OnClick(R.id.continueButton)
    public void onContinueButtonClick() {
        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractCorrectAddress");
        // The restore flag is cleared before navigating, so it is already false when the link step
        // starts.
        this.wizardInstallation.setNeedsRestore(false);
        this.navigator.startWizardStep3Link();
    }

    @OnClick(R.id.cancelButton)
    public void onCancelButtonClick() {
        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractIncorrectAddress");
        // For a first-login user, cancel ends the wizard entirely; any other user is taken to the
        // cards screen.
        if (toolbox.getCurrentConfigurationUser().isFirstLogin()) {
            finishWizard();
        } else {
            navigator.startCards();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen view is reported on every onStart, so returning to this screen reports it
        // again.
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_CONTRACT_ADDRESS));
    }

    // Makes the styled URL fragment inside the info text a clickable link
    public void setTextStyle() {
        String description = getString(R.string.contract_sticker_address_info);
        String urltoStyle = getString(R.string.contract_sticker_address_url_styled);
        // The view is looked up in the whole activity hierarchy, not among the ButterKnife-bound
        // fields.
        TextView textView = findViewById(R.id.infoText);
        // A transparent highlight stops a tap on the link from painting a coloured selection
        // background.
        textView.setHighlightColor(Color.TRANSPARENT);

        SpannableString spannableString = new SpannableString(description);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The click opens the URL string resource, not the visible fragment text.
                openWebBrowser(getString(R.string.contract_sticker_address_url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn without an underline, in colour b1 and in italics, instead of
                // the default link style.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.b1));
                ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
        };

        // If the fragment is not in the description, no span is set and the text view keeps the
        // text it already had.
        if (description.contains(urltoStyle)) {
            int startIndex = description.indexOf(urltoStyle);
            // endIndex holds the fragment's length, not an index; for "Check our site here" and
            // fragment "site", start is 10, the length is 4 and the span covers 10 to 14. Only the
            // first occurrence is linked, because indexOf returns the first match.
            int endIndex = urltoStyle.length();
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right at either edge of the span is not
            // included in the link.
            spannableString.setSpan(clickableSpan, startIndex, startIndex+endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // A ClickableSpan receives taps only when the text view uses LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

}
