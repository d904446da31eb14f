/*
 * Maps focus, touch, key and enabled changes onto a set of empty state hooks that subclasses
 * override to restyle themselves. Each constructor registers the component as its own focus, touch
 * and key listener. Replacing any of those listeners from outside therefore stops the matching
 * hooks from being called. The touch and key handlers return false, so events continue to the
 * view's normal handling, such as click detection.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class BaseComponent extends LinearLayout implements View.OnFocusChangeListener, View.OnTouchListener, View.OnKeyListener {

    public void stateDisabled() {
        // To overwrite
    }

    public void stateFocused() {
        // To overwrite
    }

    public void stateNormal() {
        // To overwrite
    }

    public void statePressed() {
        // To overwrite
    }

    public void statePressedFocused() {
        // To overwrite
    }

    public void stateUpFocused() {
        // To overwrite
    }

    public void stateUpPressed() {
        // To overwrite
    }

    public BaseComponent(Context context) {
        super(context);
        setOnFocusChangeListener(this);
        setOnTouchListener(this);
        setOnKeyListener(this);
    }

    public BaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
        setOnTouchListener(this);
        setOnKeyListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus goes back to the normal state even when the view is disabled.
        if (hasFocus) stateFocused();
        else stateNormal();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the D-pad centre key drives state; other keys are ignored here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (v.isFocused()) statePressedFocused();
                else statePressed();
            } else {
                if (v.isFocused()) stateFocused();
                else stateNormal();
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Down and move mean pressed. Any other action, such as up or cancel, returns to normal
        // even while the view still has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (v.isFocused()) statePressedFocused();
            else statePressed();
        } else
            stateNormal();

        return false;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // The disabled state takes precedence; re-enabling picks focused or normal from the
        // current focus.
        if (isEnabled) {
            if (isFocused()) {
                stateFocused();
            } else {
                stateNormal();
            }
        } else {
            stateDisabled();
        }
    }
}
