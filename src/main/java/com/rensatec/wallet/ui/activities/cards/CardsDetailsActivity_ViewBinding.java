/*
 * Connects the card details layout to CardsDetailsActivity by storing twenty views in the
 * activity's fields. It also attaches debounced click listeners to ten views, each forwarding to
 * one activity handler. The more-transactions button is the one listener that chooses between two
 * handlers, based on the list size at the moment of the tap. unbind clears all twenty fields and
 * detaches all ten listeners, and may run only once.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.ActivateComponent;
import com.rensatec.wallet.ui.components.CardTopComponent;
import com.rensatec.wallet.ui.components.InfoButtonComponent;
import com.rensatec.wallet.ui.components.OnOffCardCardViewComponent;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.TransactionListViewComponent;

public class CardsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind treats null as bindings already cleared.
   */
  public CardsDetailsActivity target;

  /**
   * Each of these view fields exists only so that unbind can remove the listener it attached.
   */
  public View callBBVAButtonView;

  public View cardLinkButtonView;

  public View unSubscribeComponentView;

  public View assignPinComponentView;

  public View changePinComponentView;

  public View moreTransactionsButtonView;

  public View seeDetailsCardComponentView;

  public View copyPanComponentView;

  /**
   * The activate button and the block-component call button have no activity field; only their
   * views are kept here, for unbinding.
   */
  public View activateButtonView;

  public View blockComponentCallBBVAButtonView;

  @UiThread
  public CardsDetailsActivity_ViewBinding(CardsDetailsActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardsDetailsActivity_ViewBinding(final CardsDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an ID is absent from the layout or the view has a different type,
    // so the layout must contain every view listed here.
    target.cardTopComponent = Utils.findRequiredViewAsType(source, R.id.cardTopComponent, "field 'cardTopComponent'", CardTopComponent.class);
    target.activateCardView = Utils.findRequiredViewAsType(source, R.id.activateView, "field 'activateCardView'", CardView.class);
    target.activateCardComponent = Utils.findRequiredViewAsType(source, R.id.activateCardComponent, "field 'activateCardComponent'", ActivateComponent.class);
    target.cardViewLink = Utils.findRequiredViewAsType(source, R.id.cardViewLink, "field 'cardViewLink'", CardView.class);
    target.cardLinkLayout = Utils.findRequiredViewAsType(source, R.id.cardLinkLayout, "field 'cardLinkLayout'", LinearLayout.class);
    target.cardNoLinkLayout = Utils.findRequiredViewAsType(source, R.id.cardNoLinkLayout, "field 'cardNoLinkLayout'", LinearLayout.class);
    // Each clickable view follows the same steps: find it, cast it into the activity field, keep
    // it for unbind, then attach a debouncing listener that calls the handler.
    view = Utils.findRequiredView(source, R.id.callBBVAButton, "field 'callBBVAButton' and method 'onCallBBVAButtonClick'");
    target.callBBVAButton = Utils.castView(view, R.id.callBBVAButton, "field 'callBBVAButton'", Button.class);
    callBBVAButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallBBVAButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardLinkButton, "field 'cardLinkButton' and method 'onCardLinkButtonChangeClick'");
    target.cardLinkButton = Utils.castView(view, R.id.cardLinkButton, "field 'cardLinkButton'", Button.class);
    cardLinkButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardLinkButtonChangeClick();
      }
    });
    target.descriptionLinkText = Utils.findRequiredViewAsType(source, R.id.descriptionLinkText, "field 'descriptionLinkText'", TextInfoComponent.class);
    target.moreTractionsView = Utils.findRequiredViewAsType(source, R.id.moreTractionsView, "field 'moreTractionsView'", CardView.class);
    target.transactionsListViewComponent = Utils.findRequiredViewAsType(source, R.id.transactionsListViewComponent, "field 'transactionsListViewComponent'", TransactionListViewComponent.class);
    // The view with ID unsubcribeCardComponent is stored as unSubscribeComponent, and its taps go
    // to onSubscribeCardClick.
    view = Utils.findRequiredView(source, R.id.unsubcribeCardComponent, "field 'unSubscribeComponent' and method 'onSubscribeCardClick'");
    target.unSubscribeComponent = Utils.castView(view, R.id.unsubcribeCardComponent, "field 'unSubscribeComponent'", InfoButtonComponent.class);
    unSubscribeComponentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.assignPinComponent, "field 'assignPinComponent' and method 'onAssignPinComponentClick'");
    target.assignPinComponent = Utils.castView(view, R.id.assignPinComponent, "field 'assignPinComponent'", InfoButtonComponent.class);
    assignPinComponentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssignPinComponentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.changePinComponent, "field 'changePinComponent' and method 'onChangePinClick'");
    target.changePinComponent = Utils.castView(view, R.id.changePinComponent, "field 'changePinComponent'", InfoButtonComponent.class);
    changePinComponentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePinClick();
      }
    });
    target.onOffCardComponent = Utils.findRequiredViewAsType(source, R.id.onOffCardComponent, "field 'onOffCardComponent'", OnOffCardCardViewComponent.class);
    view = Utils.findRequiredView(source, R.id.moreTransactionsButton, "field 'moreTransactionsButton' and method 'onClickMoreTransactionsButton'");
    target.moreTransactionsButton = Utils.castView(view, R.id.moreTransactionsButton, "field 'moreTransactionsButton'", Button.class);
    moreTransactionsButtonView = view;
    // transactionsListViewComponent is read at tap time, not at bind time. For example, a count of
    // 0 calls onSearchTransactionsClick, and a count of 5 calls onTransactionsClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // With no transactions loaded yet, open the search instead of the list
        if (target.transactionsListViewComponent.getCount() == 0) {
          target.onSearchTransactionsClick();
        } else {
          target.onTransactionsClick();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.seeCardDetailsComponent, "field 'seeDetailsCardComponent' and method 'onSeeCardDetails'");
    target.seeDetailsCardComponent = Utils.castView(view, R.id.seeCardDetailsComponent, "field 'seeDetailsCardComponent'", InfoButtonComponent.class);
    seeDetailsCardComponentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeCardDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyPanComponent, "field 'copyPanComponent' and method 'onCopyPanClick'");
    target.copyPanComponent = Utils.castView(view, R.id.copyPanComponent, "field 'copyPanComponent'", InfoButtonComponent.class);
    copyPanComponentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyPanClick();
      }
    });
    target.moreOptionsTitleTextView = Utils.findRequiredViewAsType(source, R.id.moreOptionsTitleTextView, "field 'moreOptionsTitleTextView'", TextView.class);
    target.mensageOptioncvv = Utils.findRequiredViewAsType(source, R.id.mensageOptioncvv, "field 'mensageOptioncvv'", TextView.class);
    // Only the click handler is bound here; the activity gets no field for this button.
    view = Utils.findRequiredView(source, R.id.activateButton, "method 'onActivateCardClick'");
    activateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivateCardClick();
      }
    });
    // Likewise bound only for its click, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.blockComponentCallBBVAButton, "method 'onBlockComponentCallBBVAButtonClick'");
    blockComponentCallBBVAButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockComponentCallBBVAButtonClick();
      }
    });
  }

  /**
   * Throws IllegalStateException if called again after the bindings are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    CardsDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field that the constructor filled, so the activity no longer holds views
    // from the layout.
    target.cardTopComponent = null;
    target.activateCardView = null;
    target.activateCardComponent = null;
    target.cardViewLink = null;
    target.cardLinkLayout = null;
    target.cardNoLinkLayout = null;
    target.callBBVAButton = null;
    target.cardLinkButton = null;
    target.descriptionLinkText = null;
    target.moreTractionsView = null;
    target.transactionsListViewComponent = null;
    target.unSubscribeComponent = null;
    target.assignPinComponent = null;
    target.changePinComponent = null;
    target.onOffCardComponent = null;
    target.moreTransactionsButton = null;
    target.seeDetailsCardComponent = null;
    target.copyPanComponent = null;
    target.moreOptionsTitleTextView = null;
    target.mensageOptioncvv = null;

    // Removing each listener first breaks the link from the view back to the activity through the
    // anonymous listener. Each kept view reference is then dropped.
    callBBVAButtonView.setOnClickListener(null);
    callBBVAButtonView = null;
    cardLinkButtonView.setOnClickListener(null);
    cardLinkButtonView = null;
    unSubscribeComponentView.setOnClickListener(null);
    unSubscribeComponentView = null;
    assignPinComponentView.setOnClickListener(null);
    assignPinComponentView = null;
    changePinComponentView.setOnClickListener(null);
    changePinComponentView = null;
    moreTransactionsButtonView.setOnClickListener(null);
    moreTransactionsButtonView = null;
    seeDetailsCardComponentView.setOnClickListener(null);
    seeDetailsCardComponentView = null;
    copyPanComponentView.setOnClickListener(null);
    copyPanComponentView = null;
    activateButtonView.setOnClickListener(null);
    activateButtonView = null;
    blockComponentCallBBVAButtonView.setOnClickListener(null);
    blockComponentCallBBVAButtonView = null;
  }
}
