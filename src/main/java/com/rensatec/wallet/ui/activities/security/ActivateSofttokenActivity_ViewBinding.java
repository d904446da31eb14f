/*
 * Binds the activate-token screen's continue and cancel buttons in the activity's view tree. It
 * attaches debounced click listeners and puts both buttons in buttonsList. Continue traces the tap
 * and starts the date/time check. Cancel skips activation and goes straight to the card request,
 * or closes the screen when coming from a redeem notification. unbind detaches both listeners and
 * can run only once.
 */
package com.rensatec.wallet.ui.activities.security;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.components.natives.ButtonNative;

public class ActivateSofttokenActivity_ViewBinding implements Unbinder {
  public ActivateSofttokenActivity target;

  public View continueButtonView;

  public View cancelButtonView;

  @UiThread
  public ActivateSofttokenActivity_ViewBinding(ActivateSofttokenActivity target) {
    // The window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivateSofttokenActivity_ViewBinding(final ActivateSofttokenActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'onContinueButtonClick'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        ToolsTracing.notifyTrace(target.toolbox, "GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateButton");
        target.checkAutomaticDateTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        ToolsTracing.notifyTrace(target.toolbox, "GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_CancelButton");
        // This path mirrors the activation notification branch: it marks the card request as
        // pending, then closes the screen or requests cards.
        target.showProgressDialog();
        target.pendingRequestCards = true;
        if (target.toolbox.getSession().isFromRedeemNotification()) {
          target.finish();
        } else {
          target.requestCards();
        }
      }
    });
    // listFilteringNull leaves out any null views, so the list holds at most both buttons.
    target.buttonsList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'buttonsList'", ButtonNative.class), 
        Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'buttonsList'", ButtonNative.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivateSofttokenActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
