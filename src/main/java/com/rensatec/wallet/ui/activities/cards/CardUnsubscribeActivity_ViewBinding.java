/*
 * Looks up the views of the card unsubscribe screen, stores them in CardUnsubscribeActivity's
 * fields and sends taps on the unsubscribe button to onUnsubscribeButtonClick. Every lookup is
 * required, so a missing ID or a wrong view type throws while binding. unbind undoes all of this
 * exactly once.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

import java.util.Objects;

public class CardUnsubscribeActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which uses null as its marker for
   * already-cleared bindings.
   */
  public CardUnsubscribeActivity target;

  /**
   * Kept only so that unbind can detach the click listener; the button itself is not stored on the
   * activity.
   */
  public View unsubscribeButtonView;

  @UiThread
  public CardUnsubscribeActivity_ViewBinding(CardUnsubscribeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardUnsubscribeActivity_ViewBinding(final CardUnsubscribeActivity target, View source) {
    this.target = target;

    View view;
    // The lookup and cast still check that the view exists and is a Button, even though no
    // activity field receives it.
    view = Utils.findRequiredView(source, R.id.unsubscribeCardButton, "field 'unsubscribeButton' and method 'onUnsubscribeButtonClick'");
    Utils.castView(view, R.id.unsubscribeCardButton, "field 'unsubscribeButton'", Button.class);
    Objects.requireNonNull(target);
    unsubscribeButtonView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not start the
    // unsubscribe operation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnsubscribeButtonClick();
      }
    });
    target.unsubscribeCardExplanationTitle = Utils.findRequiredViewAsType(source, R.id.unsubscribeCardExplanationTitle, "field 'unsubscribeCardExplanationTitle'", TextView.class);
    target.unsubscribeMobilePaymentExplanationTitle = Utils.findRequiredViewAsType(source, R.id.unsubscribeMobilePaymentExplanationTitle, "field 'unsubscribeMobilePaymentExplanationTitle'", TextView.class);
    target.unsubscribeCardExplanation = Utils.findRequiredViewAsType(source, R.id.unsubscribeCardExplanation, "field 'unsubscribeCardExplanation'", TextView.class);
    target.unsubscribeMobilePaymentExplanation = Utils.findRequiredViewAsType(source, R.id.unsubscribeMobilePaymentExplanation, "field 'unsubscribeMobilePaymentExplanation'", TextView.class);
    target.unsubscribeImage = Utils.findRequiredViewAsType(source, R.id.unsubscribeImage, "field 'unsubscribeImage'", ImageView.class);
  }

  /**
   * A second call throws IllegalStateException. Otherwise it clears the activity's view fields and
   * the button's listener, so neither side keeps the other reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    CardUnsubscribeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unsubscribeCardExplanationTitle = null;
    target.unsubscribeMobilePaymentExplanationTitle = null;
    target.unsubscribeCardExplanation = null;
    target.unsubscribeMobilePaymentExplanation = null;
    target.unsubscribeImage = null;

    unsubscribeButtonView.setOnClickListener(null);
    unsubscribeButtonView = null;
  }
}
