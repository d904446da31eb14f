/*
 * Combines a password EditText and an eye icon inflated from one layout, and switches the typed
 * characters between masked and visible each time the icon is tapped. A Done action from the
 * keyboard is reported to an optional listener. When the view is built from XML, the constructor
 * inflates the views first and only then reads the hint from the styled attributes, because
 * setHint writes into the EditText. The remaining public methods read or write the text, hint and
 * input filters of the EditText.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.FontUtils;

/**
 * <p/>
 *     Componente que incluye un campo EditText y un botón para ocultar o mostrar la contraseña.
 * </p>
 */

public class PasswordTextComponent extends RelativeLayout implements View.OnClickListener{

	public EditText editText;
	public ImageView eyeImage;
	/**
	 * The flag starts false, so the first tap on the eye shows the text and the second tap masks
	 * it again.
	 */
	public boolean passwordVisible = false;
	public OnPasswordTextActionDoneListener actionDoneListener;
	
	public interface OnPasswordTextActionDoneListener {
		void onPasswordTextActionDone();
	}
	
	@Override
	public void onClick(View view) {
	    // Only taps on the eye icon toggle masking, and the flag flips first so the branch below
	    // applies the new state.
	    if (view.equals(eyeImage)) {
	    	if (editText != null) {
				passwordVisible = !passwordVisible;
    			if (passwordVisible) {
    				setEyeImage(R.drawable.ico_eye_ontap);
		        	editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		        } else {
					setEyeImage(R.drawable.ico_eye);
		        	editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		        }
	    		// This moves the cursor to the end of the text after the transformation changes,
	    		// so typing continues after the last character.
	    		editText.setSelection(editText.getText().length());
	    	}
	    }
	}
	
	public PasswordTextComponent(Context context) {
		super(context);
		
		initViews();
	}
	
	public PasswordTextComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
		
		TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordTextComponent);
		// Index 0 is the first attribute of the PasswordTextComponent styleable. A missing value
		// yields null, which setHint ignores.
		CharSequence hint = attributesArray.getString(0);
		String hintString = null;
		
		if (hint != null)
			hintString = hint.toString();
		
		setHint(hintString);
		
		// The TypedArray is returned to the system once the hint is read and must not be used
		// after this.
		attributesArray.recycle();
	}
	
	public final void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_password_text, this, true);
		
		editText = (EditText)this.findViewById(R.id.passwordEditText);
		
		eyeImage = (ImageView)this.findViewById(R.id.eyeImage);
		eyeImage.setOnClickListener(this);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the Done action, so the default handling does not run.
                // Any other action returns false and keeps the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (actionDoneListener != null){
                        actionDoneListener.onPasswordTextActionDone();
                    }
                    return true;
                }
                return false;
            }
        });
	}

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText != null ? editText.getText().toString() : null;
    }
	
	public void setFilters(InputFilter[] filters) {
		if (editText != null) {
			editText.setFilters(filters);
            // The typeface is applied again whenever filters are set, but only when the EditText
            // exists.
            editText.setTypeface(FontUtils.getTypeface(getContext(), 1, 0));
        }
	}

	public void setHint(String hint) {
		// A null or empty hint leaves any hint from the layout in place.
		if (editText != null && !TextUtils.isEmpty(hint))
			editText.setHint(hint);
	}
	
	public void setOnPasswordTextActionDoneListener(OnPasswordTextActionDoneListener listener) {
		actionDoneListener = listener;
	}
	
	public void setText(String text) {
		if (editText != null)
			editText.setText(text);
	}

    private void setEyeImage(int resource) {
        if (eyeImage != null)
            eyeImage.setImageResource(resource);
    }
}
