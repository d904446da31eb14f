/*
 * Builds a vertical form with two PIN fields that must match. Optional titles can sit above each
 * field, an optional mismatch message can follow, and a show-PIN toggle sits at the bottom. Both
 * constructors fill the configuration fields first and then call init, which reads them to build
 * the children, so init must run after they are set. Each PinComponent reports back through the
 * edition callbacks: when one field is full and the other is not empty, the two values are
 * compared, validValue is updated, the mismatch message is toggled and the message listener is
 * told. Emptying a field clears validity, and getPinValue only exposes the PIN while validValue is
 * true.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

/**
 * Acts as the listener for its own children. Toggle clicks arrive in onPinClick, and both
 * PinComponents report through onBeginEdition, onPinFullValue and onStateValueChangeToEmpty.
 */
public class ValidatePinComponent extends LinearLayout
        implements ShowPinComponent.OnPinComponentClick,
        PinComponent.OnPinComponentEditionListener {

    public ShowPinComponent showPinComponent;
    /**
     * Null until the show-PIN toggle is first clicked; after that it mirrors the toggle's checked
     * state.
     */
    public Boolean isShowPinComponent;
    public PinComponent firstPinComponent;
    public PinComponent secondPinComponent;
    public TextViewNative firstTitleView;
    public TextViewNative differentPinsMessageView;
    /**
     * True only after the last comparison in onPinFullValue matched. It is reset to false on a
     * mismatch or when a field reports that it became empty.
     */
    public boolean validValue = false;
    public int pinLength;
    public int pinTextSize;
    public int pinColor;
    public String firstTitle;
    public String secondTitle;
    public String customHint;
    public String customTitle;
    public OnValidatePinComponentMessageListener messageListener;
    /**
     * Decides in init whether differentPinsMessageView is created. Every later access to that view
     * is guarded by this flag first, because the view stays null when the flag is false.
     */
    public boolean showDifferentPinsMessage;

    /**
     * Builds the children in order: first title, first PIN, second title, second PIN, mismatch
     * message, then the show-PIN toggle. It reads pinLength, pinTextSize, pinColor, the titles and
     * the flags, so those must be set before it runs. Calling it again would add a second set of
     * children.
     */
    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        if (firstTitle != null) {
            firstTitleView = createTitleView(firstTitle);
            addView(firstTitleView);
        }
        firstPinComponent = createPinComponent(Tools.densityPixels(15),
                Tools.densityPixels(15),
                Tools.densityPixels(15),
                Tools.densityPixels(15));
        addView(firstPinComponent);
        if (secondTitle != null) {
            addView(createTitleView(secondTitle));
        }
        // The second field gets side margins only, with no top or bottom margin, so it sits
        // directly under the first field or the second title.
        secondPinComponent = createPinComponent(Tools.densityPixels(15), 0,
                Tools.densityPixels(15), 0);
        addView(secondPinComponent);

        // Texto de diferentes PINS
        if(showDifferentPinsMessage) {
            TextViewNative differentPinsMessageViewAux = new TextViewNative(getContext());
            differentPinsMessageViewAux.setText(getContext().getString(R.string.credit_card_change_pin_differents_pins));
            differentPinsMessageViewAux.setTextColor(getResources().getColor(R.color.raspberry));
            differentPinsMessageViewAux.setTextSize(Tools.densityDpis((int) this.getResources().getDimension(R.dimen.xs)));
            differentPinsMessageViewAux.setTextIsSelectable(false);
            // Starts INVISIBLE rather than GONE, so its space is already reserved and showing it
            // on a mismatch does not shift the toggle below it.
            differentPinsMessageViewAux.setVisibility(View.INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int left = Tools.densityPixels(20);
            int top = Tools.densityPixels(5);
            int right = Tools.densityPixels(20);
            int bottom = Tools.densityPixels(20);
            params.setMargins(left, top, right, bottom);
            differentPinsMessageViewAux.setLayoutParams(params);
            differentPinsMessageView = differentPinsMessageViewAux;
            addView(differentPinsMessageView);
        }

        ShowPinComponent showPinComponentAux = new ShowPinComponent(getContext());
        // The toggle is customized only when both texts are given; with just one of them it keeps
        // its own defaults.
        if(customHint != null && customTitle != null) {
            showPinComponentAux.customizeComponent(customTitle, customHint);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showPinComponentAux.setLayoutParams(params);
        showPinComponentAux.setOnPinComponentClickListener(this);
        showPinComponent = showPinComponentAux;
        addView(showPinComponent);
    }

    public ValidatePinComponent(Context context) {
        super(context);
        pinLength = 4;
        pinTextSize = (int) getResources().getDimension(R.dimen.l);//default
        pinColor = getResources().getColor(R.color.darkGrey);//default
        firstTitle = null;
        secondTitle = null;
        customHint = null;
        customTitle = null;
        showDifferentPinsMessage = false;
        init();
    }

    /**
     * Reads configuration from XML attributes by index into the ValidatePinComponent styleable.
     * Unset attributes fall back to 4 digits, the l dimension, dark grey and no mismatch message,
     * while missing titles, hint and custom title stay null.
     */
    public ValidatePinComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ValidatePinComponent);
        pinLength = ta.getInt(0, 4); //default = 4
        pinTextSize = (int) ta.getDimension(5, getResources().getDimension(R.dimen.l));
        pinColor = ta.getColor(2, getResources().getColor(R.color.darkGrey));
        firstTitle = ta.getString(6);
        secondTitle = ta.getString(7);
        showDifferentPinsMessage = ta.getBoolean(1, false);
        CharSequence charSequenceHint = ta.getString(4);
        if(charSequenceHint != null) {
            customHint = charSequenceHint.toString();
        }
        CharSequence charSequenceTitle = ta.getString(3);
        if(charSequenceTitle != null) {
            customTitle = charSequenceTitle.toString();
        }
        // The TypedArray is recycled before init, which works only from the fields copied out of
        // it.
        ta.recycle();
        init();
    }

    /**
     * Creates one full-width PIN field with the shared length, text size and colour. It registers
     * this view as the field's edition listener, so its events reach onBeginEdition,
     * onPinFullValue and onStateValueChangeToEmpty.
     */
    public final PinComponent createPinComponent(int left, int top, int right, int bottom) {
        PinComponent pin = new PinComponent(getContext());
        pin.customizeComponent(pinLength, pinTextSize, pinColor);
        pin.setFocusable(true);
        pin.setFocusableInTouchMode(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        pin.setLayoutParams(params);
        pin.setPinComponentEditionListener(this);
        return pin;
    }

    public final TextViewNative createTitleView(String title){
        TextViewNative tv = new TextViewNative(getContext());
        tv.setText(title);
        // Two lines are reserved whatever the text length, so titles keep the same height.
        tv.setLines(2);
        tv.setTextColor(getResources().getColor(R.color.b2));
        tv.setTextSize(Tools.densityDpis((int) this.getResources().getDimension(R.dimen.xl)));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int left = Tools.densityPixels(20);
        int top = Tools.densityPixels(10);
        int right = Tools.densityPixels(20);
        int bottom = 0;
        params.setMargins(left, top, right, bottom);
        tv.setLayoutParams(params);
        return tv;
    }

    public boolean bothPinEmpty() {
        return firstPinComponent.bothEmpty(secondPinComponent);
    }

    public EditText getFirstEditText() {
        return firstPinComponent.getFirstEditText();
    }

    public String getFirstPinValue() {
        return firstPinComponent.getStringPinEditText();
    }

    public Boolean getIsShowPinComponent() {
        return isShowPinComponent;
    }

    /**
     * Returns the first field's text only when the last comparison matched; otherwise it returns
     * null, so callers must handle a null PIN.
     */
    public String getPinValue() {
        if(isValidValue()){
            return firstPinComponent.getStringPinEditText();
        }
        return null;
    }

    public String getSecondPinValue() {
        return secondPinComponent.getStringPinEditText();
    }

    public boolean isValidValue() {
        return validValue;
    }

    /**
     * When editing starts in the second field, focus is redirected to the first field through
     * requestFocusLastEditText. Starting in the first field changes nothing.
     */
    @Override
    public void onBeginEdition(PinComponent pinComponent) {
        if(pinComponent == secondPinComponent){
            firstPinComponent.requestFocusLastEditText();
        }
    }

    /**
     * Copies the toggle's checked state into isShowPinComponent and applies it to both fields,
     * then notifies the listener if one is set.
     */
    @Override
    public void onPinClick() {
        boolean isChecked = showPinComponent.isCkecked();
        isShowPinComponent = isChecked;
        secondPinComponent.showPINData(isChecked);
        firstPinComponent.showPINData(isChecked);

        if (messageListener != null){
            messageListener.onShowPinClick();
        }
    }

    /**
     * Called when a field is full. Since && binds tighter than ||, the comparison runs when the
     * first field is full and the second is not empty, or the second is full and the first is not
     * empty. Otherwise the cursor moves to the other field; for example, filling the first field
     * while the second is empty moves on to the second.
     */
    @Override
    public void onPinFullValue(PinComponent pinComponent) {
        if(pinComponent == firstPinComponent && !secondPinComponent.isEmpty() ||
                pinComponent == secondPinComponent && !firstPinComponent.isEmpty()) {

            InputMethodManager imm;
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the second field's window token in both cases; both
            // fields live in this view's window.
            imm.hideSoftInputFromWindow(secondPinComponent.getWindowToken(), 0);

            String currentValue = secondPinComponent.getStringPinEditText();
            // Checks the second field's text against the first field. On a match the mismatch
            // message is hidden and onValidPinEntered fires; otherwise the message is shown and
            // onInvalidPinEntered fires.
            if(firstPinComponent.equalsValue(currentValue)) {
                validValue = true;
                if (showDifferentPinsMessage && differentPinsMessageView.getVisibility() == View.VISIBLE) {
                    differentPinsMessageView.setVisibility(View.INVISIBLE);
                }
                if(messageListener != null){
                    messageListener.onValidPinEntered();
                }
            } else {
                validValue = false;
                if (showDifferentPinsMessage && differentPinsMessageView.getVisibility() == View.INVISIBLE) {
                    differentPinsMessageView.setVisibility(View.VISIBLE);
                }

                if(messageListener != null){
                    messageListener.onInvalidPinEntered();
                }
            }

        } else {
            if( pinComponent == firstPinComponent){
                secondPinComponent.setCursorInNextPosition();
            } else {
                firstPinComponent.setCursorInNextPosition();
            }
        }
    }

    /**
     * Only moves the cursor inside the first field; the second field is not touched.
     */
    public void setCursorOnFirstComponent() {
        firstPinComponent.setCursorInNextPosition();
    }

    /**
     * Writes the same value into both fields. This method does not itself change validValue, which
     * only the edition callbacks set.
     */
    public void setStringPinsEditText(String newPinValue) {
        firstPinComponent.setStringPinEditText(newPinValue);
        secondPinComponent.setStringPinEditText(newPinValue);
    }

    public void setTextFirstTitle(String textFirstTitle) {
        if(firstTitleView != null){
            firstTitleView.setText(textFirstTitle);
        }
    }

    public void setValidatePinComponentMessageListener(OnValidatePinComponentMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * A field becoming empty drops validity, hides the mismatch message and fires
     * onInvalidateValidPin, even if the PINs had not matched before.
     */
    @Override
    public void onStateValueChangeToEmpty(PinComponent pinComponent) {
        validValue  = false;
        if (showDifferentPinsMessage && differentPinsMessageView.getVisibility() == View.VISIBLE) {
            differentPinsMessageView.setVisibility(View.INVISIBLE);
        }
        if (messageListener != null) {
            messageListener.onInvalidateValidPin();
        }
    }

    /**
     * Callbacks for the owner of this view: a match, a mismatch, a show-PIN toggle click, and a
     * field becoming empty.
     */
    public interface OnValidatePinComponentMessageListener{
        void onValidPinEntered();
        void onInvalidPinEntered();
        void onShowPinClick();
        void onInvalidateValidPin();
    }
}
