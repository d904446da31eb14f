/*
 * A selectable row made of a title, a radio button and two separators that acts as a Checkable.
 * Its checked state lives entirely in the inner RadioButton, which isChecked, setChecked and
 * toggle all delegate to. Tapping anywhere on the row checks it and then notifies the restriction
 * click listener if one is set; a tap never unchecks the row. The XML constructor reads the title
 * from the styleable attribute at index 0.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class RestrictionsRadioButtonComponent extends LinearLayout implements Checkable, View.OnClickListener {

    /**
     * Last title given; the title view only updates when this is non-blank.
     */
    public String text = null;
    public TextView titleText;
    public RadioButton radioButton;
    public View topSeparatorView;
    public View bottomSeparatorView;

    public interface OnConfigurationRestrictionClick {
        void onConfigurationRestrictionClick(RestrictionsRadioButtonComponent component);
    }

    public OnConfigurationRestrictionClick configurationRestrictionClickListener;

    public RestrictionsRadioButtonComponent(Context context) {
        super(context);
        init();
    }

    /**
     * init must run before the attributes are read, because the title view comes from the inflated
     * layout.
     */
    public RestrictionsRadioButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RestrictionsRadioButtonComponent);
        text = typedArray.getString(0);
        // A blank value such as "  " is ignored, so the layout's own title stays.
        if ( null != text && !text.trim().equals("")) {
            titleText.setText(text);
        }

        // The TypedArray is recycled once its value has been read.
        typedArray.recycle();
    }

    /**
     * Disabling also disables the inner radio button through the setEnabled override below.
     */
    public void enable(boolean enabled) {
        setClickable(enabled);
        setEnabled(enabled);
        setFocusable(enabled);
    }

    public void hideBottomSeparatorView(){
        // Null-checked because findViewById returns null if the layout lacks this id.
        if ( null != bottomSeparatorView){
            bottomSeparatorView.setVisibility(GONE);
        }
    }


    public void hideCheck() {
        // INVISIBLE, not GONE, so the button still takes up its space in the row.
        radioButton.setVisibility(INVISIBLE);
    }

    public void hideTopSeparatorView(){
        if ( null != topSeparatorView){
            topSeparatorView.setVisibility(GONE);
        }
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_restrictions_radiobutton, this, true);
        titleText = this.findViewById(R.id.textView1);
        radioButton = this.findViewById(R.id.radioButton);
        topSeparatorView = this.findViewById(R.id.topSeparatorView);
        bottomSeparatorView = this.findViewById(R.id.bottomSeparatorView);
        // The whole row receives clicks, and enable(true) makes it clickable, enabled and
        // focusable.
        setOnClickListener(this);
        enable(true);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Checks before notifying, so the restriction listener sees isChecked() as true. An
        // OnCheckedChangeListener on the radio button fires first if the state actually changed.
        setChecked(true);
        if ( null != configurationRestrictionClickListener){
            configurationRestrictionClickListener.onConfigurationRestrictionClick(this);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        radioButton.setEnabled(enabled);
    }

    /**
     * The listener sits on the inner RadioButton, so it fires for changes from setChecked, toggle
     * and row taps alike.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        radioButton.setOnCheckedChangeListener(listener);
    }

    public void setOnConfigurationRestrictionClickListener(OnConfigurationRestrictionClick listener){
        this.configurationRestrictionClickListener = listener;
    }

    public void setText(String title){
        this.text = title;
        // A null or blank title is stored in text, but the view keeps its previous text.
        if ( null != text && !text.trim().equals("")) {
            titleText.setText(text);
        }
    }

    public void showBottomSeparatorView(){
        if ( null != bottomSeparatorView){
            bottomSeparatorView.setVisibility(VISIBLE);
        }
    }

    public void showTopSeparatorView(){
        if ( null != topSeparatorView){
            topSeparatorView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void toggle() {
        radioButton.toggle();
    }
}
