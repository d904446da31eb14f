/*
 * Shows a list of text lines, each prefixed with a bullet or its 1-based position, added as new
 * text views into an inflated container. The attribute constructor calls init before reading
 * attributes, so inflation never depends on them. bulleted and textSize only affect lines added
 * later through setContent.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

import java.util.Vector;

public class StringListComponent extends LinearLayout {

    /**
     * Chooses bullet prefixes when true and numbered prefixes when false; an attribute value of 0
     * at index 0 turns it off.
     */
    public boolean bulleted = true;

    public LinearLayout containerLayout;
    /**
     * Read from attribute index 1, truncated to int and passed through Tools.densityDpis each time
     * a line is created.
     */
    public float textSize = 14;

    public StringListComponent(Context context) {
        super(context);
        init();
    }

    public StringListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StringListComponent);
        int isBulleted = a.getInt(0, 1);
        if (isBulleted == 0) {
            bulleted = false;
        }
        textSize = a.getDimension(1, 14);
        a.recycle();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.component_string_list, this, true);

        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

    }

    /**
     * Appends lines without clearing the container, so a second call adds after the first list.
     * Null or empty strings are skipped but still use up a number: for "a", "", "b" without
     * bullets the lines read "1.  a" and "3.  b".
     */
    public void setContent(Vector<String> contentStrings) {

        if (contentStrings != null) {

            String content;
            int listSize = contentStrings.size();
            for (int i = 0; i < listSize; i++) {
                content = contentStrings.get(i);
                if (content != null && !content.equals("")) {

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);

                    TextView contentText;

                    contentText = new TextViewNative(containerLayout.getContext());

                    contentText.setTextSize(Tools.densityDpis((int) textSize));
                    contentText.setTextColor(getResources().getColor(R.color.g5));
                    // Top padding of 10 pixels goes on every entry after index 0, so if the first
                    // entry is skipped the first line shown still gets it.
                    if (i > 0) {
                        contentText.setPadding(0, 10, 0, 0);
                    }
                    contentText.setLayoutParams(params);
                    contentText.setText((bulleted ? "\u2022 " : (i + 1) + ".  ") + content);
                    containerLayout.addView(contentText);
                }
            }
        }
    }

}
