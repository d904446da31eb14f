/*
 * A CheckedTextView that asks FontUtils for font type 1 in the requested style when setTypeface
 * gets a null typeface.
 */
package com.rensatec.wallet.ui.components.natives;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.rensatec.wallet.tools.FontUtils;

@SuppressWarnings("unused")
public class CheckedTextViewNative extends CheckedTextView {

    public CheckedTextViewNative(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    public CheckedTextViewNative(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public CheckedTextViewNative(Context context){
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode() && tf == null) {
            tf = FontUtils.getTypeface(getContext(), 1, style);
            // Style drops to 0 because FontUtils already received it; passing it again would let
            // the base class apply it a second time.
            style = 0;
        }
        super.setTypeface(tf, style);
    }
}
