/*
 * Wires the offer-details redeem button with a debounced click. The click traces the action,
 * copies the holder id, the amount to redeem and the offer id into the activity's process, and
 * invokes the accept operation only if validation returns OK. The result is then handled by the
 * activity's notificationPosted.
 */
package com.rensatec.wallet.ui.activities.offers;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.io.process.OfferDetailsProcess;
import com.rensatec.wallet.tools.ToolsTracing;

public class OfferDetailsActivity_ViewBinding implements Unbinder {
  public OfferDetailsActivity target;

  public View redeemPointsView;

  @UiThread
  public OfferDetailsActivity_ViewBinding(OfferDetailsActivity target) {
    // With no source view given, the window's decor view is the root used to search for the
    // button.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferDetailsActivity_ViewBinding(final OfferDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.redeemPointsButton, "method 'redeemPointsOnClickAction'");
    redeemPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        OfferDetailsActivity activity = target;
        // The trace is sent on every click, before any of the checks below.
        ToolsTracing.notifyTrace(activity.toolbox, "GOOANALYTICS_TRACE_REDEEM_AcceptButton");
        OfferDetailsProcess process = activity.getProcess();
        String idHolder = activity.toolbox.getSession().getIdHolder();
        // A missing process or offer, or an empty holder id, ends the click without any feedback.
        if (process != null && activity.offer != null && !TextUtils.isEmpty(idHolder)) {
          process.setIdHolder(idHolder);
          // The process's points field is filled from the offer's amount to redeem, not from its
          // points value.
          process.setPointsToRedeem(activity.offer.getAmountToRedeem());
          process.setOfferId(activity.offer.getId());
          // Accept the offer only when the process data is valid
          if (process.validate().equals(OfferDetailsProcess.ValidationResult.OK)) {
            // The dialog is shown before the call so that notificationPosted has one to hide when
            // the reply arrives.
            activity.showProgressDialog();
            process.invokeAcceptOfferJsonOperation();
          }
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    redeemPointsView.setOnClickListener(null);
    redeemPointsView = null;
  }
}
