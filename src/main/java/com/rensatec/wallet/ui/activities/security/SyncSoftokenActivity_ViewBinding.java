/*
 * Binds the sync screen's password field by id and wires its two buttons. Continue calls
 * activateSoftoken, and cancel sends an analytics trace and then runs onBackPressed. The
 * constructor looks up the views and sets the listeners. unbind reverses this by clearing the
 * activity's field and both listeners, and it may run only once.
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
import com.rensatec.wallet.ui.components.PasswordTextComponent;

public class SyncSoftokenActivity_ViewBinding implements Unbinder {
    public SyncSoftokenActivity target;

    public View continueButtonView;
    public View cancelButtonView;

    @UiThread
    public SyncSoftokenActivity_ViewBinding(SyncSoftokenActivity target) {
        // Searches the whole window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SyncSoftokenActivity_ViewBinding(final SyncSoftokenActivity target, View source) {
        this.target = target;

        // Fails when the id is missing or the view has another type; the quoted text is used in
        // that error.
        target.passwordTextComponent = Utils.findRequiredViewAsType(source, R.id.passwordTextComponent, "field 'passwordTextComponent'", PasswordTextComponent.class);
        View view;
        view = Utils.findRequiredView(source, R.id.continueButton, "method 'onContinueButtonClick'");
        continueButtonView = view;
        // A debouncing listener ignores rapid repeat clicks, so a double tap does not start two
        // sync tasks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.activateSoftoken();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                ToolsTracing.notifyTrace(target.toolbox, "GOOANALYTICS_TRACE_SYNCSOFTOKEN_CancelButton");
                target.onBackPressed();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SyncSoftokenActivity target = this.target;
        // target is cleared below, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordTextComponent = null;

        // Listeners are removed before the views are dropped, so the views stop holding a
        // reference back to the activity.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
