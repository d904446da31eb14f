/*
 * A header block with an image and an explanation text whose content is chosen by one of four
 * configureUI methods. Each method sets a drawable as the image's background and a string resource
 * as the text. setColorComponent then applies the background color to the parent layout and tints
 * both the image background and the text with the resource color. Views are looked up on every
 * call, so they must still be present.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.utils.TintedBitmapDrawable;

public class RestrictionsTopComponent extends LinearLayout {

    public RestrictionsTopComponent(Context context) {
        super(context);
        init();
    }


    public RestrictionsTopComponent (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Replaces any earlier background, including a tinted one, with the untinted drawable.
     */
    public void configureUI_Atm(){
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setBackgroundResource(R.drawable.restrictions_top_atm);

        TextView explanationText = findViewById(R.id.explanationText);
        explanationText.setText(getContext().getString(R.string.configuration_restrictions_details_atm_top));
    }

    public void configureUI_Ecommerces(){
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setBackgroundResource(R.drawable.restrictions_top_ecommerce);

        TextView explanationText = findViewById(R.id.explanationText);
        explanationText.setText(getContext().getString(R.string.configuration_restrictions_details_ecommerce_top));
    }

    public void configureUI_Global(){
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setBackgroundResource(R.drawable.restrictions_top_general);

        TextView explanationText = findViewById(R.id.explanationText);
        explanationText.setText(getContext().getString(R.string.configuration_restrictions_details_general_top));
    }

    public void configureUI_Store(){
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setBackgroundResource(R.drawable.restrictions_top_store);

        TextView explanationText = findViewById(R.id.explanationText);
        explanationText.setText(getContext().getString(R.string.configuration_restrictions_details_store_top));
    }

    /**
     * Fresh lookup on each call; returns null once removeFromWindow has cleared the children.
     */
    public ImageView getImageView() {
        return this.findViewById(R.id.imageView);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_restriction_top, this, true);
        // Explicitly marks the component enabled right after inflation.
        setEnabled(true);
    }

    /**
     * Detaches and then removes every child, after which the lookups in this class find nothing.
     */
    public void removeFromWindow(){
        detachAllViewsFromParent();
        removeAllViews();
    }

    /**
     * Wraps whatever background the image has now, so a later configureUI call replaces the tint
     * with an untinted drawable; the order of calls matters.
     */
    public void setColorComponent(int backgroundColor, int resourceColor) {
        LinearLayout parentLayout =
                this.findViewById(R.id.parentLayout);
        parentLayout.setBackgroundColor(backgroundColor);
        ImageView imageView = this.findViewById(R.id.imageView);
        imageView.setBackground(new TintedBitmapDrawable(getResources(), imageView.getBackground(), resourceColor));
        TextView explanationText = this.findViewById(R.id.explanationText);
        explanationText.setTextColor(resourceColor);
    }
}
