/*
 * Connects the activity's fields to views in a layout and wires three click handlers, then undoes
 * all of it in unbind. Each lookup with Utils.findRequiredView or findRequiredViewAsType fails
 * with the quoted description when the id is missing or has the wrong type, so the layout must
 * hold every id used here. Clicks go through DebouncingOnClickListener, which ignores a click that
 * arrives right after one it has just handled. The clickable views are kept in fields so unbind
 * can remove their listeners.
 */
package com.rensatec.wallet.ui.activities.wizard;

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
import com.rensatec.wallet.ui.components.CheckComponent;
import com.rensatec.wallet.ui.components.StringListComponent;
import com.rensatec.wallet.ui.components.TextDescriptionComponent;

public class WizardStep6FinishActivity_ViewBinding implements Unbinder {
    public WizardStep6FinishActivity target;

    public View receivedOkCheckComponentView;
    public View confirmButtonView;
    public View cancelButtonView;

    @UiThread
    public WizardStep6FinishActivity_ViewBinding(WizardStep6FinishActivity target) {
        // With no source view given, the window's decor view is used, so ids are looked up across
        // the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WizardStep6FinishActivity_ViewBinding(final WizardStep6FinishActivity target, View source) {
        this.target = target;

        View view;
        target.stringListComponent = Utils.findRequiredViewAsType(source, R.id.stringListComponent, "field 'stringListComponent'", StringListComponent.class);
        // One lookup serves as both the bound field and the click source; the view is kept so
        // unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.receivedOkCheckComponent, "field 'receivedOkCheckComponent' and method 'receivedOkCheckComponentOnClickAction'");
        target.receivedOkCheckComponent = Utils.castView(view, R.id.receivedOkCheckComponent, "field 'receivedOkCheckComponent'", CheckComponent.class);
        this.receivedOkCheckComponentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked) {
                target.receivedOkCheckComponentOnClickAction();
            }
        });
        target.addressFiscalComponent = Utils.findRequiredViewAsType(source, R.id.addressFiscalComponent, "field 'addressFiscalComponent'", TextDescriptionComponent.class);
        // The result is not stored, so this only requires titleConditionsText1 to exist in the
        // layout.
        Utils.findRequiredViewAsType(source, R.id.titleConditionsText1, "field 'titleConditionsText1'", TextView.class);
        target.titleConditionsText2 = Utils.findRequiredViewAsType(source, R.id.titleConditionsText2, "field 'titleConditionsText2'", TextView.class);
        target.sendStickerText = Utils.findRequiredViewAsType(source, R.id.sendStickerText, "field 'sendStickerText'", TextView.class);
        target.onlineCardInformationLayout = Utils.findRequiredViewAsType(source, R.id.onlineCardInformationLayout, "field 'onlineCardInformationLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'confirmButtonOnClickAction'");
        // The cast only checks that confirmButton is a Button; the activity gets no field for it,
        // just the click handler.
        Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", Button.class);
        this.confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked) {
                target.confirmButtonOnClickAction();
            }
        });
        target.linkInformationText = Utils.findRequiredViewAsType(source, R.id.linkInformationText, "field 'linkInformationText'", TextView.class);
        target.balanceInformationText = Utils.findRequiredViewAsType(source, R.id.balanceInformationText, "field 'balanceInformationText'", TextView.class);
        target.expiredInformationText = Utils.findRequiredViewAsType(source, R.id.expiredInformationText, "field 'expiredInformationText'", TextView.class);
        // The cancel button has no field; it only has to exist and take the click listener.
        view = Utils.findRequiredView(source, R.id.cancelButton, "method 'cancelAction'");
        this.cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked) {
                target.cancelAction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because target is cleared on the first call before any field is
        // reset.
        WizardStep6FinishActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The activity's nine bound fields are set to null, then each kept view loses its click
        // listener and is dropped.
        target.stringListComponent = null;
        target.receivedOkCheckComponent = null;
        target.addressFiscalComponent = null;
        target.titleConditionsText2 = null;
        target.sendStickerText = null;
        target.onlineCardInformationLayout = null;
        target.linkInformationText = null;
        target.balanceInformationText = null;
        target.expiredInformationText = null;

        this.receivedOkCheckComponentView.setOnClickListener(null);
        this.receivedOkCheckComponentView = null;
        this.confirmButtonView.setOnClickListener(null);
        this.confirmButtonView = null;
        this.cancelButtonView.setOnClickListener(null);
        this.cancelButtonView = null;
    }
}
