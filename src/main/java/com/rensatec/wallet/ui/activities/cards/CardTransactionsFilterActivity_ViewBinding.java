/*
 * Binds the filter activity to its layout for ButterKnife. It finds each required view under a
 * root view, assigns it to the activity's field, and wires the clickable views to
 * selectInitialDate, selectFinalDate, showContentDateLayout, showContentAmountLayout, resetUI and
 * doFilter through DebouncingOnClickListener. It keeps the clickable views so that unbind can
 * detach their listeners and null the activity's fields. unbind works only once.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.DecimalEditTextComponent;

/**
 * Created when ButterKnife.bind(this) runs in initializeUI, and returned to the activity as its
 * Unbinder.
 */
public class CardTransactionsFilterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  public CardTransactionsFilterActivity target;

  /**
   * These six views are kept only so that unbind can remove their click listeners.
   */
  public View initialDateView;

  public View finalDateView;

  public View headerDateView;

  public View headerAmountView;

  public View clearButtonView;

  public View acceptButtonView;

  @UiThread
  public CardTransactionsFilterActivity_ViewBinding(CardTransactionsFilterActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardTransactionsFilterActivity_ViewBinding(final CardTransactionsFilterActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws with this description if the id is missing from the layout. The text names the field
    // and the method that depend on the view.
    view = Utils.findRequiredView(source, R.id.dateFromEditText, "field 'initialDateTextView' and method 'selectInitialDate'");
    target.initialDateTextView = Utils.castView(view, R.id.dateFromEditText, "field 'initialDateTextView'", TextView.class);
    initialDateView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectInitialDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.dateToEditText, "field 'finishDateTextView' and method 'selectFinalDate'");
    target.finishDateTextView = Utils.castView(view, R.id.dateToEditText, "field 'finishDateTextView'", TextView.class);
    finalDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectFinalDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.headerDateDropDownLayout, "field 'headerDateDropDownLayout' and method 'showContentDateLayout'");
    target.headerDateDropDownLayout = Utils.castView(view, R.id.headerDateDropDownLayout, "field 'headerDateDropDownLayout'", LinearLayout.class);
    headerDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showContentDateLayout();
      }
    });
    target.subTitleDateDropDownTextView = Utils.findRequiredViewAsType(source, R.id.subTitleDateDropDownTextView, "field 'subTitleDateDropDownTextView'", TextView.class);
    target.arrowDateDownImageView = Utils.findRequiredViewAsType(source, R.id.arrowDateDownImageView, "field 'arrowDateDownImageView'", ImageView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.headerAmountDropDownLayout, "field 'headerAmountDropDownLayout' and method 'showContentAmountLayout'");
    // The result of the cast is not stored: the view is checked to be a LinearLayout, but no
    // activity field receives it, and only the click handler is wired.
    Utils.castView(view, R.id.headerAmountDropDownLayout, "field 'headerAmountDropDownLayout'", LinearLayout.class);
    headerAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showContentAmountLayout();
      }
    });
    target.subTitleAmountropDownTextView = Utils.findRequiredViewAsType(source, R.id.subTitleAmountDropDownTextView, "field 'subTitleAmountropDownTextView'", TextView.class);
    target.arrowAmountDownImageView = Utils.findRequiredViewAsType(source, R.id.arrowAmountDownImageView, "field 'arrowAmountDownImageView'", ImageView.class);
    target.amountLayout = Utils.findRequiredViewAsType(source, R.id.amountLayout, "field 'amountLayout'", LinearLayout.class);
    target.initialAmountEditText = Utils.findRequiredViewAsType(source, R.id.amountFromEditText, "field 'initialAmountEditText'", DecimalEditTextComponent.class);
    target.finalAmountEditText = Utils.findRequiredViewAsType(source, R.id.amountToEditText, "field 'finalAmountEditText'", DecimalEditTextComponent.class);
    view = Utils.findRequiredView(source, R.id.clearButton, "field 'clearButton' and method 'resetUI'");
    // As above, the view is checked to be a Button and only its click handler is wired.
    Utils.castView(view, R.id.clearButton, "field 'clearButton'", Button.class);
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetUI();
      }
    });
    // The accept button has only a handler and no field, so it is neither cast nor assigned.
    view = Utils.findRequiredView(source, R.id.acceptButton, "method 'doFilter'");
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doFilter();
      }
    });
  }

  /**
   * Nulls each view field on the activity and detaches every click listener. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    CardTransactionsFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so any later call fails the check above.
    this.target = null;

    target.initialDateTextView = null;
    target.finishDateTextView = null;
    target.headerDateDropDownLayout = null;
    target.subTitleDateDropDownTextView = null;
    target.arrowDateDownImageView = null;
    target.dateLayout = null;
    target.subTitleAmountropDownTextView = null;
    target.arrowAmountDownImageView = null;
    target.amountLayout = null;
    target.initialAmountEditText = null;
    target.finalAmountEditText = null;

    initialDateView.setOnClickListener(null);
    initialDateView = null;
    finalDateView.setOnClickListener(null);
    finalDateView = null;
    headerDateView.setOnClickListener(null);
    headerDateView = null;
    headerAmountView.setOnClickListener(null);
    headerAmountView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
  }
}
