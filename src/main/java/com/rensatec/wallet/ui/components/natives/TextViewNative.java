/*
 * A TextView whose setTypeface replaces a null typeface with one from FontUtils, chosen by
 * fontType and style; the attribute constructors read both from XML and apply them at once.
 */
package com.rensatec.wallet.ui.components.natives;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.FontUtils;

@SuppressWarnings("unused")
public class TextViewNative extends TextView {

    /**
     * Font type handed to FontUtils; 0 turns substitution off. Any setTypeface call made by the
     * base constructor runs before this initializer, while the field still reads 0.
     */
    public int fontType = 1;

	public TextViewNative(Context context, AttributeSet attributeSet, int defStyle){
		super(context, attributeSet, defStyle);
        applyAttributes(attributeSet);
	}

	public TextViewNative(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
        applyAttributes(attributeSet);
	}

	/**
	 * Without attributes no typeface is applied here; fontType stays 1 until setTypeface is
	 * called.
	 */
	public TextViewNative(Context context){
		super(context);
	}

    public final void applyAttributes(AttributeSet attributeSet){
        if (attributeSet != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.TextViewNative);
            // Reads the first entry of the TextViewNative styleable; when absent, the default 1 is
            // kept.
            fontType = attributes.getInt(0, fontType);
            attributes.recycle();
            attributes = getContext().obtainStyledAttributes(attributeSet, new int[] { android.R.attr.textStyle } );
            int style = attributes.getInt(0, Typeface.NORMAL);
            attributes.recycle();
            setTypeface(null, style);
        }
    }

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (!isInEditMode() && tf == null && fontType != 0) {
            tf = FontUtils.getTypeface(getContext(), fontType, style);
			style = 0;
		}
		super.setTypeface(tf, style);
	}

}
