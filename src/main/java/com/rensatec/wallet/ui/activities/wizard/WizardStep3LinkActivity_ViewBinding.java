/*
 * Wires the step-3 link screen: its views are looked up under a root view into the activity's
 * fields, and two debounced click handlers are attached. The continue handler sends a product-type
 * trace. If a product is selected and a card is linked, it moves on to the PIN step or the finish
 * step. It then builds a tracing code from the wizard's origin and card support type and sends it.
 * The date-image handler opens a date picker limited to the activity's start and end dates. unbind
 * undoes all of this and may run only once.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.Product;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.tools.StringUtils;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.components.AmountTextComponent;
import com.rensatec.wallet.ui.components.CardsViewPagerComponent;
import com.rensatec.wallet.ui.components.DescriptionBoxComponent;

public class WizardStep3LinkActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, and a later unbind detects a
   * repeat call by seeing that null.
   */
  public WizardStep3LinkActivity target;

  /**
   * Kept here, not only on the activity, so unbind can still detach the listener after it has
   * nulled the activity's fields.
   */
  public View continueButtonView;

  public View selectDateImageView;

  @UiThread
  public WizardStep3LinkActivity_ViewBinding(WizardStep3LinkActivity target) {
    // The window's decor view is the lookup root, so every required id must be somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WizardStep3LinkActivity_ViewBinding(final WizardStep3LinkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has a
    // different type, so a layout mismatch fails at bind time rather than later.
    target.cardsViewPager = Utils.findRequiredViewAsType(source, R.id.cardsViewPagerComponent, "field 'cardsViewPager'", CardsViewPagerComponent.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'actionContinueButtonClick'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // Butterknife's debouncing listener drops further clicks until it re-enables itself on the
    // main thread, so a quick double tap starts the next step only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        WizardStep3LinkActivity activity = target;
        // This first trace depends only on the product kind: an online card is checked before a
        // sticker, and any other product sends nothing here.
        if (CatalogueUtils.isOnlineCard(activity.catalogueProduct)) {
          ToolsTracing.notifyTrace(activity.toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardVirtual");
        } else if (CatalogueUtils.isSticker(activity.catalogueProduct)) {
          ToolsTracing.notifyTrace(activity.toolbox, "GOOANALYTICS_TRACE_CONTRACT_ContractLinkToCardSticker");
        }

        CatalogueProduct selectedProduct = activity.wizardInstallation.getSelectedCatalogueProduct();
        // With no selected product the handler stops here, so neither navigation nor the second
        // trace happens.
        if (selectedProduct == null) {
          return;
        }

        // Navigate to the next step once a card has been linked
        CardWallet cardLink = activity.wizardInstallation.getCardLink();
        if (cardLink != null) {
          // Products that require a PIN go to step 5 with the recharge amount reset to 0.0 and
          // this activity left on the back stack. Any other product skips step 5 with an empty
          // PIN, and this activity finishes. With no linked card, nothing navigates, but tracing
          // below still runs.
          if (CatalogueUtils.isRequestPin(selectedProduct)) {
            activity.wizardInstallation.setAmountRecharge(0.0);
            activity.startActivity(new Intent(activity, WizardStep5PinActivity.class));
          } else {
            activity.wizardInstallation.setPinCard("");
            activity.startActivity(new Intent(activity, WizardStep6FinishActivity.class));
            activity.finish();
          }
        }

        //tracing
        WizardInstallationWalletBundle wizardInstallation = activity.wizardInstallation;
        if (wizardInstallation == null) {
          return;
        }
        WizardInstallationWalletBundle.TYPE_SUPPORT_CARD typeSupport = wizardInstallation.getTypeSupport();
        // Starts empty; in the wizard branches a support type other than HCE or STICKER leaves it
        // empty. An empty code is still handed to setInfoTraceMAT and to notifyTrace at the end.
        String code = "";
        // No linked card: the wizard flow records the fixed "Modo prepago" label, while the
        // deferred flow records the product's MAT code as both dimensions ("" when no product is
        // selected).
        if (activity.wizardInstallation.getCardLink() == null) {
          if (activity.wizardInstallation.isFromWizard()) {
            if (typeSupport.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.HCE)) {
              code = "WizzardNotLinkedModeHCE";
            } else if (typeSupport.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.STICKER)) {
              code = "WizzardNotLinkedModeSticker";
            }
            activity.toolbox.getSession().setInfoTraceMAT(code, null, null, "Modo prepago");
          } else {
            String dimension = "";
            CatalogueProduct catalogueProduct = activity.wizardInstallation.getSelectedCatalogueProduct();
            if (catalogueProduct != null) {
              dimension = CatalogueUtils.getProductCodeMAT(catalogueProduct);
            }
            code = "DeferredContractNotLinkedMode";
            if (!TextUtils.isEmpty(code)) {
              activity.toolbox.getSession().setInfoTraceMATGA(code, null, null, dimension, dimension, 0L);
            }
          }
        } else if (activity.wizardInstallation.getCardLink() == null) {
          if (activity.wizardInstallation.isFromWizard()) {
            if (typeSupport.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.HCE)) {
              code = "WizzardLinkToAccountHCE";
            } else if (typeSupport.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.STICKER)) {
              code = "WizzardLinkToAccountSticker";
            }
          } else {
            code = "DeferredContractLinkToAccount";
            if (!TextUtils.isEmpty(code)) {
              activity.toolbox.getSession().setInfoTraceMATGA(code, null, null, "", "", 0L);
            }
          }
        } else {
          // Linked card: the card's name, or "" if it is null, is joined with ';' into the trace
          // dimension. In the wizard flow this is recorded only when a code was chosen.
          Product linkedCard = activity.wizardInstallation.getCardLink();
          if (activity.wizardInstallation.isFromWizard()) {
            if (typeSupport.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.HCE)) {
              code = "WizzardLinkToCardHCE";
            } else if (typeSupport.equals(WizardInstallationWalletBundle.TYPE_SUPPORT_CARD.STICKER)) {
              code = "WizzardLinkToCardSticker";
            }
            if (!TextUtils.isEmpty(code)) {
              String dimension = StringUtils.joinStringsWithSeparator(';', linkedCard != null ? linkedCard.getName() : "", "");
              activity.toolbox.getSession().setInfoTraceMATGA(code, null, null, dimension, dimension, 0L);
            }
          } else {
            // In the deferred flow the dimension joins the product's MAT code, the card name and
            // an empty string with ';'. Without a selected product it stays "".
            code = "DeferredContractLinkToCard";
            String dimension = "";
            CatalogueProduct catalogueProduct = activity.wizardInstallation.getSelectedCatalogueProduct();
            if (catalogueProduct != null) {
              String cardName = linkedCard != null ? linkedCard.getName() : "";
              dimension = StringUtils.joinStringsWithSeparator(';', CatalogueUtils.getProductCodeMAT(catalogueProduct), cardName, "");
            }
            if (!TextUtils.isEmpty(code)) {
              activity.toolbox.getSession().setInfoTraceMATGA(code, null, null, dimension, dimension, 0L);
            }
          }
        }
        ToolBox toolbox = activity.toolbox;
        // Sends the chosen code together with the session's current info trace, which the branches
        // above have just set when their code was non-empty.
        ToolsTracing.notifyTrace(toolbox, code, toolbox.getSession().getInfoTrace());
      }
    });
    target.titleStep3 = Utils.findRequiredViewAsType(source, R.id.titleStep3, "field 'titleStep3'", TextView.class);
    target.addressDescriptionBox = Utils.findRequiredViewAsType(source, R.id.addressDescriptionBox, "field 'addressDescriptionBox'", DescriptionBoxComponent.class);
    target.layoutOnlineCard = Utils.findRequiredViewAsType(source, R.id.layoutOnlineCard, "field 'layoutOnlineCard'", LinearLayout.class);
    target.amountTextComponent = Utils.findRequiredViewAsType(source, R.id.amountTextComponent, "field 'amountTextComponent'", AmountTextComponent.class);
    target.todayTextView = Utils.findRequiredViewAsType(source, R.id.todayTextView, "field 'todayTextView'", TextView.class);
    target.finishDateTextView = Utils.findRequiredViewAsType(source, R.id.finishDateTextView, "field 'finishDateTextView'", TextView.class);
    target.termHintText = Utils.findRequiredViewAsType(source, R.id.termHintText, "field 'termHintText'", TextView.class);
    // The date image has no field on the activity; only its view is kept, so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.selectDateImage, "method 'actionSelectCalendarDate'");
    selectDateImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        WizardStep3LinkActivity activity = target;
        // Both startDate and endDate must be non-null when this is tapped; they are passed to the
        // picker as epoch milliseconds.
        long minDate = activity.startDate.getTime();
        long maxDate = activity.endDate.getTime();
        Bundle bundle = new Bundle();
        bundle.putLong("MIN_DATE_LONG_KEY", minDate);
        bundle.putLong("MAX_DATE_LONG_KEY", maxDate);
        // Arguments are attached before show so the fragment can read the min/max range when it is
        // created.
        WizardStep3LinkActivity.DatePickerFragment fragment = new WizardStep3LinkActivity.DatePickerFragment();
        fragment.setArguments(bundle);
        // The date the user picks is delivered to the activity's dateSetListener.
        fragment.setOnDateSetListener(activity.dateSetListener);
        // Shown with the platform fragment manager under the tag "datePicker".
        fragment.show(activity.getFragmentManager(), "datePicker");
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WizardStep3LinkActivity target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardsViewPager = null;
    target.continueButton = null;
    target.titleStep3 = null;
    target.addressDescriptionBox = null;
    target.layoutOnlineCard = null;
    target.amountTextComponent = null;
    target.todayTextView = null;
    target.finishDateTextView = null;
    target.termHintText = null;

    // Clearing the listeners drops the anonymous handlers, which capture the activity, so the
    // views no longer hold it after unbinding.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    selectDateImageView.setOnClickListener(null);
    selectDateImageView = null;
  }
}
