/*
 * Connects CardsLinkActivity's view fields to views found under a source view, and sends continue
 * button clicks through a debouncing listener to onContinueButtonClick; unbind undoes all of this
 * once.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.CardsViewPagerComponent;

public class CardsLinkActivity_ViewBinding implements Unbinder {
  public CardsLinkActivity target;

  public View continueView;

  @UiThread
  public CardsLinkActivity_ViewBinding(CardsLinkActivity target) {
    // Uses the activity window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardsLinkActivity_ViewBinding(final CardsLinkActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup uses the required variants, so a layout missing one of these ids, or holding a
    // view of another type, fails at bind time instead of leaving a null field.
    target.scrollParentLayout = Utils.findRequiredViewAsType(source, R.id.scrollParentLayout, "field 'scrollParentLayout'", ScrollView.class);
    target.cardsViewPager = Utils.findRequiredViewAsType(source, R.id.cardsViewPagerComponent, "field 'cardsViewPager'", CardsViewPagerComponent.class);
    target.selectCardTextView = Utils.findRequiredViewAsType(source, R.id.selectCardTextView, "field 'selectCardTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueButtonClick'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    // Kept so unbind can remove the click listener after the activity's field has been cleared.
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardsLinkActivity target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollParentLayout = null;
    target.cardsViewPager = null;
    target.selectCardTextView = null;
    target.continueButton = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
