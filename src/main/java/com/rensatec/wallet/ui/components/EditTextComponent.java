/*
 * Wraps an EditTextNative inside a TextInputLayout together with a more-info icon and a
 * show-password icon, and takes its initial hint, input type and icon visibility from styled
 * attributes. init inflates the layout, calls ButterKnife.bind to fill the @BindView fields, and
 * then applies those settings; every later method relies on the bound views. Password input types
 * switch the field to masked text whose visibility an animated icon toggles. Keyboard Done and
 * icon taps are forwarded to the ExtendedEditTextListener.
 */
package com.rensatec.wallet.ui.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.ui.components.natives.EditTextNative;
import com.google.android.material.textfield.TextInputLayout;

public class EditTextComponent extends LinearLayout {
    public boolean showMoreInfo = false;
    /**
     * Holds only a flag with no class or variation bits, so by default setEditTextType sees class
     * 0 and variation 0 and takes the non-password branch.
     */
    public int inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; // Not suggestions by default
    public String hint = "";
    /**
     * Read and flipped only by startAnimationOfuscatePass: while true, the next toggle reveals the
     * text, and while false, the next toggle masks it again.
     */
    public boolean passwordVisible = true;
    public ExtendedEditTextListener listener;

    @BindView(R.id.textInputLayout)
    public TextInputLayout textInputLayout;

    @BindView(R.id.editTextNativeField)
    public EditTextNative editTextField;

    @BindView(R.id.moreInfoButton)
    public ImageView moreInfoButton;

    @BindView(R.id.showPasswordButton)
    public ImageView showPasswordButton;

    public Unbinder unbinder;



    public EditTextComponent(Context context) {
        super(context);

        init();
    }

    public EditTextComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so that init applies them; without attributes the field
        // defaults are used. hint is null when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextComponent);
        showMoreInfo = a.getBoolean(2, false);
        inputType = a.getInt(1, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        hint = a.getString(0);
        a.recycle();

        init();
    }

    public EditText getEditTextField() {
        return editTextField;
    }

    public String getText() {
        return editTextField.getText().toString();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_edittext, this, true);
        unbinder = ButterKnife.bind(this);

        setMoreInfoButtonVisible(showMoreInfo);
        setEditTextType(inputType);
        textInputLayout.setHint(hint);

        // The Done action is consumed by returning true even when no listener is set, so no other
        // Done handling runs; all other actions return false.
        editTextField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(listener != null) {
                        listener.onKeyboardActionDone();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    public void setEditTextType(int inputType){
        editTextField.setInputType(inputType);
        // The variation is compared apart from the class and flag bits, so password types enter
        // the password branch whether or not their class bit is set.
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (0x81) has class 1 and variation
        // 0x80 and matches the first clause. TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD
        // (0x12) has class 2 and variation 0x10 and matches the second.
        if((inputClass != InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || ((inputClass == 0 || inputClass == InputType.TYPE_CLASS_NUMBER) && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)){
            // The field gets a visible-password text type and is masked by
            // PasswordTransformationMethod instead, so the toggle can unmask it by swapping only
            // the transformation method; numeric password types therefore end up with a text
            // keyboard.
            editTextField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editTextField.setTypeface(FontUtils.getTypeface(getContext(), 1, 1));
            editTextField.setPrivateImeOptions("nm");
            editTextField.setTransformationMethod(new PasswordTransformationMethod());
            showPasswordButton.setVisibility(View.VISIBLE);
        }
        else {
            // Non-password types clear any masking left from an earlier password type and hide the
            // toggle icon.
            editTextField.setTransformationMethod(null);
            showPasswordButton.setVisibility(GONE);
        }
    }

    /**
     * Disabling removes focusability from the field, which blocks typing into it, and disables
     * both icons.
     */
    public void setEditTextEnabled(boolean enabled) {
        editTextField.setFocusable(enabled);
        editTextField.setFocusableInTouchMode(enabled);
        moreInfoButton.setEnabled(enabled);
        showPasswordButton.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEditTextEnabled(enabled);
    }

    public void setExtendedEditTextListener(ExtendedEditTextListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        editTextField.setHint(hint);
    }

    public void setMoreInfoButtonVisible(boolean visible) {
        if (moreInfoButton != null) {
            moreInfoButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setText(String text) {
        editTextField.setText(text);
    }

    /**
     * Flips the icon edge-on over 100 ms, swaps the icon and the masking at the midpoint while the
     * icon cannot be seen, then rotates it back over another 100 ms. The show-password click
     * handler in EditTextComponent_ViewBinding calls it.
     */
    public void startAnimationOfuscatePass(){
        ObjectAnimator rotate = ObjectAnimator.ofFloat(showPasswordButton, View.ROTATION_X, 0f, 90f);
        rotate.setDuration(100);
        rotate.setInterpolator(new FastOutSlowInInterpolator());
        rotate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                if(passwordVisible){
                    showPasswordButton.setImageResource(R.drawable.asset_noview);
                    editTextField.setTransformationMethod(null);
                }
                else{
                    showPasswordButton.setImageResource(R.drawable.asset_view);
                    editTextField.setTransformationMethod(new PasswordTransformationMethod());
                }
                 passwordVisible = !passwordVisible;
                 //al cambiar el metodo de visualizacion tenemos que posicionar el cursos al final del editText
                editTextField.setSelection(editTextField.getText().length());

                ObjectAnimator rotate = ObjectAnimator.ofFloat(showPasswordButton, View.ROTATION_X, 90f, 0f);
                rotate.setDuration(100);
                rotate.setInterpolator(new FastOutSlowInInterpolator());
                rotate.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        rotate.start();
    }


    /**
     * Callbacks for taps on the more-info icon, which the binding class forwards, and for the
     * keyboard Done action, which init forwards.
     */
    public interface ExtendedEditTextListener {
        void onMoreInfoButtonClick();
        void onKeyboardActionDone();
    }
}
