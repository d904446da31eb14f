/*
 * Binding class that ButterKnife.bind(activity) uses for CardInformationActivity: it looks up the
 * header view and the three detail views by id and stores them in the activity's public fields,
 * and unbind clears them again. The one-argument constructor searches the window's decor view, so
 * the content layout must already be set when binding runs.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.CardTopComponent;
import com.rensatec.wallet.ui.components.DetailInformationComponent;

public class CardInformationActivity_ViewBinding implements Unbinder {
    public CardInformationActivity target;

    @UiThread
    public CardInformationActivity_ViewBinding(CardInformationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardInformationActivity_ViewBinding(CardInformationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the id is absent or the view
        // is not of the expected class.
        target.cardTopComponent = Utils.findRequiredViewAsType(source, R.id.cardTopComponent, "field 'cardTopComponent'", CardTopComponent.class);
        target.component1 = Utils.findRequiredViewAsType(source, R.id.component1Component, "field 'component1'", DetailInformationComponent.class);
        target.component2 = Utils.findRequiredViewAsType(source, R.id.component2Component, "field 'component2'", DetailInformationComponent.class);
        target.component3 = Utils.findRequiredViewAsType(source, R.id.component3Component, "field 'component3'", DetailInformationComponent.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardInformationActivity target = this.target;
        // target is nulled right after this check, so only the first unbind succeeds and every
        // later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardTopComponent = null;
        target.component1 = null;
        target.component2 = null;
        target.component3 = null;
    }
}
