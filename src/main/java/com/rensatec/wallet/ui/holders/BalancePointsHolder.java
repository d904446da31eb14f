/*
 * Holds the views of one points-balance row in a RecyclerView. The constructor hands its item view
 * to ButterKnife, which fills the three annotated fields by resource id. The getters return those
 * same fields so an adapter can set text and visibility. The fields are null until binding has
 * run.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class BalancePointsHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textInfoPointsBalance)
    public TextViewNative textInfoPointsBalance;
    @BindView(R.id.pointsBalanceContainer)
    public LinearLayout pointsBalanceContainer;
    @BindView(R.id.textInfoPointsBalanceToExpired)
    public TextViewNative textInfoPointsBalanceToExpired;
    public BalancePointsHolder(View itemView) {
        super(itemView);
        // Binding must follow super(itemView). ButterKnife resolves
        // BalancePointsHolder_ViewBinding, which looks up each id inside itemView, so a layout
        // lacking any of the three ids fails here rather than later in the adapter.
        ButterKnife.bind(this, itemView);
    }

    public TextViewNative getInfoPointsBalance() {
        return textInfoPointsBalance;
    }

    public LinearLayout getPointsBalanceContainer() {
        return pointsBalanceContainer;
    }

    public TextViewNative getTextInfoPointsBalanceToExpired()
    {
        return textInfoPointsBalanceToExpired;
    }
}
