/*
 * Builds a compound view of an image and a text on a colored background, inflated from a layout
 * into this LinearLayout. Each constructor inflates first, so the three child view fields are set
 * before applyAttributes pushes the stored text, style, drawable, background color and text color
 * onto them. The layout XML constructor fills those values from styled attributes, falling back to
 * resource colors for background and text; the code-only constructor leaves them at Java defaults.
 * After construction, setText and setBoldText change only the inner text view.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.FontUtils;

public class TextInfoComponent extends LinearLayout{

    public LinearLayout parentLayout;
    public ImageView imageView;
    public TextView textView;
    public Drawable image;
    public String text;
    public String textStyle;
    public int backgroundColor;
    public int textColor;

    /**
     * Reads the attributes by index: 2 is the text, 4 the style name, 1 the drawable, 0 the
     * background color and 3 the text color. The TypedArray is recycled before applyAttributes
     * runs, since every value has already been copied into fields.
     */
    public TextInfoComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateViews();
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.TextInfoComponent);
        this.text = attributes.getString(2);
        this.textStyle = attributes.getString(4);
        this.image = attributes.getDrawable(1);
        this.backgroundColor = attributes.getColor(
                0, getResources().getColor(R.color.g1));
        this.textColor = attributes.getColor(3,
                getResources().getColor(R.color.k1));
        attributes.recycle();
        this.applyAttributes();
    }

    /**
     * Without attributes, text, textStyle and image stay null and both colors stay 0.
     * applyAttributes still applies both colors, and 0 as an Android color int is fully
     * transparent.
     */
    public TextInfoComponent(Context context){
        super(context);
        this.inflateViews();
        this.applyAttributes();
    }

    /**
     * Each step checks its target view for null, so a missing child in the inflated layout skips
     * that step instead of failing. A null text keeps whatever text the layout already had.
     */
    public final void applyAttributes(){
        if (this.text != null && this.textView != null)
            this.textView.setText(text);

        // A style is applied only for a non-empty style name. It is passed to FontUtils together
        // with bold, the black color resource and -1.
        if (this.textView != null && !TextUtils.isEmpty(textStyle))
            FontUtils.setTextStyle(this.textView, textStyle, new int[]{Typeface.BOLD},
                    R.color.black, -1);

        if (this.image != null && this.imageView != null)
            this.imageView.setImageDrawable(this.image);

        // The background color goes on the inner parent layout, not on this view itself.
        if (this.parentLayout != null)
            this.parentLayout.setBackgroundColor(this.backgroundColor);

        if (this.textView != null)
            this.textView.setTextColor(this.textColor);
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this view
     * and the findViewById calls below can reach them right away.
     */
    public final void inflateViews(){
        final LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_text_info, this, true);
        this.parentLayout = (LinearLayout) findViewById(R.id.infoParent);
        this.imageView = (ImageView) findViewById(R.id.infoImage);
        this.textView = (TextView) findViewById(R.id.infoText);
    }

    public TextView getInfoTextView() {
        return this.textView;
    }

    /**
     * Passes each given string to FontUtils with bold and -1. A null array is ignored, but null
     * elements inside it are still passed on.
     */
    public void setBoldText(String... cardName) {
        if(cardName != null && this.textView !=  null) {
            for(String card:cardName) {
                FontUtils.setTextStyle(textView, card, Typeface.BOLD, -1);
            }
        }
    }

    /**
     * Null or empty input leaves the current text unchanged rather than clearing it.
     */
    public void setText(CharSequence charSequence) {
        if(!TextUtils.isEmpty(charSequence) && this.textView != null) {
            this.textView.setText(charSequence);
        }
    }
    /**
     * A String argument picks this overload over the CharSequence one, and it follows the same
     * empty-input rule.
     */
    public void setText(String string) {
        if(!TextUtils.isEmpty(string) && this.textView != null) {
            this.textView.setText(string);
        }
    }

}
