/*
 * Binds the parent layout of the accepted-offer screen so that a debounced click returns to the
 * offers list. unbind removes that listener and drops the target.
 */
package com.rensatec.wallet.ui.activities.offers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class OfferAcceptedActivity_ViewBinding implements Unbinder {
  public OfferAcceptedActivity target;

  public View parentLayoutView;

  @UiThread
  public OfferAcceptedActivity_ViewBinding(OfferAcceptedActivity target) {
    // With no source view given, the window's decor view is the root used to search for the bound
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferAcceptedActivity_ViewBinding(final OfferAcceptedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no parentLayout view.
    view = Utils.findRequiredView(source, R.id.parentLayout, "method 'parentLayoutActionClick'");
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.returnToOffersList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}
