/*
 * Wires a PromotionLegalConditionsComponent to its layout. The constructor looks up three required
 * views by id and stores them in the target's fields. It attaches debounced click listeners that
 * forward taps on the link and on the more button to the target's handlers. unbind may run once
 * after construction; it clears the target's fields and detaches both listeners.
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

public class PromotionLegalConditionsComponent_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public PromotionLegalConditionsComponent target;

  /**
   * Kept apart from the target's field so unbind can still remove the listener after the target
   * fields are nulled.
   */
  public View legalConditionsLinkView;

  public View moreBtnView;

  @UiThread
  public PromotionLegalConditionsComponent_ViewBinding(PromotionLegalConditionsComponent target) {
    // The component is its own view root, so every lookup searches its own hierarchy.
    this(target, target);
  }

  @UiThread
  public PromotionLegalConditionsComponent_ViewBinding(final PromotionLegalConditionsComponent target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing, with a message naming both the field and the click method.
    view = Utils.findRequiredView(source, R.id.legalConditionsLink, "field 'legalConditionsLink' and method 'onTermsLinkClick'");
    target.legalConditionsLink = Utils.castView(view, R.id.legalConditionsLink, "field 'legalConditionsLink'", TextViewNative.class);
    legalConditionsLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTermsLinkClick();
      }
    });
    target.legalConditions = Utils.findRequiredViewAsType(source, R.id.legalConditions, "field 'legalConditions'", TextViewNative.class);
    view = Utils.findRequiredView(source, R.id.moreBtn, "field 'moreBtn' and method 'onMoreClickBtn'");
    target.moreBtn = Utils.castView(view, R.id.moreBtn, "field 'moreBtn'", TextViewNative.class);
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreClickBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionLegalConditionsComponent target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.legalConditionsLink = null;
    target.legalConditions = null;
    target.moreBtn = null;

    // Listeners are removed through the saved views because the target fields were already cleared
    // above.
    legalConditionsLinkView.setOnClickListener(null);
    legalConditionsLinkView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
