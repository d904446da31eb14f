/*
 * Binds a CardLinkComponent's link text and card layout fields and wires its change button to the
 * component's listener, undoing both on unbind. ButterKnife.bind(target) finds this class by name
 * and uses the component itself as the view root.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class CardLinkComponent_ViewBinding implements Unbinder {
  public CardLinkComponent target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  public View changeLinkButton;

  @UiThread
  public CardLinkComponent_ViewBinding(CardLinkComponent target) {
    this(target, target);
  }

  @UiThread
  public CardLinkComponent_ViewBinding(final CardLinkComponent target, View source) {
    this.target = target;

    target.linkModeTextView = Utils.findRequiredViewAsType(source, R.id.linkModeText, "field 'linkModeTextView'", TextView.class);
    target.cardsLinkedLayout = Utils.findRequiredViewAsType(source, R.id.cardsLinkedLayout, "field 'cardsLinkedLayout'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.changeLinkButton, "method 'onChangeLinkButtonClickAction'");
    changeLinkButton = view;
    // DebouncingOnClickListener from ButterKnife filters rapid repeated clicks, so a quick double
    // tap does not call the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener is read at click time, so it can be set or replaced after binding; with
        // none set, the click does nothing.
        CardLinkComponent.OnCardLinkChangeListener changeListener = target.changeListener;
        if (changeListener != null) {
          changeListener.onCardLinkButtonChangeClick();
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardLinkComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkModeTextView = null;
    target.cardsLinkedLayout = null;

    // The click listener is removed, but the component's changeListener field is left as it was.
    changeLinkButton.setOnClickListener(null);
    changeLinkButton = null;
  }
}
