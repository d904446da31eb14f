/*
 * Connects the map activity's annotated fields and click handlers to the views of its layout;
 * ButterKnife.bind in initializeUI creates it. The constructor looks up the two text views and
 * both location buttons, failing if any is missing, and gives each button a debounced listener
 * that calls the matching activity method. unbind undoes this and may run only once.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionStoreMapActivity_ViewBinding implements Unbinder {
  public PromotionStoreMapActivity target;

  public View userLocationView;

  public View storeLocationView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  @UiThread
  public PromotionStoreMapActivity_ViewBinding(PromotionStoreMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionStoreMapActivity_ViewBinding(final PromotionStoreMapActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails on a missing id or a view of another type, so layout changes must keep these ids and
    // types.
    target.storeNameOutputText = Utils.findRequiredViewAsType(source, R.id.storeNameOutputText, "field 'storeNameOutputText'", TextViewNative.class);
    target.storeLocationOutputText = Utils.findRequiredViewAsType(source, R.id.storeLocationOutputText, "field 'storeLocationOutputText'", TextViewNative.class);
    view = Utils.findRequiredView(source, R.id.imageShowUserLocation, "method 'onImageShowUserLocationClick'");
    userLocationView = view;
    // The debouncing listener drops rapid repeated taps, so a double tap triggers a single camera
    // move.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageShowUserLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageShowStoreLocation, "method 'onImageShowStoreLocationClick'");
    storeLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageShowStoreLocationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionStoreMapActivity target = this.target;
    // A second unbind throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeNameOutputText = null;
    target.storeLocationOutputText = null;

    // Clearing the listeners releases their references to the activity along with the held views.
    userLocationView.setOnClickListener(null);
    userLocationView = null;
    storeLocationView.setOnClickListener(null);
    storeLocationView = null;
  }
}
