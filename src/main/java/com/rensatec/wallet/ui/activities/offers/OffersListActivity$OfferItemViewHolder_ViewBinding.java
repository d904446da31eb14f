/*
 * Makes a tap on either the card view or the redeem-points button of one offer row call the
 * holder's onContentLayoutClickAction, which opens that offer's details. The constructor finds
 * each view in the row, keeps a reference to it and installs a listener. unbind later clears those
 * listeners and references, and can run only once.
 */
package com.rensatec.wallet.ui.activities.offers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class OffersListActivity$OfferItemViewHolder_ViewBinding implements Unbinder {
    public OffersListActivity.OfferItemViewHolder target;

    public View cardView;

    public View redeemPointsButton;

    @UiThread
    public OffersListActivity$OfferItemViewHolder_ViewBinding(final OffersListActivity.OfferItemViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the row has no view with this id, and the description string
        // names the method in that error.
        view = Utils.findRequiredView(source, R.id.cardView, "method 'onContentLayoutClickAction'");
        cardView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap opens the details screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContentLayoutClickAction();
            }
        });
        // The button goes to the same handler as the card, so both open the same details screen.
        view = Utils.findRequiredView(source, R.id.redeemPointsButton, "method 'onContentLayoutClickAction'");
        redeemPointsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContentLayoutClickAction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OffersListActivity.OfferItemViewHolder target = this.target;
        // A second call fails here, before any listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners drops the anonymous classes that still hold the holder.
        cardView.setOnClickListener(null);
        cardView = null;
        redeemPointsButton.setOnClickListener(null);
        redeemPointsButton = null;
    }
}
