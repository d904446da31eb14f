/*
 * Handles keyboard actions for a PIN entry of up to three fields. On Next, focus moves to the
 * second field when the first is blank, otherwise to the third. On Done, the soft keyboard is
 * hidden through the current activity's input method service. Every action is reported as
 * consumed.
 */
package app.ui.pin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rensatec.wallet.ui.components.PinComponent;

public class PinEditorActionListener implements TextView.OnEditorActionListener {

    public final PinComponent component;
    public final EditText firstField;
    public final EditText secondField;
    public final EditText thirdField;

    public PinEditorActionListener(PinComponent component, EditText firstField, EditText secondField, EditText thirdField) {
        this.component = component;
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        EditText text = null;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Because of trim, whitespace-only input counts as blank.
            if (firstField.getText().toString().trim().equals("")) {
                if (secondField != null) {
                    // The cursor is placed at the end of the target field's text before focus
                    // moves.
                    secondField.setSelection(secondField.getText().length());
                    text = secondField;
                } else {
                    firstField.setSelection(firstField.getText().length());
                    text = firstField;
                }
            } else {
                if (thirdField != null) {
                    thirdField.setSelection(thirdField.getText().length());
                    text = thirdField;
                } else {
                    // With text in the first field and no third field, focus does not change, yet
                    // the action is still consumed.
                    return true;
                }
            }
            text.requestFocus();
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputManager = (InputMethodManager)
                    component.toolBox.getApplication().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(firstField.getWindowToken(), 0);
        }
        return true;
    }
}
