/*
 * A clickable footer menu row built the same way as the main menu row: it inflates its own footer
 * layout, then applies an optional background, a two-state icon and a label from XML attributes.
 * It reads the SlidingMenuComponent styleable, so it accepts the same four attributes at the same
 * indexes. Every setter looks up children of the inflated layout, so init must have run first.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class SlidingMenuFooterComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Listener saved by setOnClickListener; onClick passes this component to it, or does nothing
     * while it is null.
     */
    public OnClickListener clickListener;

    /**
     * Resource ids from attribute indexes 0 to 2, defaulting to -1 when the attribute is absent;
     * -1 makes the matching step below a no-op.
     */
    public int backgroundResourceId;
    public int normalImageResourceId;
    public int pressedImageResourceId;

    public SlidingMenuFooterComponent(Context context) {
        super(context);
        init();
    }

    public SlidingMenuFooterComponent(Context context, AttributeSet attrs) {

        super(context, attrs);

        String textMenu = null;

        // Uses the main menu row's styleable array, read by index: 0 background, 1 normal image, 2
        // pressed image, 3 text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenuComponent);

        backgroundResourceId = a.getResourceId(0, -1);
        normalImageResourceId = a.getResourceId(1, -1);
        pressedImageResourceId = a.getResourceId(2, -1);
        textMenu = a.getString(3);

        a.recycle();

        // Inflation has to come before the image, background and text steps, which all search the
        // inflated children.
        init();


        setResourceIdImageMenu(normalImageResourceId, pressedImageResourceId);


        if (backgroundResourceId != -1) {
            LinearLayout contentLinear = (LinearLayout) findViewById(R.id.contentLinear);
            if (contentLinear != null) {
                contentLinear.setBackgroundResource(backgroundResourceId);
            }
        }

        if (textMenu != null) {
            setTextMenu(textMenu);
        }

    }

    /**
     * Applies one flag to clickable, enabled and focusable at once.
     */
    public void enable(boolean is) {
        setClickable(is);
        setEnabled(is);
        setFocusable(is);
    }

    /**
     * Attaches the footer layout's children directly to this view; with no inflater the method
     * returns and the row has no children.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            return;
        }

        inflater.inflate(R.layout.component_sliding_menu_footer, this, true);
        enable(true);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Only sets contentLinear pressed when checked is true; false leaves its state unchanged
     * rather than clearing it.
     */
    public void setCheckedComponent(boolean checked){

        LinearLayout contentLinear = (LinearLayout) findViewById(R.id.contentLinear);
        if (contentLinear != null) {
            if (checked){
                contentLinear.setPressed(true);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

        // The view dispatches its own clicks straight to l; the field copy serves onClick.
        super.setOnClickListener(l);

        this.clickListener = l;

    }

    /**
     * Pressed and focused map to the pressed image, and the empty state set, added last as the
     * catch-all, maps to the normal image, because a StateListDrawable uses the first entry that
     * matches. Nothing happens unless both ids differ from -1.
     */
    public void setResourceIdImageMenu(final int normal, final int pressed) {

        if (normal != -1 && pressed != -1) {

            ImageView imageViewSlidingMenu = (ImageView) findViewById(R.id.imageViewSlidingMenu);

            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressed));
            listDrawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(pressed));
            listDrawable.addState(new int[]{}, getResources().getDrawable(normal));

            if (imageViewSlidingMenu != null) {
                imageViewSlidingMenu.setImageDrawable(listDrawable);
            }
        }
    }

    /**
     * A null text keeps the current label; an empty string replaces it.
     */
    public void setTextMenu(final String text) {

        if (text != null) {

            TextView textViewSlidingMenu = (TextView) findViewById(R.id.textSlidingMenu);

            if (textViewSlidingMenu != null) {
                textViewSlidingMenu.setText(text);
            }
        }
    }
}
