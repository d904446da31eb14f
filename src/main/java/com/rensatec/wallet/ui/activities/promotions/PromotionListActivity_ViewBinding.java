/*
 * Binds PromotionListActivity's four views by id, from the window's decor view or a given root,
 * into the activity's public fields. Each lookup requires the view to exist with the expected
 * type. unbind nulls those fields and clears the target, so the activity must not touch the views
 * afterwards. A second call to unbind throws IllegalStateException.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class PromotionListActivity_ViewBinding implements Unbinder {
  public PromotionListActivity target;

  @UiThread
  public PromotionListActivity_ViewBinding(PromotionListActivity target) {
    // The decor view is used as the root, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionListActivity_ViewBinding(PromotionListActivity target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressContainer, "field 'progressContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionListActivity target = this.target;
    // A null target means unbind already ran, since the target is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.swipeRefresh = null;
    target.progressContainer = null;
  }
}
