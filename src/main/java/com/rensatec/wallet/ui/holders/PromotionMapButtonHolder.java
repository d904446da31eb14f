/*
 * Holds the single card view of a "go to map" row in a RecyclerView, bound by ButterKnife in the
 * constructor and exposed through a getter.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensatec.bbvawalletco.R;

public class PromotionMapButtonHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.goToMapCard)
    public CardView goToMapCard;

    public PromotionMapButtonHolder(View itemView) {
        super(itemView);
        // Requires itemView's layout to contain goToMapCard as a CardView, otherwise binding
        // throws.
        ButterKnife.bind(this, itemView);
    }

    public CardView getGoToMapCard() {
        return goToMapCard;
    }
}
