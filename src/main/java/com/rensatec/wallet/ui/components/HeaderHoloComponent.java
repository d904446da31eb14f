/*
 * Hosts one sized child view inside a LinearLayout named viewNative, inflated from
 * component_header_native_holo. The attribute constructor reads a normal drawable, an optional
 * selected drawable and a size, and wraps them in an ImageView. With both drawables the image gets
 * a state list background; with only the normal one, the container gets a standard selector
 * instead. addViewWithSize clears viewNative first, so each call replaces the previous content.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;

public class HeaderHoloComponent extends LinearLayout {

    public LinearLayout viewNative;
    public int nativeWidth, nativeHeight;

    public HeaderHoloComponent(Context context) {
        super(context);
        init();
    }

    public HeaderHoloComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable nativeDrawable = null;
        Drawable selectedDrawable = null;
        // Attributes are read by index: 2 is the normal drawable, 3 the selected drawable, 4 the
        // width and 1 the height. A value of -1 marks a missing resource, and both sizes default
        // to 20.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HeaderHoloComponent);
        int resourceId = a.getResourceId(2, -1);
        int resourceSelectorId = a.getResourceId(3, -1);
        nativeWidth = a.getInteger(4, 20);
        nativeHeight = a.getInteger(1, 20);
        a.recycle();
        // Runs before the branches below because they add views to viewNative, which init assigns.
        init();

        if (resourceId != -1 && resourceSelectorId != -1) {

            nativeDrawable = WalletApplication.getInstance().getResources().getDrawable(resourceId);
            selectedDrawable = WalletApplication.getInstance().getResources().getDrawable(resourceSelectorId);

            ImageView image = new ImageView(viewNative.getContext());
            setStateBackgroundImage(image, nativeDrawable, selectedDrawable);
            addViewWithSize(image, nativeWidth, nativeHeight);
        } else if (resourceId != -1) {

            // Only a normal drawable is set, so pressed feedback comes from a selector set on
            // viewNative itself. With neither resource set, the container stays empty.
            nativeDrawable = WalletApplication.getInstance().getResources().getDrawable(resourceId);

            ImageView image = new ImageView(viewNative.getContext());
            image.setBackground(nativeDrawable);
            addViewWithSize(image, nativeWidth, nativeHeight);

            Drawable selectorDrawable = WalletApplication.getInstance().getResources().getDrawable(R.drawable.selector_button_standar_header);
            viewNative.setBackground(selectorDrawable);
        }
    }

    /**
     * Width and height are density units, converted through Tools.densityPixels before the layout
     * params are built.
     */
    public final void addViewWithSize(View view, int densityWidth, int densityHeight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.densityPixels(densityWidth), Tools.densityPixels(densityHeight));
        viewNative.removeAllViews();
        viewNative.addView(view, layoutParams);
    }

    public void init() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(R.layout.component_header_native_holo, this, true);

        viewNative = (LinearLayout) findViewById(R.id.viewNative);
    }

    public void setResourceId(View view) {
        addViewWithSize(view, nativeWidth, nativeHeight);
    }

    /**
     * Does nothing unless both drawables are non-null.
     */
    public void setStateBackgroundImage(ImageView image, Drawable state_normal, Drawable state_pressed) {
        if (state_normal != null && state_pressed != null) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_checked}, state_pressed);
            bg.addState(new int[]{android.R.attr.state_pressed}, state_pressed);
            bg.addState(new int[]{android.R.attr.state_focused}, state_pressed);
            bg.addState(new int[]{android.R.attr.state_activated}, state_pressed);
            // StateListDrawable uses the first entry whose states match, so this empty catch-all
            // must stay last. Placed earlier, it would shadow the four highlighted states.
            bg.addState(new int[]{}, state_normal);
            if (image != null) {
                image.setBackground(bg);
            }
        }
    }
}
