/*
 * Wraps a decimal edit field with a currency label and a message line, and keeps the typed amount
 * as a double checked against optional minimum, maximum and available bounds. Each text change or
 * Done action strips commas and parses the text into amount. It then runs isValidAmount, which
 * also updates the message and warning icon, and passes the result to the registered listener. The
 * bounds come from XML attributes or setters and stay null, which disables their check, until set.
 * Views are bound through ButterKnife and are null between a detach and the next attach.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.ToolsParser;

import java.text.NumberFormat;
import java.util.Locale;

public class AmountTextComponent extends LinearLayout {

    /**
     * Receives the outcome of isValidAmount after every text change and after the Done action; the
     * message display has already been updated by then.
     */
    public interface OnAmountChangeListener {
        void onAmountChange(boolean isValid);
    }

    @BindView(R.id.currencyTextView)
    public TextView currencyTextView;
    @BindView(R.id.amountEditText)
    public DecimalEditTextComponent amountEditText;
    @BindView(R.id.messageTextView)
    public TextView messageTextView;
    @BindView(R.id.warningImage)
    public ImageView warningImage;

    public Double maxAmount;
    public Double minAmount;
    public Double availableAmount;
    /**
     * Holds the last parsed value and is not reset when the field is cleared, so it can keep the
     * previous amount while the text is empty.
     */
    public double amount;

    public OnAmountChangeListener changeListener;

    public Unbinder unbinder;

    public AmountTextComponent(Context context) {
        super(context);
        bindViews();
    }

    /**
     * Views are bound before the attributes are read because setAmount below writes into the edit
     * field. An absent attribute gives null, which the setters ignore, so that bound stays unset.
     */
    public AmountTextComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AmountTextComponent);

        ta.getString(3);
        ta.getString(2);
        String amount = ta.getString(0);
        String min = ta.getString(4);
        String max = ta.getString(5);
        String availableBalance = ta.getString(1);
        ta.recycle();

        //Parsing to Double the values
        Double amountValue = ToolsParser.parseDouble(amount);
        Double minValue = ToolsParser.parseDouble(min);
        Double maxValue = ToolsParser.parseDouble(max);
        Double availableBalanceValue = ToolsParser.parseDouble(availableBalance);

        //Assign values to the properties

        setMinAmount(minValue);
        setMaxAmount(maxValue);
        setAvailableAmountValue(availableBalanceValue);
        if (amountValue != null) {
            // setAmount fires the text watcher, but no listener can be registered yet inside the
            // constructor, so only the message display is updated.
            setAmount(amountValue);
        }

    }

    public final void bindViews(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_amount_text, this, true);
        // ButterKnife.bind fills the @BindView fields. It must follow the inflate so the ids
        // exist, and the listeners below rely on amountEditText already being set.
        unbinder = ButterKnife.bind(this);

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() > 0){

                    String value = s.toString();

                    if(!TextUtils.isEmpty(value)){

                        // Grouping commas are dropped before parsing; for example, "1,250.50"
                        // becomes "1250.50" and parses to 1250.5.
                        value = value.replace(",", "");

                        if (!TextUtils.isEmpty(value)) {
                            amount = ToolsParser.parseDouble(value);
                        }
                    }
                }

                // Runs even when the text is empty, so clearing the field still notifies the
                // listener, with false from the empty-text branch.
                boolean isValidAmount = isValidAmount();

                if (changeListener != null) {
                    changeListener.onAmountChange(isValidAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                        String value = amountEditText.getText().toString().replace(",", "");

                        if (!TextUtils.isEmpty(value)) {
                            amount = ToolsParser.parseDouble(value);
                        }

                    if (changeListener != null) {
                        changeListener.onAmountChange(isValidAmount());
                    }

                    // The keyboard is hidden through the current activity held by the application
                    // toolbox, not through this view's own context.
                    InputMethodManager imm = (InputMethodManager)WalletApplication.getInstance().getToolBox().getApplication().getCurrentActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);

                    // Returning true consumes Done; any other action returns false and gets the
                    // editor's default handling.
                    return true;
                }

                return false;
            }
        });

    }

    public double getAmount() {
        return amount;
    }

    /**
     * Checks run in a fixed order and the first match wins. Empty text shows the limits as an info
     * message and returns false; then come below minimum, above maximum and above the available
     * balance, each shown as an error. Only an amount that passes all of them returns true. The
     * bounds are inclusive, so an amount equal to minAmount is valid.
     */
    public boolean isValidAmount() {

        String message;
        boolean result = false;

        // The displayed limits come from ConfigurationUtils, truncated to int and grouped in the
        // default locale; for example, 1500000.9 becomes "1,500,000" under a US locale. They are
        // independent of the minAmount and maxAmount fields used in the checks.
        String minAmount = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).format(((int)ConfigurationUtils.getOnlineCardMinAmount()));
        String maxAmount = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).format(((int)ConfigurationUtils.getOnlineCardMaxAmount()));

        message = String.format(getResources().getString(R.string.amount_text_component_message_info), minAmount, maxAmount);

        if (TextUtils.isEmpty(amountEditText.getText().toString())) {
            setError(message, false);
        } else if (this.minAmount != null && this.minAmount > amount) {
            message = getResources().getString(R.string.amount_text_component_message_error);
            setError(message, true);
        } else if (this.maxAmount != null && this.maxAmount < amount) {
            message = getResources().getString(R.string.amount_text_component_message_error);
            setError(message, true);

        } else if ( availableAmount != null && availableAmount < amount) {

            String balanceOperationErrorFormat = getResources().getString(R.string.amount_text_component_message_error_balance);

            message = balanceOperationErrorFormat;

            setError(message, true);

        }else {
            setError(message, false);
            result = true;
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds when the view is attached again after a detach has cleared the bindings.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This nulls the bound views until the component is attached again.
        if (unbinder != null) {
            // A second call to unbind would throw, so the reference is cleared to keep a later
            // detach from reaching it.
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * setText fires the text watcher, which parses the new text and notifies the listener before
     * this field is assigned. The assignment then stores the exact value; for example, 1500.0 is
     * shown as "1500.0".
     */
    public void setAmount(double amount) {
        amountEditText.setText(Double.toString(amount));
        this.amount = amount;
    }

    /**
     * Null is ignored here, as in setMaxAmount and setMinAmount, so a bound that has been set
     * cannot be cleared through these setters.
     */
    public void setAvailableAmountValue(Double availableAmountValue){
        if(availableAmountValue != null){
            this.availableAmount = availableAmountValue;
        }
    }

    public void setCurrency(String currency) {
        if (!TextUtils.isEmpty(currency)) {
            currencyTextView.setText(currency);
        }
    }

    /**
     * Error mode shows the message and warning icon in colour n1. Empty text hides the icon and
     * clears the text without changing the message's visibility. A non-empty info message uses
     * colour g5 with the icon hidden, again leaving visibility as it was.
     */
    public void setError(String text, boolean isError) {
        if (!TextUtils.isEmpty(text) && isError) {
            messageTextView.setVisibility(VISIBLE);
            warningImage.setVisibility(VISIBLE);
            messageTextView.setTextColor(getResources().getColor(R.color.n1));
        } else if (TextUtils.isEmpty(text)) {
            warningImage.setVisibility(GONE);
            messageTextView.setText("");
            return;
        } else {
            messageTextView.setTextColor(getResources().getColor(R.color.g5));
            warningImage.setVisibility(GONE);
        }
        messageTextView.setText(text);
    }

    public void setHintText(String hintText) {
        if (!TextUtils.isEmpty(hintText)) {
            amountEditText.setHint(hintText);
        }
    }

    public void setListener(OnAmountChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setMaxAmount(Double amount) {
        if (amount != null) {
            this.maxAmount = amount;
        }
    }

    public void setCurrentBalanceAmount(Double currentBalanceAmount) {
    }

    public void setMessageText(String messageText) {
        messageTextView.setText(messageText);
    }

    public void setMinAmount(Double amount) {
        if (amount != null) {
            this.minAmount = amount;
        }
    }
}
