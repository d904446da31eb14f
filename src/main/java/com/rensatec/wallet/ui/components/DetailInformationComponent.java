/*
 * Shows two text views from an inflated layout: a label set from XML or setText1, and a value set
 * through setText2 overloads for String, Boolean, Integer and Long. Empty input hides a view
 * instead of showing blank text. The label becomes INVISIBLE and keeps its space, while the value
 * becomes GONE and collapses. init inflates the layout, binds both views and enables the
 * component, and it must run before any setter because the setters use the bound views.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.StringUtils;

public class DetailInformationComponent extends LinearLayout {
    public TextView text1View;
    public TextView text2View;

    public DetailInformationComponent(Context context) {
        super(context);

        init();
    }

    public DetailInformationComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init comes before setText1 because setText1 dereferences text1View.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DetailInformationComponent);
        setText1(a.getString(0));
        a.recycle();
    }

    /**
     * Switches click, enabled and focusable state together; init calls it with true, so the
     * component starts interactive.
     */
    public void enable(boolean enabled) {
        setClickable(enabled);
        setEnabled(enabled);
        setFocusable(enabled);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_detail_information, this, true);

        text1View = (TextView) this.findViewById(R.id.textView1);
        text2View = (TextView) this.findViewById(R.id.textView2);
        enable(true);
    }

    public void setText1(String text1) {
        // trim makes a whitespace-only label count as empty, so "  " hides the label just as null
        // does.
        if ((text1 == null) || (text1.trim().equals(""))) {
            text1View.setVisibility(View.INVISIBLE);
        }
        else {
            text1View.setVisibility(View.VISIBLE);
            text1View.setText(text1);
        }
    }

    public void setText2(Boolean text2) {
        if (text2 != null) {
            text2View.setVisibility(View.VISIBLE);
            // Boolean values are converted to text by StringUtils.parseBoolean; a null Boolean
            // hides the value view.
            text2View.setText(StringUtils.parseBoolean(text2));
        }
        else {
            text2View.setVisibility(View.GONE);
        }
    }

    public void setText2(Integer text2) {
        if (text2 != null) {
            text2View.setVisibility(View.VISIBLE);
            text2View.setText(String.valueOf(text2));
        }
        else {
            text2View.setVisibility(View.GONE);
        }
    }

    public void setText2(Long text2) {
        if (text2 != null) {
            text2View.setVisibility(View.VISIBLE);
            text2View.setText(String.valueOf(text2));
        }
        else {
            text2View.setVisibility(View.GONE);
        }
    }

    public void setText2(String text2) {
        if ((text2 == null) || (text2.trim().equals(""))) {
            text2View.setVisibility(View.GONE);
        }
        else {
            text2View.setVisibility(View.VISIBLE);
            text2View.setText(text2);
        }
    }
}
