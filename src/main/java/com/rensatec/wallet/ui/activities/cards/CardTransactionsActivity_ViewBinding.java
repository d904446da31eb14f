/*
 * Binding class that ButterKnife uses for CardTransactionsActivity: it assigns the transactions
 * list view to currentItem by id, and unbind sets it back to null once, throwing on any repeat
 * call. The one-argument constructor searches the window's decor view, so the content layout must
 * already be set.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.items.CardTransactionsListItem;

public class CardTransactionsActivity_ViewBinding implements Unbinder {
    public CardTransactionsActivity target;

    @UiThread
    public CardTransactionsActivity_ViewBinding(CardTransactionsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardTransactionsActivity_ViewBinding(CardTransactionsActivity target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not a CardTransactionsListItem.
        target.currentItem = Utils.findRequiredViewAsType(source, R.id.cardTransactionsItemComponent, "field 'currentItem'", CardTransactionsListItem.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardTransactionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currentItem = null;
    }
}
