/*
 * Connects PromotionDetailActivity to its layout. The constructor looks up each view by id under
 * the window's decor view or a given root and assigns it to the activity's public fields. It also
 * attaches click listeners that call onViewPlacesClicked and onCallClickBtn. unbind reverses this
 * by nulling the fields and removing the listeners, and it may succeed only once.
 */
package com.rensatec.wallet.ui.activities.promotions;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.PromotionDescriptionComponent;
import com.rensatec.wallet.ui.components.PromotionHeaderComponent;
import com.rensatec.wallet.ui.components.PromotionLegalConditionsComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  public PromotionDetailActivity target;

  /**
   * viewPlacesButton and callBBVAButton are held here only so unbind can detach their listeners,
   * because the activity keeps no field for either.
   */
  public View viewPlacesButton;

  public View callBBVAButton;

  @UiThread
  public PromotionDetailActivity_ViewBinding(PromotionDetailActivity target) {
    // The decor view is used as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionDetailActivity_ViewBinding(final PromotionDetailActivity target, View source) {
    this.target = target;

    View view;
    target.promotionHeaderComponent = Utils.findRequiredViewAsType(source, R.id.promotionHeaderComponent, "field 'promotionHeaderComponent'", PromotionHeaderComponent.class);
    target.promotionDescriptionComponent = Utils.findRequiredViewAsType(source, R.id.promotionDescriptionComponent, "field 'promotionDescriptionComponent'", PromotionDescriptionComponent.class);
    target.promotionLegalConditions = Utils.findRequiredViewAsType(source, R.id.promotionLegalConditions, "field 'promotionLegalConditions'", PromotionLegalConditionsComponent.class);
    target.callBBVAText = Utils.findRequiredViewAsType(source, R.id.callBBVAText, "field 'callBBVAText'", TextViewNative.class);
    view = Utils.findRequiredView(source, R.id.viewPlacesButton, "field 'viewPlacesButton' and method 'onViewPlacesClicked'");
    // Checks that the view is a TextViewNative without keeping the cast result; the stored field
    // stays a plain View.
    Utils.castView(view, R.id.viewPlacesButton, "field 'viewPlacesButton'", TextViewNative.class);
    viewPlacesButton = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so one quick double tap does
    // not start the store list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPlacesClicked();
      }
    });
    target.containerViewPlaces = Utils.findRequiredViewAsType(source, R.id.containerViewPlaces, "field 'containerViewPlaces'", CardView.class);
    view = Utils.findRequiredView(source, R.id.callBBVAButton, "method 'onCallClickBtn'");
    callBBVAButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClickBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionDetailActivity target = this.target;
    // A second unbind throws instead of passing silently, because the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promotionHeaderComponent = null;
    target.promotionDescriptionComponent = null;
    target.promotionLegalConditions = null;
    target.callBBVAText = null;
    target.containerViewPlaces = null;

    viewPlacesButton.setOnClickListener(null);
    viewPlacesButton = null;
    callBBVAButton.setOnClickListener(null);
    callBBVAButton = null;
  }
}
