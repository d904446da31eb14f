/*
 * A settings row with up to three texts, an icon, an optional switch or right arrow, a loading
 * indicator that takes the switch's place, and a bottom separator. Switch changes and row clicks
 * both go to one OnConfigurationChanged listener. setSwitchState changes the switch without
 * notifying that listener. XML attributes set the texts, icon, switch labels, loading text, which
 * controls are shown, and whether the row itself is clickable.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class ConfigurationComponent extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public TextView text1View;
    public TextView text2View;
    public TextView text3View;


    public Switch notificationSwitch;
    public ImageView iconImage;

    public LinearLayout loadingLayout;
    public TextView loadingText;

    public View bottomSeparator;

    /**
     * Mirrors the last state reported by the switch. It is updated even while setSwitchState has
     * the listener detached.
     */
    public boolean switchChecked;
    public OnConfigurationChanged configurationListener;


    public interface OnConfigurationChanged {
        public void onCheckedChangedSwitch(ConfigurationComponent viewGroup, boolean checked);

        public void onCheckedClick(ConfigurationComponent viewGroup);
    }


    public ConfigurationComponent(Context context) {
        super(context);
        init();
    }

    public ConfigurationComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must come first, since every attribute below writes into views it looks up.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigurationComponent);
        // Attributes 5, 6 and 7 are the three texts, 1 the icon, 4 and 3 the switch on and off
        // labels, 8 the loading text, 2 switch shown, 9 arrow shown, 10 third text shown, and 0
        // the separator.
        CharSequence s = a.getString(5);
        String title1 = s != null ? s.toString() : null;

        s = a.getString(6);
        String title2 = s != null ? s.toString() : null;

        s = a.getString(7);
        String title3 = s != null ? s.toString() : null;

        setTexts(title1, title2, title3);

        // -1 means no icon; setImageResource then hides the icon view.
        int image = a.getResourceId(1, -1);
        setImageResource(image);

        s = a.getString(4);

        if (s != null) {
            notificationSwitch.setTextOn(s);
        }

        s = a.getString(3);

        if (s != null) {
            notificationSwitch.setTextOff(s);
        }

        s = a.getString(8);

        if (s != null)
            loadingText.setText(s);
        setImageResource(image);
        boolean setSwitch = a.getBoolean(2, false);
        findViewById(R.id.notificationSwitch).setVisibility(setSwitch ? VISIBLE : GONE);

        boolean setArrow = a.getBoolean(9, false);
        findViewById(R.id.arrowRightBlack).setVisibility(setArrow ? VISIBLE : GONE);

        boolean hasText3 = a.getBoolean(10, false);

        // Overrides setTexts: the third text shows only when attribute 10 is true, even if a text
        // was given.
        text3View.setVisibility(hasText3 ? VISIBLE : GONE);


        setBottomSeparatorVisible(a.getBoolean(0, true));

        // With a switch the row is not clickable, so taps reach only the switch. Without one, the
        // row is clickable and reports onCheckedClick.
        enable(!setSwitch);
        setFocusable(!setSwitch);

        a.recycle();
    }

    public void enable(boolean yes) {
        setClickable(yes);
        setEnabled(yes);
        setFocusable(yes);
    }

    public void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.component_configuration, this, true);

        text1View = (TextView) findViewById(R.id.textView1);
        text2View = (TextView) findViewById(R.id.textView2);
        text3View = (TextView) findViewById(R.id.textView3);

        iconImage = (ImageView) findViewById(R.id.iconNotificationImageView);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        loadingText = (TextView) findViewById(R.id.textViewLoading);

        notificationSwitch = (Switch) findViewById(R.id.notificationSwitch);

        bottomSeparator = findViewById(R.id.bottomSeparatorView);

        notificationSwitch.setOnCheckedChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Redefine la title del componente.
     *
     * @param title1 El primer subtitle que quieres mostrar.
     * @param title2 El segundo subtitle que quieres mostrar.
     * @param title3 El tercer subtitle que quieres mostrar.
     */
    public void setTexts(String title1, String title2, String title3) {
        // A blank first text becomes INVISIBLE and keeps its space; blank second and third texts
        // become GONE.
        if (title1 != null && !title1.trim().equals("")) {
            text1View.setVisibility(VISIBLE);
            text1View.setText(title1);
        } else
            text1View.setVisibility(INVISIBLE);

        if (title2 != null && !title2.trim().equals("")) {
            text2View.setVisibility(VISIBLE);
            text2View.setText(title2);
        } else
            text2View.setVisibility(GONE);

        if (title3 != null && !title3.trim().equals("")) {
            text3View.setVisibility(VISIBLE);
            text3View.setText(title3);
        } else
            text3View.setVisibility(GONE);
    }

    public void setText1(String title1) {
        if (title1 != null && !title1.trim().equals("")) {
            text1View.setVisibility(VISIBLE);
            text1View.setText(title1);
        } else
            text1View.setVisibility(INVISIBLE);
    }

    public void setText2(String title2) {
        if (title2 != null && !title2.trim().equals("")) {
            text2View.setVisibility(VISIBLE);
            text2View.setText(title2);
        } else
            text2View.setVisibility(GONE);
    }

    public void setText3(String title3) {
        if (title3 != null && !title3.trim().equals("")) {
            text3View.setVisibility(VISIBLE);
            text3View.setText(title3);
        } else
            text3View.setVisibility(GONE);
    }

    public void setBottomSeparatorVisible(boolean isVisible) {
        bottomSeparator.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setImageResource(int image) {
        // Any other id sets the image but does not make the icon visible again once hidden.
        if (image != -1) {


            iconImage.setImageResource(image);


        } else
            iconImage.setVisibility(GONE);
    }

    public void setLoadingState(boolean isLoading) {

        // Ending loading shows the switch even if attribute 2 had hidden it.
        loadingLayout.setVisibility(isLoading ? VISIBLE : GONE);

        notificationSwitch.setVisibility(isLoading ? GONE : VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before the listener call, so isOnSwitch is current inside the callback.
        switchChecked = isChecked;
        if (configurationListener != null) {
            configurationListener.onCheckedChangedSwitch(this, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (configurationListener != null) {
            configurationListener.onCheckedClick(this);
        }
    }

    public void setOnConfigurationListener(OnConfigurationChanged l) {
        configurationListener = l;
    }

    public void setSwitchEnable(boolean isEnable) {
        notificationSwitch.setEnabled(isEnable);
    }

    public boolean isSwitchEnable() {
        return notificationSwitch.isEnabled();
    }


    /**
     * Returns the stored field; isSwitchCheck below reads the switch itself.
     */
    public boolean isOnSwitch() {
        return switchChecked;
    }


    public boolean isSwitchCheck() {
        return notificationSwitch.isChecked();
    }

    public void setSwitchState(boolean isChecked) {
        // The listener is detached around setChecked, so onCheckedChanged still updates
        // switchChecked but does not call it. No callback fires at all if the state is unchanged.
        OnConfigurationChanged config = configurationListener;
        configurationListener = null;
        notificationSwitch.setChecked(isChecked);
        configurationListener = config;
    }
}
