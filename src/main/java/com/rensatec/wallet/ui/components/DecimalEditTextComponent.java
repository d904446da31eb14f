package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;

import com.rensatec.wallet.ui.components.natives.EditTextNative;

import java.text.DecimalFormatSymbols;

/**
 * The Class DecimalEditTextComponent.
 */
public class DecimalEditTextComponent extends EditTextNative {

    /**
     * Instantiates a new decimal edit text component.
     *
     * @param context the context
     */
    public DecimalEditTextComponent(Context context) {
        super(context);
        setup(10,2); // setup default lengths
    }

    /**
     * Instantiates a new decimal edit text component.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public DecimalEditTextComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(10,2); // setup default lengths
    }

    /**
     * Instantiates a new decimal edit text component.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public DecimalEditTextComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(10,2); // setup default lengths
    }

    /**
     * Shows the dot in the edit text control as the locale's decimal separator
     */
    public class DecimalSeparatorTransformation extends ReplacementTransformationMethod {

        /**
         * Only the displayed characters change; getText() still holds the typed '.'.
         */
        @Override
        public char[] getOriginal() {
            char[] original = new char[1];
            original[0] = '.';
            return original;
        }

        @Override
        public char[] getReplacement() {
            // The separator comes from the default locale on every call.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            char[] repl = new char[1];
            repl[0] = symbols.getDecimalSeparator();
            return repl;
        }

    }

    /**
     * The Class ConstrainedDecimalFilter.
     */
    public class ConstrainedDecimalFilter implements InputFilter {

        /* The decimal digits. */
        public int decimalDigits;

        /* The integer digits. */
        public int integerDigits;

        /* The decimal separator. */
        public char decimalSeparator;

        /**
         * Instantiates a new constrained decimal filter.
         *
         * @param integerDigits the integer digits
         * @param decimalDigits the decimal digits
         */
        public ConstrainedDecimalFilter(int integerDigits, int decimalDigits) {
            this.decimalDigits = decimalDigits;
            this.integerDigits = integerDigits;
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            decimalSeparator = dfs.getDecimalSeparator();
        }

        /* (non-Javadoc)
         * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            String nval = null;
            try {
                CharSequence newVal = source.subSequence(start, end);
                String val = dest.toString();
                // nval is the whole text as it would read after this edit is applied.
                nval = val.substring(0, dstart) + newVal + val.substring(dend);
                int dotPos = nval.indexOf(".");
                // A '.' wins over the locale separator, and only the first separator found splits
                // the value.
                if (dotPos == -1) dotPos = nval.indexOf(decimalSeparator);
                String intStr = null;
                String decimalStr = null;
                if ( dotPos < 0 ) {
                    intStr = nval;
                    decimalStr = "";
                } else if (dotPos == 0) {
                    decimalStr = nval.substring(1);
                    intStr = "";
                } else {
                    intStr = nval.substring(0, dotPos);
                    decimalStr = nval.substring(dotPos + 1);
                }

                if (intStr.length() > integerDigits
                        || decimalStr.length() > decimalDigits) {
                    // Returning "" drops the inserted characters, so typing that would exceed
                    // either digit limit has no effect.
                    result = "";
                }

                // A shorter result means a deletion. For example, removing the separator from
                // "1234567890.12" leaves 12 integer digits against a limit of 10, so the deleted
                // text is put back.
                if (intStr.length() > integerDigits
                        && val.length() > nval.length()) {
                    result = val.substring(dstart, dend);
                }

            } catch (NumberFormatException Ex) {
            }
            // Returning null keeps the edit exactly as typed.
            return result;
        }
    }

    /**
     * Gets the decimal text.
     *
     * @return the decimal text
     */
    public String getDecimalText() {
        String decimalText = "";
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // This converts the stored '.' into the locale separator for callers.
        decimalText = super.getText().toString().replace('.', dfs.getDecimalSeparator());
        return decimalText;
    }

    /**
     * Sets the decimal text.
     *
     * @param value the new decimal text
     */
    public void setDecimalText(String value) {
        try {
            if (value != null) {
                setText(value);
                // The cursor is placed after the last character.
                setSelection(length());
            }
        } catch (Exception Ex) {
        }
    }

    /**
     * Setup the corresponding filters for the edit text control getting the max lenght for integer and decimal places
     *
     * @param maxLenghtInteger the max lenght for integer places
     * @param maxLenghtDecimal the max lenght for decimal places
     */
    public void setup(int maxLenghtInteger, int maxLenghtDecimal) {
        // Setup Filters
        InputFilter[] fArray = new InputFilter[2];
        // The total length is the integer limit plus the decimal limit plus one for the separator.
        // With the defaults this is 10 + 2 + 1 = 13.
        fArray[0] = new InputFilter.LengthFilter(maxLenghtInteger + maxLenghtDecimal + 1);
        fArray[1] = new ConstrainedDecimalFilter(maxLenghtInteger,  maxLenghtDecimal);
        // This replaces any filters set earlier, including ones from XML.
        setFilters(fArray);
        setTransformationMethod(new DecimalSeparatorTransformation());
    }
}
