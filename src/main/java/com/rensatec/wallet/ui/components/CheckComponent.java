/*
 * A row with a title, an optional subtitle, a checkbox and top and bottom separators. It acts as a
 * Checkable by delegating checked state to the checkbox. XML attribute 1 is the title, 2 the
 * subtitle, 3 a part of the title made clickable, and 0 the enabled flag. Tapping that clickable
 * part notifies spannedTextClickedListener. Clicks on the row, the inner layout and the checkbox
 * all go to an empty onClick, so only the checkbox's own click handling changes its state.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

/**
 * Component RadioButton (checkBox) with lines
 *
 */
public class CheckComponent extends LinearLayout implements Checkable, View.OnClickListener {

    public TextView titleText;
    public TextView subtitleText;
    public CheckBox checkBox;

    public View bottomSeparator;
    public View topSeparator;

    public LinearLayout parentLayout;

    public String title = null;
    public String subtitle = null;

    public CheckComponentSpannedTextClickedListener spannedTextClickedListener;

    public interface CheckComponentSpannedTextClickedListener {
        void onCheckComponentSpannedTextClicked();
    }

    public void setCheckComponentSpannedTextClickedListener(CheckComponentSpannedTextClickedListener l) {
        spannedTextClickedListener = l;
    }

    public CheckComponent(Context context) {
        super(context);
        init();
    }

    public CheckComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs first because the attribute code below writes into the views it looks up.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckComponent);
        CharSequence s = a.getString(1);
        if (s != null) {
            title = s.toString();
        }

        s = a.getString(2);
        if (s != null) {
            subtitle = s.toString();
        }

        // The title is applied only when it is not blank; if attribute 3 is present it goes
        // through addSpanable instead of plain text.
        if (title != null && !title.trim().equals("")) {
            s = a.getString(3);
            if (s != null) {
                addSpanable(s.toString(), title);
            } else {
                titleText.setText(title);
            }
        }

        if (subtitle != null && !subtitle.trim().equals("")) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(subtitle);
        } else {
            subtitleText.setVisibility(GONE);
        }

        // Defaults to enabled; the overridden setEnabled also passes the value to the checkbox.
        setEnabled(a.getBoolean(0, true));

        a.recycle();
    }

    /**
     * Only the first occurrence of spannedText gets the clickable span. Example: title "Accept the
     * terms" with spannedText "terms" gives indexOf 11 and a span from 11 to 16. If spannedText is
     * not found, the title is set as plain text with no link.
     */
    public void addSpanable(String spannedText, final String title) {
        titleText.setHighlightColor(Color.TRANSPARENT);
        SpannableString ss = new SpannableString(title);

        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (spannedTextClickedListener != null) {
                    spannedTextClickedListener.onCheckComponentSpannedTextClicked();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link without an underline and in color b2, so it looks unlike a
                // default link.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.b2));
            }
        };

        if (title.contains(spannedText)) {
            int i = title.indexOf(spannedText);
            ss.setSpan(clickableSpan, i, i + spannedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleText.setText(ss);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent
            // highlight hides the tap flash.
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            titleText.setHighlightColor(Color.TRANSPARENT);

        } else {
            titleText.setText(title);
        }
    }

    /**
     * Sets the clickable, enabled and focusable states together.
     */
    public void enable(boolean yes) {
        setClickable(yes);
        setEnabled(yes);
        setFocusable(yes);
    }

    public void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.component_check, this, true);
        titleText = (TextView) findViewById(R.id.textView1);
        subtitleText = (TextView) findViewById(R.id.textView2);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        bottomSeparator = findViewById(R.id.bottomSeparatorView);
        topSeparator = findViewById(R.id.topSeparatorView);
        parentLayout = (LinearLayout) findViewById(R.id.checkParentLinear);

        // All three click sources go to the empty onClick below. The checkbox still toggles
        // itself, but tapping the row does not toggle it.
        checkBox.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        setOnClickListener(this);

        enable(true);
    }

    public CheckBox getCheckBoxObject() {
        return checkBox;
    }

    public void showTopSeparatorView() {
        if (topSeparator != null) {
            topSeparator.setVisibility(VISIBLE);
        }
    }

    public void showBottomSeparatorView() {
        if (bottomSeparator != null) {
            bottomSeparator.setVisibility(VISIBLE);
        }
    }

    public void hideBottomSeparatorView() {
        if (bottomSeparator != null) {
            bottomSeparator.setVisibility(GONE);
        }
    }

    public void hideTopSeparatorView() {
        if (topSeparator != null) {
            topSeparator.setVisibility(GONE);
        }
    }

    public void hideCheck() {
        // INVISIBLE keeps the checkbox's space, so the texts do not shift.
        checkBox.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the checkbox's enabled state in step with the row.
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Redefine la title del componente.
     *
     * @param title    El primer subtitle que quieres mostrar.
     * @param subtitle El segundo subtitle que quieres mostrar.
     */
    public void setTexts(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;

        // A blank title leaves the earlier title text on screen while the field is still
        // overwritten. A blank subtitle hides the subtitle view.
        if (title != null && !title.trim().equals("")) {
            titleText.setText(this.title);
        }

        if (this.subtitle != null && !this.subtitle.trim().equals("")) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(this.subtitle);
        } else {
            subtitleText.setVisibility(GONE);
        }
    }
}
