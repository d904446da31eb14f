/*
 * Connects PromotionHeaderComponent to its five views by looking each id up in the source view and
 * assigning it to the matching field. unbind clears those fields again and can run only once.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionHeaderComponent_ViewBinding implements Unbinder {
    public PromotionHeaderComponent target;

    /**
     * The component is its own source view.
     */
    @UiThread
    public PromotionHeaderComponent_ViewBinding(PromotionHeaderComponent target) {
        this(target, target);
    }

    @UiThread
    public PromotionHeaderComponent_ViewBinding(PromotionHeaderComponent target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested type.
        target.promotionImage = Utils.findRequiredViewAsType(source, R.id.promotionImage, "field 'promotionImage'", ImageView.class);
        target.promotionName = Utils.findRequiredViewAsType(source, R.id.promotionName, "field 'promotionName'", TextViewNative.class);
        target.validationDate = Utils.findRequiredViewAsType(source, R.id.validationDate, "field 'validationDate'", TextViewNative.class);
        target.typeLabel = Utils.findRequiredViewAsType(source, R.id.typeLabel, "field 'typeLabel'", TextViewNative.class);
        target.typeName = Utils.findRequiredViewAsType(source, R.id.typeName, "field 'typeName'", TextViewNative.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionHeaderComponent target = this.target;
        if (target == null) {
            // Thrown on a second unbind, as target is cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.promotionImage = null;
            target.promotionName = null;
            target.validationDate = null;
            target.typeLabel = null;
            target.typeName = null;
        }
    }

}
