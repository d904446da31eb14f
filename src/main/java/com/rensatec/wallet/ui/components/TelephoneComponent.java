/*
 * A clickable contact row showing an image, a message and a telephone number, whose clicks are
 * reported through OnTelephoneComponentClick. The attribute constructor reads layoutMode before
 * calling init, because init hides the number when layoutMode is 1; the plain constructor keeps
 * mode 0. init binds the child views through ButterKnife and registers the component as its own
 * click listener.
 */
package com.rensatec.wallet.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;

@SuppressLint("NewApi")
public class TelephoneComponent extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.imageTextMessage)
    public ImageView imageTextMessage;

    @BindView(R.id.textMessage)
    public TextView textMessage;

    @BindView(R.id.textTelephone)
    public TextView textTelephone;

    public OnTelephoneComponentClick clickListener;

    /**
     * 0 shows the number and 1 hides textTelephone; it is read from attribute index 0 only in the
     * attribute constructor.
     */
    public int layoutMode = 0;

    public Unbinder unbinder;

    public interface OnTelephoneComponentClick {
        void onTelephoneClick();
    }

    public TelephoneComponent(Context context) {
        super(context);
        init();
    }

    public TelephoneComponent(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TelephoneComponent);

        layoutMode = a.getInt(0, 0);

        a.recycle();

        init();

    }

    /**
     * Also sets the selected state, so drawables that react to it change along with enabled.
     */
    public void enable(boolean is) {
        setClickable(is);
        setEnabled(is);
        setFocusable(is);
        setSelected(is);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.component_telephone, this, true);

        // Must follow inflation so the three bound views exist; the setters below use them without
        // null checks.
        unbinder = ButterKnife.bind(this);

        if (layoutMode == 1) {
            textTelephone.setVisibility(View.GONE);
        }

        // Clicks on the row go to onClick, which calls the stored OnTelephoneComponentClick when
        // one is set.
        setOnClickListener(this);
        enable(true);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onTelephoneClick();
        }
    }

    /**
     * Clears the listener so later clicks are not reported, then detaches and removes every child
     * view; the bound fields keep pointing at the removed views.
     */
    public void removeFromWindow() {

        clickListener = null;

        detachAllViewsFromParent();

        removeAllViews();

    }

    public void setBackgroundImage(int backgroundImage) {

        imageTextMessage.setImageResource(backgroundImage);

    }

    public void setBoldText(boolean bold) {

        // A null typeface with a style makes TextView use the default family in bold or normal.
        int typeface = (bold ? Typeface.BOLD : Typeface.NORMAL);
        textMessage.setTypeface(null, typeface);
        textTelephone.setTypeface(null, typeface);

    }

    /**
     * Expects a color value, not a color resource id.
     */
    public void setColorText(int color) {

        textMessage.setTextColor(color);
        textTelephone.setTextColor(color);

    }

    /**
     * A null or empty number leaves the current text.
     */
    public void setContents(String telephone) {

        if (!TextUtils.isEmpty(telephone)) {
            textTelephone.setText(telephone);
        }

    }

    public void setOnTelephoneComponentClickListener(OnTelephoneComponentClick l) {

        this.clickListener = l;

    }
}
