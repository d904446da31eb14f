/*
 * Connects the rate dialog's exit, not now and rate buttons to its onClick method and later
 * disconnects them. Each button is looked up as a required view and given a debouncing listener
 * that forwards the clicked view, so onClick can switch on its id.
 */
package com.rensatec.wallet.ui.activities.alerts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class RateAppActivity_ViewBinding implements Unbinder {
  public RateAppActivity target;

  public View exitButtonView;

  public View notNowButtonView;

  public View rateButtonView;

  @UiThread
  public RateAppActivity_ViewBinding(RateAppActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RateAppActivity_ViewBinding(final RateAppActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the text names the method that needed it.
    view = Utils.findRequiredView(source, R.id.exitButton, "method 'onClick'");
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.notnowButton, "method 'onClick'");
    notNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rateButton, "method 'onClick'");
    rateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind throws; otherwise listeners and references are cleared so the views no
    // longer call into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
    notNowButtonView.setOnClickListener(null);
    notNowButtonView = null;
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
  }
}
