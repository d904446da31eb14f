/*
 * Connects EditTextComponent's view fields to the inflated layout and wires its two icon click
 * handlers; ButterKnife.bind in EditTextComponent.init returns an instance of this class as the
 * Unbinder. The constructor looks up each required view by id and type and stores it on the
 * target. unbind reverses all of this, so the target's view fields are null afterwards.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.EditTextNative;
import com.google.android.material.textfield.TextInputLayout;

public class EditTextComponent_ViewBinding implements Unbinder {
    public EditTextComponent target;

    public View moreInfoView;
    public View passwordView;

    @UiThread
    public EditTextComponent_ViewBinding(EditTextComponent target) {
        // Uses the component itself as the root for the view lookups.
        this(target, target);
    }

    @UiThread
    public EditTextComponent_ViewBinding(final EditTextComponent target, View source) {
        this.target = target;

        target.editTextField = Utils.findRequiredViewAsType(source, R.id.editTextNativeField, "field 'editTextField'", EditTextNative.class);
        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.textInputLayout, "field 'textInputLayout'", TextInputLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.moreInfoButton, "field 'moreInfoButton' and method 'onMoreInfoButtonClick'");
        target.moreInfoButton = Utils.castView(view, R.id.moreInfoButton, "field 'moreInfoButton'", ImageView.class);
        moreInfoView = view;
        // The more-info tap reaches listener.onMoreInfoButtonClick only when a listener is set;
        // DebouncingOnClickListener filters rapid repeated taps.
        moreInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if(target.listener != null) {
                    target.listener.onMoreInfoButtonClick();
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.showPasswordButton, "field 'showPasswordButton' and method 'onPasswordVisibilityClicked'");
        target.showPasswordButton = Utils.castView(view, R.id.showPasswordButton, "field 'showPasswordButton'", ImageView.class);
        passwordView = view;
        passwordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startAnimationOfuscatePass();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EditTextComponent target = this.target;
        // A second unbind throws IllegalStateException because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextField = null;
        target.textInputLayout = null;
        target.moreInfoButton = null;
        target.showPasswordButton = null;


        // Click listeners are removed from the kept view references so the views no longer hold
        // the anonymous listeners, which capture the target.
        moreInfoView.setOnClickListener(null);
        moreInfoView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;

    }
}
