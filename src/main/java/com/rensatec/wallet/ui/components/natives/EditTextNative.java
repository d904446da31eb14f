/*
 * An EditText that fills in a FontUtils typeface when setTypeface gets null outside the layout
 * editor, otherwise passing the call through unchanged.
 */
package com.rensatec.wallet.ui.components.natives;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rensatec.wallet.tools.FontUtils;

@SuppressWarnings("unused")
public class EditTextNative extends EditText {

    public EditTextNative(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    public EditTextNative(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public EditTextNative(Context context){
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode() && tf == null) {
            tf = FontUtils.getTypeface(getContext(), 1, style);
            // Resetting to 0 leaves the styling to the typeface FontUtils returned for it.
            style = 0;
        }
        super.setTypeface(tf, style);
    }

}
