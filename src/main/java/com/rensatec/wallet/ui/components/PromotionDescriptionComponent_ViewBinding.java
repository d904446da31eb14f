/*
 * Connects PromotionDescriptionComponent to its views. It looks up description and moreBtn in the
 * source view, assigns them to the component's fields, and routes clicks on moreBtn to
 * onMoreClickBtn through a debouncing listener. unbind reverses this and can run only once.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionDescriptionComponent_ViewBinding implements Unbinder {
    public PromotionDescriptionComponent target;

    public View moreBtnView;

    /**
     * Uses the component itself as the view to search.
     */
    @UiThread
    public PromotionDescriptionComponent_ViewBinding(PromotionDescriptionComponent target) {
        this(target, target);
    }

    @UiThread
    public PromotionDescriptionComponent_ViewBinding(final PromotionDescriptionComponent target,
                                                     View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is absent or the view has another type.
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextViewNative.class);
        view = Utils.findRequiredView(source, R.id.moreBtn, "field 'moreBtn' and method 'onMoreClickBtn'");
        target.moreBtn = Utils.castView(view, R.id.moreBtn, "field 'moreBtn'", TextViewNative.class);
        moreBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClickBtn();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionDescriptionComponent target = this.target;
        if (target == null) {
            // A second unbind throws, since target is cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.description = null;
            target.moreBtn = null;

            // moreBtnView is kept so its click listener can be removed here.
            moreBtnView.setOnClickListener(null);
            this.moreBtnView = null;
        }
    }
}
