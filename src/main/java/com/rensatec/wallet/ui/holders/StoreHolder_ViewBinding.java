/*
 * Assigns and later clears StoreHolder's two text view fields as a ButterKnife Unbinder.
 * Construction performs required lookups, and unbind() may be called only once.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class StoreHolder_ViewBinding implements Unbinder {
    public StoreHolder holder;

    @UiThread
    public StoreHolder_ViewBinding(StoreHolder holder, View view) {
        this.holder = holder;
        // Each lookup throws if the id is missing from the view or is not a TextViewNative.
        holder.storeNameOutputText = Utils.findRequiredViewAsType(view, R.id.storeNameOutputText, "field 'storeNameOutputText'", TextViewNative.class);
        holder.storeLocationOutputText = Utils.findRequiredViewAsType(view, R.id.storeLocationOutputText, "field 'storeLocationOutputText'", TextViewNative.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A copy is taken so the fields can still be cleared after the reference is dropped.
        StoreHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first makes any second unbind() hit the exception above.
        this.holder = null;
        holder.storeNameOutputText = null;
        holder.storeLocationOutputText = null;
    }
}
