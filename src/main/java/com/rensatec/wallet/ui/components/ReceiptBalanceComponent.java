/*
 * Fills a receipt summary layout that is inflated into this LinearLayout. setReceiptAmount writes
 * the balance label and amount using the receipt's currency. For ReceiptBuy receipts it also calls
 * setOtherValues, which reveals and fills the quota, commission, rate, tax and total rows whose
 * values are non-null. These rows are only ever set VISIBLE here, never hidden, so a row with a
 * null value keeps the visibility the layout gives it. Money values go through Tools.formatAmount,
 * and a placeholder string resource replaces a null result.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.tools.Tools;

public class ReceiptBalanceComponent extends LinearLayout {

    public ReceiptBalanceComponent(Context context) {
        super(context);
        init();
    }


    public ReceiptBalanceComponent (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Does nothing when the receipt or its currency is null, so no row is touched. The currency is
     * required even though the quota and rate rows do not use it.
     */
    private void setOtherValues(ReceiptBuy receipt) {
        if (receipt != null) {
            Currency currency = receipt.getCurrency();
            if (currency != null) {
                // Views are looked up on each call. All ten ids must exist in
                // component_receipt_balance for the set calls below to work.
                LinearLayout quotaLayout = this.findViewById(R.id.quotaLayout);
                LinearLayout commisionLayout = this.findViewById(R.id.commisionLayout);
                LinearLayout rateLayout = this.findViewById(R.id.rateLayout);
                LinearLayout taxLayout = this.findViewById(R.id.taxLayout);
                LinearLayout totalAmountLayout = this.findViewById(R.id.totalAmountLayout);
                TextView quotaNumberText = this.findViewById(R.id.quotaNumberText);
                TextView commisionText = this.findViewById(R.id.commisionText);
                TextView rateText = this.findViewById(R.id.rateText);
                TextView taxText = this.findViewById(R.id.taxText);
                TextView totalAmountText = this.findViewById(R.id.totalAmountText);

                //QUOTAS
                Integer quotaNumber = receipt.getQuotasNumber();
                // Shown as a plain integer, so 12 displays as "12".
                if (quotaNumber != null) {
                    quotaLayout.setVisibility(VISIBLE);
                    //asign
                    quotaNumberText.setText(String.valueOf(quotaNumber));
                }
                //COMMISSION
                Double commisionNumber = receipt.getCommission();
                if (commisionNumber != null) {
                    commisionLayout.setVisibility(VISIBLE);
                    //asign
                    String commissionValue = Tools.formatAmount(commisionNumber, currency.getSymbol(), currency.getPosition() == 0, currency.getDecimal());
                    // When formatAmount returns null, the placeholder string takes its place so
                    // the row still shows a value.
                    if (commissionValue == null) {
                        commissionValue = getResources().getString(R.string.receipt_operation_empty_string_ticket);
                    }
                    commisionText.setText(commissionValue);
                }
                //RATE
                Double rateNumber = receipt.getRate();
                // Rate is not formatted as money: the Double's string form gets a percent sign
                // appended, so 2.5 shows "2.5%" and 3.0 shows "3.0%".
                if (rateNumber != null) {
                    rateLayout.setVisibility(VISIBLE);
                    //asign
                    rateText.setText(rateNumber + "%");
                }
                //TAX
                Double taxNumber = receipt.getTax();
                if (taxNumber != null) {
                    taxLayout.setVisibility(VISIBLE);
                    //asign
                    String taxValue = Tools.formatAmount(taxNumber, currency.getSymbol(), currency.getPosition() == 0, currency.getDecimal());
                    if (taxValue == null) {
                        taxValue = getResources().getString(R.string.receipt_operation_empty_string_ticket);
                    }
                    taxText.setText(taxValue);
                }
                //TOTAL AMOUNT
                Double totalAmountNumber = receipt.getTotalAmount();
                if (totalAmountNumber != null) {
                    totalAmountLayout.setVisibility(VISIBLE);
                    //asign
                    String totalAmoutValue = Tools.formatAmount(totalAmountNumber, currency.getSymbol(), currency.getPosition() == 0, currency.getDecimal());
                    if (totalAmoutValue == null) {
                        totalAmoutValue = getResources().getString(R.string.receipt_operation_empty_string_ticket);
                    }
                    totalAmountText.setText(totalAmoutValue);
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this component.
     * Every findViewById call in this class depends on that.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_receipt_balance, this, true);
    }

    /**
     * Detaches and then removes every child. The view lookups in this class only find views while
     * those children are present.
     */
    public void removeFromWindow(){
        detachAllViewsFromParent();
        removeAllViews();
    }

    /**
     * With a null receipt nothing changes. With a null currency the label and amount are skipped,
     * but ReceiptBuy extras are still attempted, and setOtherValues then stops on the same null
     * currency.
     */
    public void setReceiptAmount(Receipt receipt){

        TextView amountLabelText = this.findViewById(R.id.amountLabelText);
        TextView amountText = this.findViewById(R.id.amountText);
        if(receipt != null){
            Currency currency = receipt.getCurrency();
            if(currency != null) {
                // The label comes from a format string filled with the currency's annotation from
                // GcmReceiptUtils.
                amountLabelText.setText(getContext().getString(R.string.receipt_operation_balance_amount, GcmReceiptUtils.getAnnotationFromCurrency(currency)));
                String amount =
                        Tools.formatAmount(receipt.getBalance(), currency.getSymbol(), currency.getPosition() == 0, currency.getDecimal());
                if (amount == null) {
                    amount = getResources().getString(R.string.receipt_operation_empty_string_ticket);
                }
                amountText.setText(amount);
            }
            // Only buy receipts carry the extra quota, commission, rate, tax and total rows.
            if(receipt instanceof ReceiptBuy)
                setOtherValues((ReceiptBuy)receipt);
        }
    }
}
