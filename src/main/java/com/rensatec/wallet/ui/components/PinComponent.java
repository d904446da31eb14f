/*
 * Renders a PIN entry row of single-digit, masked EditText fields inside this LinearLayout and
 * moves focus between them as digits are typed or deleted. createFields builds the fields. It
 * wires each one to a PinTextWatcher, to this component as key listener, and to a
 * PinEditorActionListener, each given its previous and next neighbour. The watchers share the
 * wasFull flag and report to the OnPinComponentEditionListener when every field becomes filled, or
 * when a filled PIN loses a digit. The editTexts and watchers lists are kept in the same index
 * order, which showPINData relies on when it detaches and re-attaches watchers.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;

import app.ui.pin.PinEditorActionListener;
import com.cybenor.blocks.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class PinComponent extends LinearLayout implements View.OnKeyListener {

    public List<EditText> editTexts;
    public List<PinTextWatcher> watchers;
    public OnPinComponentEditionListener editionListener;

    /**
     * Set once every field holds a digit and cleared when one is emptied again, so
     * onStateValueChangeToEmpty fires only on a full-to-not-full transition.
     */
    public boolean wasFull = false;

    public int pinLength;
    public int textSize;
    public int textColor;

    public ToolBox toolBox;

    /**
     * Reads PIN length, text size and colour from the PinComponent styled attributes, defaulting
     * to 4 digits, the l dimension and dark grey, then builds the fields; ta.recycle runs only
     * after all reads.
     */
    public PinComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PinComponent);

        pinLength = ta.getInt(0, 4);
        textSize = (int) ta.getDimension(2, getResources().getDimension(R.dimen.l));
        textColor = ta.getColor(1, getResources().getColor(R.color.darkGrey));
        ta.recycle();

        toolBox = WalletApplication.getInstance().getToolBox();
        createFields();
    }

    /**
     * Code-created variant with the same defaults as the attribute constructor.
     */
    public PinComponent(Context context) {
        super(context);

        pinLength = 4;
        textSize = (int) getResources().getDimension(R.dimen.l);
        textColor = getResources().getColor(R.color.darkGrey);

        toolBox = WalletApplication.getInstance().getToolBox();
        createFields();
    }

    public final void createFields() {
        editTexts = new ArrayList<>();
        watchers = new ArrayList<>();

        // Each field takes one digit (LengthFilter of 1, number input) and is masked by default.
        // Each gets width 0 with weight 1, so all fields share the row equally.
        for (int i = 0; i < pinLength; i++) {
            EditText editText;

            editText = new EditText(this.getContext());
            editText.setTypeface(null, Typeface.BOLD);
            editText.setGravity(Gravity.CENTER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setSingleLine();
            editText.setTextColor(textColor);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setTextSize(Tools.densityDpis(textSize));

            // Only the last field offers Done on the keyboard; the others offer Next.
            if (i < (pinLength - 1)) {
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f);

            // Every field except the first gets a left margin, so gaps appear only between fields.
            if (i != 0) {
                lParams.setMargins(Tools.densityPixels(7), 0, 0, 0);
            }

            editText.setLayoutParams(lParams);

            editTexts.add(editText);

            this.addView(editText);
        }

        EditText prevEditText;
        EditText currentEditText;
        EditText nextEditText;

        int size = editTexts.size();

        // A second pass links neighbours once all fields exist. The first field has no previous
        // and the last no next; with 4 fields, index 0 gets (null, field 1) and index 3 gets
        // (field 2, null).
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                prevEditText = editTexts.get(i - 1);
            } else {
                prevEditText = null;
            }

            currentEditText = editTexts.get(i);

            if (i < (size - 1)) {
                nextEditText = editTexts.get(i + 1);
            } else {
                nextEditText = null;
            }

            if (currentEditText != null) {
                currentEditText.setOnKeyListener(this);
                PinTextWatcher watcher = new PinTextWatcher(this, currentEditText, prevEditText, nextEditText);
                this.watchers.add(watcher);
                currentEditText.addTextChangedListener(watcher);
                currentEditText.setOnEditorActionListener(
                        new PinEditorActionListener(this, currentEditText,
                                prevEditText, nextEditText));
            }
        }
    }

    /**
     * Rebuilds the row from scratch with the new settings; existing views and any typed digits are
     * discarded, while editionListener and wasFull are kept.
     */
    public void customizeComponent(int lengthOfPin, int pinTextSize, int pinTextColor) {
        this.pinLength = lengthOfPin;
        this.textSize = pinTextSize;
        this.textColor = pinTextColor;

        this.removeAllViews();

        if (editTexts != null) {
            editTexts.clear();
            editTexts = null;
        }

        if (watchers != null) {
            watchers.clear();
            watchers = null;
        }

        createFields();
    }

    public void showPINData(boolean showData) {
        int size = this.editTexts.size();
        for (int i = 0; i < size; i++) {
            // Watchers are detached while the transformation changes, so that re-applying each
            // field's text does not run the focus logic or listener callbacks; they are
            // re-attached by index afterwards.
            editTexts.get(i).removeTextChangedListener(watchers.get(i));
        }

        if (showData) {
            for (EditText editText : editTexts) {
                editText.setTransformationMethod(null);
            }
        } else {
            for (EditText editText : editTexts) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        size = this.editTexts.size();
        for (int i = 0; i < size; i++) {
            editTexts.get(i).addTextChangedListener(watchers.get(i));
        }

        // Focus ends on the first empty field, or stays where it is if all are filled.
        this.setCursorInNextPosition();
    }

    /**
     * Returns true when either component has at least one empty field, since isEmpty checks for
     * any blank field.
     */
    public boolean bothEmpty(PinComponent otherPinComponent) {
        return (this.isEmpty() || otherPinComponent.isEmpty());
    }

    public void clearValue() {

        for (EditText editText : editTexts) {
            if (editText != null) {
                editText.setText("");
            }
        }
    }

    /**
     * Handles a delete press. If the field still has a digit, or is the first field, focus is not
     * moved here. An empty field sends focus back to the end of the previous one. On the first
     * field, the edition listener's onBeginEdition is called.
     */
    public void deleteButtonAction(EditText editText) {
        int indexEditText = getPositionInList(editText);
        if (editText.getText().length() != 0 || indexEditText == 0) {
            if (indexEditText == 0 && editionListener != null) {
                editionListener.onBeginEdition(this);
            }
        } else {
            EditText newEditText = editTexts.get(indexEditText - 1);
            newEditText.setSelection(newEditText.getText().length());
            newEditText.requestFocus();
        }
    }

    public boolean equalsValue(String pinValueToCompare) {
        return getStringPinEditText().equals(pinValueToCompare);
    }

    public EditText getFirstEditText() {
        return editTexts.get(0);
    }

    /**
     * Linear search by equals. Returns the index, or 0 when the field is not in the list, so an
     * unknown field is treated like the first.
     */
    public int getPositionInList(EditText targetEditText) {
        int indexEditTextAux = 0;
        int contEditText = 0;
        boolean targetEditTextFound = false;

        while (contEditText < editTexts.size() && !targetEditTextFound) {
            if (targetEditText.equals(editTexts.get(contEditText))) {
                targetEditTextFound = true;
                indexEditTextAux = contEditText;
            }
            contEditText++;
        }

        if (!targetEditTextFound) {
            indexEditTextAux = 0;
        }

        return indexEditTextAux;
    }

    /**
     * Concatenates field texts in order. Empty fields add nothing, so fields "1", "", "3", "4"
     * give "134" rather than a 4-character string.
     */
    public String getStringPinEditText() {
        String pinValue = "";
        int size = editTexts.size();
        for (int i = 0; i < size; i++) {
            pinValue = MessageUtil.builderOf(pinValue).append(editTexts.get(i).getText().toString()).toString();
        }
        return pinValue;
    }

    /**
     * True as soon as any field is blank, not only when all are; the loop stops at the first blank
     * one.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;

        int size = editTexts.size();
        for (int i = 0; i < size && !isEmpty; i++) {
            EditText editText = editTexts.get(i);
            if (editText != null && TextUtils.isEmpty(editText.getText().toString())) {
                isEmpty = true;
            }
        }

        return isEmpty;
    }

    /**
     * Only delete presses (ACTION_DOWN) on an EditText are handled here; every key event is then
     * passed to this layout's onKeyUp and that result is returned.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DEL && (v instanceof EditText)) {
                deleteButtonAction((EditText) v);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Places the cursor after the text of the last field and focuses it.
     */
    public void requestFocusLastEditText() {
        EditText lastEditText = editTexts.get(editTexts.size() - 1);
        if (lastEditText != null) {
            lastEditText.setSelection(lastEditText.getText().length());
            lastEditText.requestFocus();
        }
    }

    /**
     * Focuses the first field whose text is empty, with the cursor at its end; does nothing when
     * all fields are filled.
     */
    public void setCursorInNextPosition() {
        boolean editTextFound = false;

        int size = editTexts.size();
        for (int contEditText = 0; !editTextFound && contEditText < size; contEditText++) {
            EditText currentEditText = editTexts.get(contEditText);

            if (TextUtils.isEmpty(currentEditText.getText().toString())) {
                currentEditText.setSelection(currentEditText.getText().length());
                currentEditText.requestFocus();
                editTextFound = true;
            }
        }
    }

    public void setPinComponentEditionListener(OnPinComponentEditionListener editionListener) {
        this.editionListener = editionListener;
    }

    /**
     * Fills the fields one character each, but only when the value length equals pinLength;
     * otherwise the call is ignored. Each setText runs that field's watcher, so focus advances and
     * the last character reports onPinFullValue.
     */
    public void setStringPinEditText(String pinValue) {
        if (pinValue.length() == pinLength) {
            char[] values = pinValue.toCharArray();
            if (values.length == pinLength) {
                int contEditText = 0;
                for (char value : values) {
                    editTexts.get(contEditText++).setText(String.valueOf(value));
                }
            }
        }
    }

    /**
     * Inner, non-static watcher, so wasFull and editionListener here are the enclosing
     * component's.
     */
    public class PinTextWatcher implements TextWatcher {
        public EditText currentField;
        public EditText previousField;
        public EditText nextField;

        public PinComponent pinComponent;

        public PinTextWatcher(PinComponent pinComponent, EditText currentField, EditText previousField,
                              EditText nextField) {

            this.pinComponent = pinComponent;
            this.currentField = currentField;
            this.previousField = previousField;
            this.nextField = nextField;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence chars, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            EditText editTextToFocus;
            String currentFieldText = currentField.getText().toString();
            String emptyString = "";

            // Example with 4 fields: typing "3" into field 3 while field 4 is blank moves focus to
            // field 4. Typing into field 4 with fields 1-3 filled makes isEmpty false, so the PIN
            // is reported full and focus is not moved.
            if (!currentFieldText.trim().equals(emptyString)) {
                if (pinComponent.isEmpty()) {
                    // The last field filled while another field is still blank keeps focus where
                    // it is.
                    if (nextField == null) {
                        return;
                    }
                    editTextToFocus = nextField;
                    editTextToFocus.setSelection(editTextToFocus.getText().length());
                } else {
                    wasFull = true;
                    if (editionListener != null) {
                        editionListener.onPinFullValue(pinComponent);
                    }
                    return;
                }

            } else {
                // Clearing a digit of a full PIN reports the change once. Focus then goes to the
                // previous field, or stays on the first field.
                if (wasFull) {
                    wasFull = false;
                    if (editionListener != null) {
                        editionListener.onStateValueChangeToEmpty(pinComponent);
                    }
                }

                if (previousField != null) {
                    editTextToFocus = previousField;
                    previousField.setSelection(previousField.getText().length());
                } else {
                    editTextToFocus = currentField;
                    currentField.setSelection(currentField.getText().length());
                }

            }
            editTextToFocus.requestFocus();
        }
    }

    /**
     * Callbacks for PIN state: all fields filled, a previously full PIN losing a digit, and a
     * delete press on the first field.
     */
    public interface OnPinComponentEditionListener {
        void onPinFullValue(PinComponent pinComponent);

        void onStateValueChangeToEmpty(PinComponent pinComponent);

        void onBeginEdition(PinComponent pinComponent);
    }
}
