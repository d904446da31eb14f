/*
 * A Button that swaps in a typeface from FontUtils whenever setTypeface gets none; the three
 * constructors pass straight to the base class.
 */
package com.rensatec.wallet.ui.components.natives;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.rensatec.wallet.tools.FontUtils;

@SuppressWarnings("unused")
public class ButtonNative extends Button {

    /***********************************************************************************************
     * CREATEs & DESTROYs
     **********************************************************************************************/

    public ButtonNative(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public ButtonNative(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ButtonNative(Context context) {
        super(context);
    }

    /***********************************************************************************************
     * IMPLEMENTATION
     **********************************************************************************************/

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Skipped in the layout editor preview, where isInEditMode is true; a non-null typeface is
        // kept as given.
        if (!isInEditMode() && tf == null) {
            tf = FontUtils.getTypeface(getContext(), 1, style);
            // The requested style was already passed to FontUtils, so resetting it to 0 stops the
            // base class from adding bold or italic on top.
            style = 0;
        }
        super.setTypeface(tf, style);
    }
}
