/*
 * Shows an icon and a line of text inside an inflated layout whose container carries a background
 * color. Content is held in the title, styledText, icon and backgroundColor fields. The XML
 * constructor fills them from styled attributes and setContents replaces all four, and both then
 * call refreshViews to push them into the child views. setText and setStyledText write to the text
 * view directly without touching those fields.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.FontUtils;

public class DescriptionBoxComponent extends LinearLayout {

    public LinearLayout container;
    public ImageView infoImage;
    public TextView infoText;
    public String title;
    public String styledText;
    public Drawable icon;
    public int backgroundColor;

    public DescriptionBoxComponent(Context context) {
        // Without attributes every field is null or 0, so refreshViews only sets a container
        // background of 0, which Android draws as fully transparent.
        super(context);
        initViews();
        refreshViews();
    }

    public DescriptionBoxComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // initViews runs before the attributes are read, so the child views exist when
        // refreshViews applies them; g1 is the fallback background color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DescriptionBoxComponent);

        title = a.getString(3);
        styledText = a.getString(2);
        icon = a.getDrawable(1);
        backgroundColor = a.getColor(0, getResources().getColor(R.color.g1));
        a.recycle();

        refreshViews();
    }

    public final void refreshViews() {
        if (title != null && infoText != null) {
            infoText.setText(title);
            // styledText is applied only when a title is also present, and only after the plain
            // title text has been set.
            if(styledText!=null){
                 FontUtils.setTextStyle(infoText,styledText,1,R.color.b1);
            }
        }
        if (icon != null && infoImage != null) {
            infoImage.setImageDrawable(icon);
        }
        if (container != null) {
            container.setBackgroundColor(backgroundColor);
        }
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_description_box, this, true);

        container = (LinearLayout) findViewById(R.id.infoParent);
        infoImage = (ImageView) findViewById(R.id.infoImage);
        infoText = (TextView) findViewById(R.id.infoText);
    }

    public void setContents(int background, String text, Drawable image, String styledText) {
        backgroundColor = background;
        title = text;
        icon = image;
        this.styledText = styledText;
        refreshViews();
    }

    public void setStyledText(String text) {
        if (infoText != null) {
            if (!TextUtils.isEmpty(text)) {
                FontUtils.setTextStyle(infoText, text, 1, R.color.b1);
            }
        }
    }

    /**
     * The title field is left unchanged, so a later refreshViews or setContents call replaces this
     * text.
     */
    public void setText(String text) {
        if (infoText != null) {
            infoText.setText(text);
        }
    }

}
