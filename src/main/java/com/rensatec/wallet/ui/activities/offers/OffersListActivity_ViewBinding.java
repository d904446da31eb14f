/*
 * Fills the activity's six view fields from its layout and clears them again. The one-argument
 * constructor searches from the window's decor view, so the activity's content view must already
 * be set when it runs. Each lookup requires the id to be present and checks the view's class.
 * unbind sets the same fields to null and throws if called a second time. After that, any code in
 * the activity that reads these fields will find null.
 */
package com.rensatec.wallet.ui.activities.offers;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class OffersListActivity_ViewBinding implements Unbinder {
    public OffersListActivity target;

    @UiThread
    public OffersListActivity_ViewBinding(OffersListActivity target) {
        // The decor view is the root of the whole window, so an id anywhere in the activity layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OffersListActivity_ViewBinding(OffersListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field, when the id is missing or the view is
        // not an instance of the given class. For example, a plain view under
        // textInfoPointsBalance that is not a TextViewNative would fail here.
        target.offersRecyclerView = Utils.findRequiredViewAsType(source, R.id.offersRecyclerView, "field 'offersRecyclerView'", RecyclerView.class);
        target.pointsBalanceContainer = Utils.findRequiredViewAsType(source, R.id.pointsBalanceContainer, "field 'pointsBalanceContainer'", LinearLayout.class);
        target.textInfoPointsBalance = Utils.findRequiredViewAsType(source, R.id.textInfoPointsBalance, "field 'textInfoPointsBalance'", TextViewNative.class);
        target.textInfoPointsBalanceToExpired = Utils.findRequiredViewAsType(source, R.id.textInfoPointsBalanceToExpired, "field 'textInfoPointsBalanceToExpired'", TextViewNative.class);
        target.noOffersLinearLayout = Utils.findRequiredViewAsType(source, R.id.noOffersLinearLayout, "field 'noOffersLinearLayout'", LinearLayout.class);
        target.layoutOffersPointsHeader = Utils.findRequiredViewAsType(source, R.id.layoutOffersPointsHeader, "field 'layoutOffersPointsHeader'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OffersListActivity target = this.target;
        // A repeated unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // No listeners were attached here, so clearing the fields is the only cleanup needed.
        target.offersRecyclerView = null;
        target.pointsBalanceContainer = null;
        target.textInfoPointsBalance = null;
        target.textInfoPointsBalanceToExpired = null;
        target.noOffersLinearLayout = null;
        target.layoutOffersPointsHeader = null;
    }
}
