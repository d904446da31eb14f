/*
 * Connects a PromotionHolder to its seven views and disconnects them, as ButterKnife's Unbinder.
 * The constructor assigns each holder field through a required, type-checked lookup in the given
 * view. unbind() drops the holder reference and then nulls the same seven fields. The binding is
 * single-use: after unbind() it cannot be reused, and a second call throws.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionHolder_ViewBinding implements Unbinder {
    public PromotionHolder holder;

    @UiThread
    public PromotionHolder_ViewBinding(PromotionHolder holder, View view) {
        this.holder = holder;

        // Each lookup throws if the id is absent or its view is not the expected class. The string
        // argument names the field in that error.
        holder.promotionParent = Utils.findRequiredViewAsType(view, R.id.promotionParent, "field 'promotionParent'", CardView.class);
        holder.promotionImage = Utils.findRequiredViewAsType(view, R.id.promotionImage, "field 'promotionImage'", ImageView.class);
        holder.promotionName = Utils.findRequiredViewAsType(view, R.id.promotionName, "field 'promotionName'", TextViewNative.class);
        holder.validationDate = Utils.findRequiredViewAsType(view, R.id.validationDate, "field 'validationDate'", TextViewNative.class);
        holder.typeLabel = Utils.findRequiredViewAsType(view, R.id.typeLabel, "field 'typeLabel'", TextViewNative.class);
        holder.typeName = Utils.findRequiredViewAsType(view, R.id.typeName, "field 'typeName'", TextViewNative.class);
        holder.promotionDistance = Utils.findRequiredViewAsType(view, R.id.promotionDistance, "field 'promotionDistance'", TextViewNative.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionHolder holder = this.holder;
        // Guards against a repeated unbind(), because holder became null on the first call.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later call takes the exception path above.
        this.holder = null;

        // Nulling the holder's fields lets the views be released while the holder object itself
        // may still be referenced elsewhere.
        holder.promotionParent = null;
        holder.promotionImage = null;
        holder.promotionName = null;
        holder.validationDate = null;
        holder.typeLabel = null;
        holder.typeName = null;
        holder.promotionDistance = null;
    }
}
