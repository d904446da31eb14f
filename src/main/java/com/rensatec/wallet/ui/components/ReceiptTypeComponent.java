/*
 * Shows one of four status panels for a receipt. init inflates the layout and binds the panels
 * with ButterKnife. The binding is released on detach and recreated on the next attach, so the
 * panel fields are null only between a detach and the following attach. setData tests the receipt
 * for buy accept, cancel, denied and reverse in that order and reveals only the first panel that
 * matches. For denied it also fills a description text when one exists.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.model.Receipt;

public class ReceiptTypeComponent extends LinearLayout {

    @BindView(R.id.infoBuyAccept)
    public LinearLayout infoBuyAccept;

    @BindView(R.id.infoBuyCancel)
    public LinearLayout infoBuyCancel;

    @BindView(R.id.infoBuyDenied)
    public LinearLayout infoBuyDenied;

    @BindView(R.id.infoBuyReverse)
    public LinearLayout infoBuyReverse;

    /**
     * Null after onDetachedFromWindow; onAttachedToWindow relies on that to know a new bind is
     * needed.
     */
    public Unbinder binder;

    public ReceiptTypeComponent(Context context) {
        super(context);
        init();
    }

    public ReceiptTypeComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_receipt_type, this, true);
        binder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding already happened in init, so the first attach skips this; it runs only after a
        // detach has cleared the binder.
        if (binder == null) {
            binder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (binder != null) {
            // unbind nulls the panel fields and throws if called twice, which is why the binder is
            // reset to null right after.
            binder.unbind();
            binder = null;
        }
    }

    /**
     * Panels are only made visible here; nothing hides a panel shown by an earlier call.
     */
    public void setData(Receipt receipt){
        if(receipt != null){
            if(GcmReceiptUtils.isBuyAcceptReceipt(receipt)) {
                this.infoBuyAccept.setVisibility(VISIBLE);
            }else if(GcmReceiptUtils.isBuyCancelReceipt(receipt)) {
                this.infoBuyCancel.setVisibility(VISIBLE);
            }else if(GcmReceiptUtils.isBuyDeniedReceipt(receipt)) {
                this.infoBuyDenied.setVisibility(VISIBLE);
                // Looked up directly and null-checked; the description appears only when the text
                // is non-empty.
                TextView infoBuyDeniedDetails = this.findViewById(R.id.descriptionBuyReceipt);
                String descriptionBuyReceiptOrigin = GcmReceiptUtils.getDescriptionBuyDeniedReceipt(getContext(), receipt);
                if(infoBuyDeniedDetails != null && !TextUtils.isEmpty(descriptionBuyReceiptOrigin)) {
                    infoBuyDeniedDetails.setVisibility(VISIBLE);
                    infoBuyDeniedDetails.setText(descriptionBuyReceiptOrigin);
                }
            } else if(GcmReceiptUtils.isBuyReverseReceipt(receipt)) {
                this.infoBuyReverse.setVisibility(VISIBLE);
            }
        }
    }
}
