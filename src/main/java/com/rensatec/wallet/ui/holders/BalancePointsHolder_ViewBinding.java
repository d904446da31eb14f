/*
 * Wires a BalancePointsHolder to its views and later releases them, implementing ButterKnife's
 * Unbinder. The constructor assigns each holder field from a required lookup in the given view.
 * unbind() nulls those fields again and may run only once per binding.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class BalancePointsHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind(); unbind() uses it to detect a repeated
     * call.
     */
    public BalancePointsHolder holder;

    @UiThread
    public BalancePointsHolder_ViewBinding(BalancePointsHolder holder, View view) {
        this.holder = holder;

        // findRequiredViewAsType throws if the id is absent or the view is not a LinearLayout, so
        // a layout mismatch fails at bind time.
        holder.pointsBalanceContainer = Utils.findRequiredViewAsType(view, R.id.pointsBalanceContainer, "field 'pointsBalanceContainer'", LinearLayout.class);
        holder.textInfoPointsBalance = Utils.findRequiredViewAsType(view, R.id.textInfoPointsBalance, "field 'textInfoPointsBalance'", TextViewNative.class);
        holder.textInfoPointsBalanceToExpired = Utils.findRequiredViewAsType(view, R.id.textInfoPointsBalanceToExpired, "field 'textInfoPointsBalanceToExpired'", TextViewNative.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BalancePointsHolder holder = this.holder;
        // A second unbind() finds holder already null and throws instead of silently doing
        // nothing.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the fields marks this binding as spent.
        this.holder = null;

        holder.pointsBalanceContainer = null;
        holder.textInfoPointsBalance = null;
        holder.textInfoPointsBalanceToExpired = null;

    }
}
