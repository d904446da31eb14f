/*
 * Shows a money amount formatted with a currency, then gives the integer part a size read from
 * layout attributes. The size defaults to 25. It is replaced by the first styled attribute when
 * the view is built from XML, while the code-only constructor keeps the default. setAmount sets
 * the full formatted text first and only afterwards passes the integer part, with the separator
 * appended, to FontUtils with that size.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.tools.FontUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.natives.FontFitTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TextViewAmountComponent extends FontFitTextView {

    /**
     * Size for the integer part. getDimension returns the attribute already converted to pixels,
     * while the 25 default is used as it stands.
     */
    public float textSize = 25.0F;

    public TextViewAmountComponent(Context context) {
        super(context);
    }

    public TextViewAmountComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TextViewAmountComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray value =
                    context.obtainStyledAttributes(attrs, R.styleable.TextViewAmountComponent);
            this.textSize = value.getDimension(0, 25.0F);
            value.recycle();
        }
    }

    /**
     * A null currency leaves the text unchanged. The symbol is used when present, otherwise the
     * alphabetic code. A position of 0 is passed as true to formatAmount, along with the
     * currency's decimal setting.
     */
    public void setAmount(double value, Currency currency) {
        if(currency != null) {
            String amount = Tools.formatAmount(value,
                            TextUtils.isEmpty(currency.getSymbol()) ?
                                    currency.getAlphabeticCode() : currency.getSymbol(),
                            currency.getPosition() == 0,
                            currency.getDecimal()
                    );
            this.setText(amount);
            //apply the configured text size to the int part of the amount
            int i = (int) value;

            NumberFormat format = NumberFormat.getInstance();

            // Uses the default locale's decimal separator, with a comma as the fallback when the
            // format is not a DecimalFormat, so the integer-part string matches how the amount is
            // split.
            char separator = (format instanceof DecimalFormat) ?
                    ((DecimalFormat)format).getDecimalFormatSymbols().getDecimalSeparator()
                    : ',';

            String intPart = Tools.formatAmount(i, 0, false) + separator;
            // The float size is truncated to an int for FontUtils.
            FontUtils.setTextSize(this, intPart, (int) this.textSize);
        }

    }
}
