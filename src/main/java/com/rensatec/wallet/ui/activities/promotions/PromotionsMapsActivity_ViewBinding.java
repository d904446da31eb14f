/*
 * Binds the activity's recyclerView field to the view with id recyclerView found under a root
 * view, and sets it back to null on unbind; a second unbind throws.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class PromotionsMapsActivity_ViewBinding implements Unbinder {
    public PromotionsMapsActivity activity;

    @UiThread
    public PromotionsMapsActivity_ViewBinding(PromotionsMapsActivity target) {
        // Uses the window's decor view as root, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PromotionsMapsActivity_ViewBinding(PromotionsMapsActivity target, View source) {
        this.activity = target;

        // findRequiredViewAsType throws if the view is missing or of another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionsMapsActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.recyclerView = null;
    }
}
