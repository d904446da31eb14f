/*
 * A tappable label with an eye icon that switches between a show state and a hide state. The
 * checked field tracks the state: false shows the show label and show icon, true shows the hide
 * label and hide icon. A tap toggles only when a pin click listener is set; it then updates the
 * icon and text and calls the listener. Labels come from XML attributes and fall back to string
 * resources.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class ShowPinComponent extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.textView1)
    public TextViewNative textView;
    @BindView(R.id.eyeImage)
    public ImageView eyeImage;

    /**
     * Starts false, so the show label appears first.
     */
    public boolean checked = false;

    public Unbinder binder;

    public String showLabel;
    public String hideLabel;

    public OnPinComponentClick pinClickListener;

    public interface OnPinComponentClick{
        public void onPinClick();
    }

    public ShowPinComponent(Context context) {
        super(context);
        showLabel = getResources().getString(R.string.component_show_pin);
        hideLabel = getResources().getString(R.string.component_hide_pin);
        init();
    }


    public ShowPinComponent (Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ShowPinComponent);
        // Index 1 holds the show label and index 0 the hide label. A missing attribute yields null
        // and falls back to the resource string.
        showLabel = typedArray.getString(1);
        showLabel = showLabel == null ? getResources().getString(R.string.component_show_pin) : showLabel;
        hideLabel = typedArray.getString(0);
        hideLabel = hideLabel == null ? getResources().getString(R.string.component_hide_pin) : hideLabel;
        typedArray.recycle();

        // Labels are set before init because init calls setText, which reads them.
        init();

    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_showpin, this, true);
        // Binding must come before setText, which writes to the bound textView.
        binder = ButterKnife.bind(this);
        this.setOnClickListener(this);
        setText();
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap changes nothing, not even the icon.
        if (pinClickListener != null) {
            onClickAction();
        }
    }

    public void onClickAction() {
        // The flip happens before setText so the text matches the new state. Starting from false,
        // a tap sets true and shows the hide icon and hide label.
        checked = !checked;
        eyeImage.setImageResource(checked ? R.drawable.ico_hide_pin : R.drawable.ico_show_pin);
        setText();
        pinClickListener.onPinClick();
    }

    /**
     * Replaces both labels and rewrites the text for the current state at once.
     */
    public void customizeComponent(String hideLabel, String showLabel) {
        this.hideLabel = hideLabel;
        this.showLabel = showLabel;
        setText();

    }

    public boolean isCkecked() {
        return checked;
    }

    public void setOnPinComponentClickListener(OnPinComponentClick listener){
        this.pinClickListener = listener;
    }

    public void setText(){
        if (checked) {
            textView.setText(this.hideLabel);
        }else {
            textView.setText(this.showLabel);
        }
    }

}
