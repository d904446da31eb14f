/*
 * Connects OnOffCardCardViewComponent to its layout. It assigns switchInfoButton and routes
 * more-options clicks to onMoreOptionsClicked through a debouncing listener. unbind reverses both
 * and can succeed only once.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class OnOffCardCardViewComponent_ViewBinding implements Unbinder {
  public OnOffCardCardViewComponent target;

  public View moreOptionsView;

  @UiThread
  public OnOffCardCardViewComponent_ViewBinding(OnOffCardCardViewComponent target) {
    // The single-argument form looks the views up inside the target itself.
    this(target, target);
  }

  @UiThread
  public OnOffCardCardViewComponent_ViewBinding(final OnOffCardCardViewComponent target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the quoted field or method, when the id is missing from
    // source.
    target.switchInfoButton = Utils.findRequiredViewAsType(source, R.id.switchInfoButton, "field 'switchInfoButton'", InfoButtonComponent.class);
    view = Utils.findRequiredView(source, R.id.moreOptionsButton, "method 'onMoreOptionsClicked'");
    moreOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreOptionsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnOffCardCardViewComponent target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchInfoButton = null;

    moreOptionsView.setOnClickListener(null);
    moreOptionsView = null;
  }
}
