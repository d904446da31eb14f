/*
 * Inflates a layout holding an icon and an explanation text, and fills both from a CardWallet's
 * status. The constructors inflate the layout and look up the two views first, so setContent must
 * come after construction. For a null card, a null status or any other status, setContent changes
 * nothing and leaves whatever the layout already shows.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.tools.FontUtils;

public class ActivateComponent extends LinearLayout {

    public ImageView typeImage;
    public TextView explanationText;

    public ActivateComponent(Context context) {
        super(context);
        init();
    }

    public ActivateComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout straight to this view, so the findViewById
        // lookups below search this component's own children.
        inflater.inflate(R.layout.component_activate, this, true);
        this.typeImage = findViewById(R.id.typeActivateImageView);
        this.explanationText = findViewById(R.id.explanationTextView);
    }

    public void setContent(CardWallet cardWallet) {

        if (cardWallet != null) {
            CardWallet.CardStatusCode statusCode = cardWallet.getStatusCode();
            // Only the status code with ordinal 2 shows the new card message
            if (statusCode != null && statusCode.ordinal() == 2) {
                explanationText.setText(getResources().getString(R.string.activate_component_new_card_message));

                typeImage.setImageResource(R.drawable.ico_activate_duplicate);

                // Two bold style passes run on the same text view, one for each style string
                // resource, after the new message is set, so they apply to that message.
                FontUtils.setTextStyle(explanationText, R.string.activate_card_recent_contract_style, Typeface.BOLD, -1, -1);
                FontUtils.setTextStyle(explanationText, R.string.activate_card_deactivate_style, Typeface.BOLD, -1, -1);
            }
        }
    }
}
