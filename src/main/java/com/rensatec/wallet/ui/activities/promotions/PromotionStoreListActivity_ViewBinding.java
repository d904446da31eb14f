/*
 * Binds the single recycler view of PromotionStoreListActivity by id, from the window's decor view
 * or a given root. unbind nulls that field and the target, and a second call throws
 * IllegalStateException.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class PromotionStoreListActivity_ViewBinding implements Unbinder {
  public PromotionStoreListActivity target;

  @UiThread
  public PromotionStoreListActivity_ViewBinding(PromotionStoreListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionStoreListActivity_ViewBinding(PromotionStoreListActivity target, View source) {
    this.target = target;

    // This lookup fails when the layout has no RecyclerView with this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionStoreListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
