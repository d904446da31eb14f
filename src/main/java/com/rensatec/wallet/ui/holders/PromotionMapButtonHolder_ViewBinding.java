/*
 * Binds and releases the one CardView field of a PromotionMapButtonHolder. The constructor
 * performs the lookup, and unbind() clears it and works once only.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class PromotionMapButtonHolder_ViewBinding implements Unbinder {
    public PromotionMapButtonHolder holder;

    @UiThread
    public PromotionMapButtonHolder_ViewBinding(PromotionMapButtonHolder holder, View view) {
        this.holder = holder;
        // The lookup throws when goToMapCard is missing or is not a CardView.
        holder.goToMapCard = Utils.findRequiredViewAsType(view, R.id.goToMapCard, "field 'goToMapCard'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionMapButtonHolder holder = this.holder;
        // A null holder means unbind() already ran, so a repeat call throws IllegalStateException.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        holder.goToMapCard = null;
    }
}
