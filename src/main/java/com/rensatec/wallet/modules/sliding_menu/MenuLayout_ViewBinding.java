/*
 * Binds MenuLayout's profile header and tab fields to their views by id and clears them again. The
 * two-argument constructor looks up each id under source and casts it, and ButterKnife throws if a
 * view is missing or has the wrong type. The one-argument form uses the layout itself as the
 * source. unbind nulls every bound field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.rensatec.wallet.modules.sliding_menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.SlidingMenuComponent;
import com.rensatec.wallet.ui.components.SlidingMenuFooterComponent;
import com.rensatec.wallet.ui.components.SlidingMenuProfileComponent;

public class MenuLayout_ViewBinding implements Unbinder {
  public MenuLayout target;

  @UiThread
  public MenuLayout_ViewBinding(MenuLayout target) {
    this(target, target);
  }

  @UiThread
  public MenuLayout_ViewBinding(MenuLayout target, View source) {
    // The target is stored first so that unbind can later clear the same instance's fields.
    this.target = target;

    target.profileMenu = Utils.findRequiredViewAsType(source, R.id.profileMenu, "field 'profileMenu'", SlidingMenuProfileComponent.class);
    target.tabCardsComponent = Utils.findRequiredViewAsType(source, R.id.tabCards, "field 'tabCardsComponent'", SlidingMenuComponent.class);
    target.tabMobilePaymentComponent = Utils.findRequiredViewAsType(source, R.id.tabMobilePayment, "field 'tabMobilePaymentComponent'", SlidingMenuComponent.class);
    target.tabConfigurationComponent = Utils.findRequiredViewAsType(source, R.id.tabConfiguration, "field 'tabConfigurationComponent'", SlidingMenuComponent.class);
    target.tabHelpComponent = Utils.findRequiredViewAsType(source, R.id.tabHelp, "field 'tabHelpComponent'", SlidingMenuComponent.class);
    target.tabBBVAComponent = Utils.findRequiredViewAsType(source, R.id.tabBBVA, "field 'tabBBVAComponent'", SlidingMenuComponent.class);
    target.tabExitComponent = Utils.findRequiredViewAsType(source, R.id.tabExit, "field 'tabExitComponent'", SlidingMenuFooterComponent.class);
    target.tabLoginComponent = Utils.findRequiredViewAsType(source, R.id.tabLogin, "field 'tabLoginComponent'", SlidingMenuFooterComponent.class);
    target.tabRedeemComponent = Utils.findRequiredViewAsType(source, R.id.tabRedeem, "field 'tabRedeemComponent'", SlidingMenuComponent.class);
    target.tabPromotionsComponent = Utils.findRequiredViewAsType(source, R.id.tabPromotions, "field 'tabPromotionsComponent'", SlidingMenuComponent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, which is what makes a repeated unbind
    // fail at the check above.
    this.target = null;

    target.profileMenu = null;
    target.tabCardsComponent = null;
    target.tabMobilePaymentComponent = null;
    target.tabConfigurationComponent = null;
    target.tabHelpComponent = null;
    target.tabBBVAComponent = null;
    target.tabExitComponent = null;
    target.tabLoginComponent = null;
    target.tabRedeemComponent = null;
    target.tabPromotionsComponent = null;
  }
}
