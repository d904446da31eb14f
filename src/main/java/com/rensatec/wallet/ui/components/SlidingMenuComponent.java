/*
 * A clickable menu row that inflates its own layout into itself, then applies an optional
 * background, an icon with a pressed and focused variant, and a label, all read from XML
 * attributes. The attribute constructor reads the attributes first and must call init before the
 * setters, because each setter finds child views that exist only after inflation. A listener given
 * to setOnClickListener is both registered with the view and kept in a field, and onClick, when
 * called, forwards to that field with this component as the clicked view.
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

public class SlidingMenuComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Copy of the listener passed to setOnClickListener; onClick forwards to it and does nothing
     * while it is null.
     */
    public OnClickListener clickListener;

    /**
     * Resource ids read from attribute indexes 0, 1 and 2, where -1 marks an attribute that was
     * not set and makes the matching setter step do nothing.
     */
    public int backgroundResourceId;
    public int normalImageResourceId;
    public int pressedImageResourceId;

    public SlidingMenuComponent(Context context) {
        super(context);
        init();
    }

    public SlidingMenuComponent(Context context, AttributeSet attrs) {

        super(context, attrs);

        String textMenu = null;

        // Attributes are read by position in the styleable array: 0 background, 1 normal image, 2
        // pressed image, 3 text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenuComponent);

        backgroundResourceId = a.getResourceId(0, -1);
        normalImageResourceId = a.getResourceId(1, -1);
        pressedImageResourceId = a.getResourceId(2, -1);
        textMenu = a.getString(3);

        // The TypedArray is recycled once the four values are copied out, since nothing reads it
        // afterwards.
        a.recycle();

        // Must run before the setters below, because they find child views that only exist once
        // the layout is inflated.
        init();


        // Does nothing unless both image ids were given.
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
     * Sets clickable, enabled and focusable together to the same value so the three states cannot
     * drift apart.
     */
    public void enable(boolean is) {
        setClickable(is);
        setEnabled(is);
        setFocusable(is);
    }

    /**
     * Inflates with this view as parent and attachToRoot true, so the layout's children are added
     * directly; if no inflater is returned the row stays empty and later lookups find nothing.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            return;
        }

        inflater.inflate(R.layout.component_sliding_menu, this, true);
        enable(true);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Only ever turns the activated state on: passing false leaves contentLinear as it was.
     */
    public void setActivateComponent(boolean activate){

        LinearLayout contentLinear = (LinearLayout) findViewById(R.id.contentLinear);
        if (contentLinear != null) {
            if (activate){
                contentLinear.setActivated(activate);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

        // Registering with super lets the view dispatch its own clicks to l, while the saved copy
        // is what onClick uses.
        super.setOnClickListener(l);

        this.clickListener = l;

    }

    /**
     * Builds a state list where pressed and focused both show the pressed image and the empty
     * state set, added last, matches any other state and shows the normal image. Order matters
     * because the first matching entry wins, so the catch-all must come after the specific states.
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
     * Null text is ignored and the label keeps its previous value; an empty string is still
     * applied.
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
