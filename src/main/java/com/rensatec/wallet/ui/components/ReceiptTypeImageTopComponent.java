/*
 * Shows an image at the top of a receipt only for buy receipts. init inflates the layout into this
 * view and binds the image field through ButterKnife. setData then reveals the image when
 * GcmReceiptUtils classifies the receipt as a buy.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.model.Receipt;

public class ReceiptTypeImageTopComponent extends LinearLayout {

    @BindView(R.id.buyAndReturnImageView)
    public ImageView buyAndReturnImageView;

    public Unbinder binder;

    public ReceiptTypeImageTopComponent(Context context) {
        super(context);
        init();
    }


    public ReceiptTypeImageTopComponent (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_receipt_image_top, this, true);
        // Binding right after inflation lets setData use the image field without waiting for an
        // attach.
        binder = ButterKnife.bind(this);
    }

    /**
     * A null or non-buy receipt leaves the image's visibility as the layout set it.
     */
    public void setData(Receipt receipt){
        if(receipt != null){
            if(GcmReceiptUtils.isBuyReceipt(receipt)) {
                this.buyAndReturnImageView.setVisibility(VISIBLE);
            }
        }
    }
}
