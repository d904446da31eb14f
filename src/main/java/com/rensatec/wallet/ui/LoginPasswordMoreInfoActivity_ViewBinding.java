/*
 * Binds the accept button on the password info page. The constructor looks the button up by id in
 * the given root view, which is the window's decor view when only the activity is passed. It then
 * attaches a debouncing click listener that finishes the activity. `unbind` detaches the listener
 * and drops both references. A second `unbind` throws `IllegalStateException`, because the
 * activity field is already null by then.
 */
package com.rensatec.wallet.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class LoginPasswordMoreInfoActivity_ViewBinding implements Unbinder {
    public LoginPasswordMoreInfoActivity activity;
    public View acceptButton;

    @UiThread
    public LoginPasswordMoreInfoActivity_ViewBinding(LoginPasswordMoreInfoActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public LoginPasswordMoreInfoActivity_ViewBinding(final LoginPasswordMoreInfoActivity activity, View source) {
        this.activity = activity;
        View view;
        // `findRequiredView` throws if the layout has no `acceptButton`; the quoted text names the
        // handler in that error.
        view = Utils.findRequiredView(source, R.id.acceptButton, "method 'onAccecptButtonClick'");
        acceptButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.finish();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        acceptButton.setOnClickListener(null);
        acceptButton = null;
    }
}
