/*
 * Shows a row inflated from component_info_button with up to three texts, an optional icon, a
 * separator, a loading area, and either a switch, an arrow or neither. The attribute constructor
 * reads the texts, icon, size, button type and separator flag, runs init to look up the child
 * views, then applies the values through the same setters callers use later. Switch changes reach
 * an OnInfoButtonSwitchChanged listener via onCheckedChanged. setCheckedSwitch changes the state
 * without notifying that listener. Setters that use the looked-up views expect init to have run.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.Tools;

public class InfoButtonComponent extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public LinearLayout parentLayout;
    public LinearLayout loadingLayout;
    public TextView text1View;
    public TextView text2View;
    public TextView text3View;
    public Switch infoSwitch;
    public View separatorView;
    public OnInfoButtonSwitchChanged switchListener;

    /**
     * Texts taken from XML attributes; they stay null when the view is built from code.
     */
    public String text1Value = null;
    public String text2Value = null;

    public InfoButtonComponent(Context context) {
        super(context);
        init();
    }

    public InfoButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.InfoButtonComponent);
        // Styleable indices: 4 and 5 hold the two texts, 0 the icon, 2 the large flag, 3 the
        // button type and 1 the separator flag.
        CharSequence text1 = a.getString(4);
        text1Value = (text1 != null ? text1.toString() : null);
        CharSequence text2 = a.getString(5);
        text2Value = (text2 != null ? text2.toString() : null);
        a.getString(5);
        int icoDrawable = a.getResourceId(0, -1);
        boolean isLargeButton = a.getBoolean(2, false);
        // The button type defaults to 1, so without the attribute the arrow is shown. Only type 0
        // registers this class as the switch's listener.
        int typeButton = a.getInt(3, 1);
        boolean isVisibleSeparator = a.getBoolean(1, true);
        a.recycle();

        init();

        switch (typeButton) {
            case 0:
                // Switch button
                infoSwitch.setVisibility(View.VISIBLE);
                infoSwitch.setOnCheckedChangeListener(this);
                break;

            case 1:
                // Arrow button
                ImageView arrowIco = (ImageView) findViewById(R.id.infoButtonArrow);
                arrowIco.setVisibility(View.VISIBLE);
                break;

            case 2:
                // Neither switch nor arrow
                break;
        }

        if (isLargeButton) {

            // Large rows fix the parent height at 60 density units, converted by
            // Tools.densityPixels, and take the full width.
            LayoutParams layout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.densityPixels(60));
            parentLayout.setLayoutParams(layout);

        }

        // Null texts make these calls hide the text views, and an icon id of -1 leaves the icon
        // layout untouched.
        setText1(text1Value);
        setText2(text2Value);
        setImageResource(icoDrawable);
        setVisibleSeparator(isVisibleSeparator);

    }

    /**
     * Returns false when the switch view was not found.
     */
    public boolean getCheckedSwitch() {
        boolean checked = false;
        if (infoSwitch != null) {
            checked = infoSwitch.isChecked();
        }
        return checked;
    }

    public void init() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(R.layout.component_info_button, this, true);

        parentLayout = (LinearLayout) findViewById(R.id.parentLinear);
        text1View = (TextView) findViewById(R.id.text1);
        text2View = (TextView) findViewById(R.id.text2);
        text3View = (TextView) findViewById(R.id.text3);
        infoSwitch = (Switch) findViewById(R.id.infoButtonSwitch);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        separatorView = findViewById(R.id.lineSeparatorArrow);

    }

    /**
     * Forwards the Switch callback with this component as the source, so one listener can tell
     * several rows apart.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (switchListener != null) {
            switchListener.onCheckedChangedSwitch(this, isChecked);
        }
    }

    /**
     * Empties the inner parent layout first, then detaches and removes this layout's own children.
     */
    public void removeFromWindow() {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }

        detachAllViewsFromParent();
        removeAllViews();
    }

    /**
     * The listener is cleared around setChecked so a programmatic change is not reported back. The
     * saved listener is restored afterwards.
     */
    public void setCheckedSwitch(boolean checked) {
        if (infoSwitch != null) {
            OnInfoButtonSwitchChanged switchListener = this.switchListener;
            this.switchListener = null;
            infoSwitch.setChecked(checked);
            this.switchListener = switchListener;
        }
    }

    public void setEnableSwitch(boolean state) {
        if (infoSwitch != null) {
            infoSwitch.setEnabled(state);
        }
    }

    /**
     * An id of -1 means no icon and leaves the icon layout as it is. Otherwise the layout is made
     * visible and the drawable is loaded from this view's resources.
     */
    public void setImageResource(int drawable) {
        if (drawable != -1) {
            LinearLayout imageLayout = (LinearLayout) findViewById(R.id.icoComponentLayout);
            ImageView ico = (ImageView) findViewById(R.id.icoComponent);

            if (ico != null) {
                imageLayout.setVisibility(View.VISIBLE);
                ico.setImageDrawable(getResources().getDrawable(drawable));
            }
        }
    }

    public void setLoadingState(boolean display) {

        loadingLayout.setVisibility((display) ? View.VISIBLE : View.GONE);

    }

    public void setOnSwitchListener(OnInfoButtonSwitchChanged listener) {
        this.switchListener = listener;
    }

    public void setSwitchState(boolean display) {

        infoSwitch.setVisibility((display) ? View.VISIBLE : View.GONE);

    }

    /**
     * Null clears and hides the first text. A non-null text only sets the text and does not change
     * visibility, so a line hidden by null stays hidden.
     */
    public void setText1(String text) {
        if (text != null) {
            text1View.setText(text);
        } else {
            text1View.setText("");
            text1View.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setText1, a non-null text also makes the second line visible again.
     */
    public void setText2(String text) {
        if (text != null) {
            text2View.setText(text);
            text2View.setVisibility(View.VISIBLE);
        } else {
            text2View.setText("");
            text2View.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text leaves the second line unchanged. Styling is delegated to
     * FontUtils.setTextStyle with -1 as its last argument.
     */
    public void setText2Style(String text, int[] textSequences, int fontString) {
        if (!TextUtils.isEmpty(text)) {
            FontUtils.setTextStyle(text2View, text, textSequences, fontString, -1);
        }
    }

    /**
     * Text that is blank after trimming hides the third line. Otherwise the line is shown in
     * blueLightText when highlighted, or greyText when not.
     */
    public void setText3(String textAlert, boolean isHighlighted) {
        if (textAlert != null && !textAlert.trim().equals("")) {
            text3View.setText(textAlert);
            text3View.setVisibility(View.VISIBLE);
            text3View
                    .setTextColor((isHighlighted ? WalletApplication.getInstance().getResources()
                            .getColor(R.color.blueLightText) : WalletApplication
                            .getInstance().getResources().getColor(R.color.greyText)));
        } else {
            text3View.setText("");
            text3View.setVisibility(View.GONE);
        }
    }

    public void setVisibleSeparator(boolean display) {

        separatorView.setVisibility((display) ? View.VISIBLE : View.GONE);

    }

    /**
     * Not called for changes made through setCheckedSwitch.
     */
    public interface OnInfoButtonSwitchChanged {
        public void onCheckedChangedSwitch(InfoButtonComponent infoButtonComponent, boolean isChecked);
    }

}
