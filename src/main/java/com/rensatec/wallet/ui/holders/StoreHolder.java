/*
 * Holds a store row's name and location text views in a RecyclerView. ButterKnife fills both
 * annotated fields in the constructor, and the two getters return them for an adapter to fill.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class StoreHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.storeNameOutputText)
    public TextViewNative storeNameOutputText;

    @BindView(R.id.storeLocationOutputText)
    public TextViewNative storeLocationOutputText;


    public StoreHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The getter names differ from the field names: this one returns storeLocationOutputText.
     */
    public TextViewNative getStoreLocationTextView() {
        return this.storeLocationOutputText;
    }

    public TextViewNative getStoreNameTextView() {
        return this.storeNameOutputText;
    }

}
