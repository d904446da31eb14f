/*
 * An ImageButton that only forwards its three constructors; unlike the other widgets here it has
 * no typeface handling.
 */
package com.rensatec.wallet.ui.components.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressWarnings("unused")
public class ImageButtonNative extends ImageButton {

    public ImageButtonNative(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    /**
     * Layout inflation uses this two-argument form.
     */
    public ImageButtonNative(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public ImageButtonNative(Context context){
        super(context);
    }
}
