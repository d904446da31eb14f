/*
 * Connects ActivateCardActivity's fields and its activate button to the inflated layout, in the
 * form ButterKnife binding classes take. The constructor looks up each required view under the
 * given root and fills the activity's fields. It also installs a debounced click handler that
 * hands the selected card to the activity's CardActivateProcess, validates it and, only on OK,
 * shows the progress dialog and invokes the operation. unbind reverses this once: it nulls the
 * fields, detaches the listener and throws if called again.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.wallet.io.process.CardActivateProcess;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.components.CardWalletComponent;

public class ActivateCardActivity_ViewBinding implements Unbinder {
  public ActivateCardActivity target;

  public View activateButton;

  @UiThread
  public ActivateCardActivity_ViewBinding(ActivateCardActivity target) {
    // The one-argument form searches the whole window, using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivateCardActivity_ViewBinding(final ActivateCardActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field if the id is absent or of another
    // type.
    target.cardWalletComponent = Utils.findRequiredViewAsType(source, R.id.cardWalletComponent, "field 'cardWalletComponent'", CardWalletComponent.class);
    view = Utils.findRequiredView(source, R.id.activateButton, "method 'onActivateButtonClick'");
    activateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The trace is recorded on every click, even when no card is selected or validation fails
        // afterwards.
        ToolsTracing.notifyTrace(target.toolbox, "GOOANALYTICS_TRACE_ACTIVATECARD_ActivateButton");

        CardWallet selectedCard = target.toolbox.getSession().getSelectedCard();

        // Without a selected card or a process the click has no effect beyond the trace.
        if (selectedCard != null) {
          CardActivateProcess currentProcess = target.getProcess();
          if (currentProcess != null) {
            currentProcess.setSrcCard(selectedCard);
            CardActivateProcess.ValidationResult validationResult = currentProcess.validate();
            // Any validation result other than OK ends the click here with no message from this
            // handler.
            if (validationResult.equals(CardActivateProcess.ValidationResult.OK)) {
              // The dialog is shown before the operation starts. The activity hides it in
              // notificationPosted when the reply with the matching id arrives.
              target.showProgressDialog();
              currentProcess.invokeOperation();
            }
          }
        }
      }
    });
    // The order of ids fixes list order, so index 0 is textInfo1Layout, the row onCreate fills.
    target.textInfoLayouts = Utils.listFilteringNull(
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.textInfo1Layout, "field 'textInfoLayouts'", LinearLayout.class),
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.textInfo2Layout, "field 'textInfoLayouts'", LinearLayout.class),
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.textInfo3Layout, "field 'textInfoLayouts'", LinearLayout.class),
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.textInfo4Layout, "field 'textInfoLayouts'", LinearLayout.class)
    );
    target.textInfoImageViews = Utils.listFilteringNull(
        Utils.<ImageView>findRequiredViewAsType(source, R.id.textinfo1ImageView, "field 'textInfoImageViews'", ImageView.class),
        Utils.<ImageView>findRequiredViewAsType(source, R.id.textinfo2ImageView, "field 'textInfoImageViews'", ImageView.class),
        Utils.<ImageView>findRequiredViewAsType(source, R.id.textinfo3ImageView, "field 'textInfoImageViews'", ImageView.class),
        Utils.<ImageView>findRequiredViewAsType(source, R.id.textinfo4ImageView, "field 'textInfoImageViews'", ImageView.class)
    );
    target.textInfoTextViews = Utils.listFilteringNull(
        Utils.<TextView>findRequiredViewAsType(source, R.id.textInfo1TextView, "field 'textInfoTextViews'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.textInfo2TextView, "field 'textInfoTextViews'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.textInfo3TextView, "field 'textInfoTextViews'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.textInfo4TextView, "field 'textInfoTextViews'", TextView.class)
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivateCardActivity target = this.target;
    // The target is cleared before the fields are nulled, so a repeated unbind fails at this check
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardWalletComponent = null;
    target.textInfoLayouts = null;
    target.textInfoImageViews = null;
    target.textInfoTextViews = null;

    // Removing the listener drops the button's reference to the anonymous handler, which holds the
    // activity.
    activateButton.setOnClickListener(null);
    activateButton = null;
  }
}
