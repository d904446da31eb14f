/*
 * Binds the views and click handlers of WizardActivateMobilePaymentActivity with ButterKnife. The
 * constructor looks up each view in the source view as a required, typed view and writes it into
 * the target's public fields. It then attaches debouncing click listeners that call
 * onDisconnectMobilePaymentClick and onConnectMobilePaymentClick. unbind reverses all of this,
 * clearing the target fields and both listeners, and may run only once.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.TextInfoComponent;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class WizardActivateMobilePaymentActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    public WizardActivateMobilePaymentActivity target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    public View unSubscribeContainerView;
    public View connectButtonView;

    @UiThread
    public WizardActivateMobilePaymentActivity_ViewBinding(WizardActivateMobilePaymentActivity target) {
        // With no source given, views are looked up in the activity's window decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WizardActivateMobilePaymentActivity_ViewBinding(final WizardActivateMobilePaymentActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or has another type, so a layout mismatch
        // fails at bind time instead of leaving a null field.
        target.wizardActivateMobilePaymentDeviceName = Utils.findRequiredViewAsType(source, R.id.wizardActivateMobilePaymentDeviceName, "field 'wizardActivateMobilePaymentDeviceName'", TextViewNative.class);
        target.wizardActivateMobilePaymentInfoText = Utils.findRequiredViewAsType(source, R.id.wizardActivateMobilePaymentInfoText, "field 'wizardActivateMobilePaymentInfoText'", TextViewNative.class);
        target.wizardActivateMobilePaymentNoStickerWarning = Utils.findRequiredViewAsType(source, R.id.wizardActivateMobilePaymentNoStickerWarning, "field 'wizardActivateMobilePaymentNoStickerWarning'", TextInfoComponent.class);
        target.subscribeMobilePaymentContainer = Utils.findRequiredViewAsType(source, R.id.subscribeMobilePaymentContainer, "field 'subscribeMobilePaymentContainer'", LinearLayout.class);
        // The unsubscribe container is both a field and a click target, so it is found once, cast,
        // and kept for unbind.
        view = Utils.findRequiredView(source, R.id.unSubscribeMobilePaymentContainer, "field 'unSubscribeMobilePaymentContainer' and method 'onDisconnectMobilePaymentClick'");
        target.unSubscribeMobilePaymentContainer = Utils.castView(view, R.id.unSubscribeMobilePaymentContainer, "field 'unSubscribeMobilePaymentContainer'", LinearLayout.class);
        unSubscribeContainerView = view;
        // The debouncing listener drops rapid repeated taps, so the action does not start twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDisconnectMobilePaymentClick();
            }
        });
        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.imageContainer, "field 'imageContainer'", ImageView.class);
        target.helpMobilePaymentInfo = Utils.findRequiredViewAsType(source, R.id.helpMobilePaymentInfo, "field 'helpMobilePaymentInfo'", TextInfoComponent.class);
        // The connect button has no field; only the view is kept, so its listener can be removed.
        view = Utils.findRequiredView(source, R.id.wizardActivateMobilePaymentConnectButton, "method 'onConnectMobilePaymentClick'");
        connectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onConnectMobilePaymentClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WizardActivateMobilePaymentActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wizardActivateMobilePaymentDeviceName = null;
        target.wizardActivateMobilePaymentInfoText = null;
        target.wizardActivateMobilePaymentNoStickerWarning = null;
        target.subscribeMobilePaymentContainer = null;
        target.unSubscribeMobilePaymentContainer = null;
        target.imageContainer = null;
        target.helpMobilePaymentInfo = null;

        unSubscribeContainerView.setOnClickListener(null);
        unSubscribeContainerView = null;
        connectButtonView.setOnClickListener(null);
        connectButtonView = null;
    }
}
