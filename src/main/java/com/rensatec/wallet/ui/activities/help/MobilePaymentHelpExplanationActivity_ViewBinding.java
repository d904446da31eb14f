/*
 * Binds the three views of MobilePaymentHelpExplanationActivity and its try again button, and
 * undoes the binding on unbind. The constructor looks up each view by id in the source view,
 * failing if it is missing or of the wrong type. It then wires the button to onTryAgainButtonClick
 * through a debouncing listener.
 */
package com.rensatec.wallet.ui.activities.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class MobilePaymentHelpExplanationActivity_ViewBinding implements Unbinder {

    public MobilePaymentHelpExplanationActivity target;

    public View tryAgainButtonView;

    @UiThread
    public MobilePaymentHelpExplanationActivity_ViewBinding(MobilePaymentHelpExplanationActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MobilePaymentHelpExplanationActivity_ViewBinding(final MobilePaymentHelpExplanationActivity target,
                                             View source) {
        this.target = target;

        target.progressWebView = Utils.findRequiredViewAsType(source, R.id.progressWebView, "field 'progressWebView'", FrameLayout.class);
        target.errorWebViewScrollView = Utils.findRequiredViewAsType(source, R.id.errorWebViewScroll, "field 'errorWebViewScrollView'", ScrollView.class);
        target.mobilePaymentHelpWebView = Utils.findRequiredViewAsType(source,R.id.mobilePaymentHelpWebView, "field 'mobilePaymentHelpWebView'", WebView.class);
        tryAgainButtonView = Utils.findRequiredView(source, R.id.tryAgainButton, "method 'onTryAgainButtonClick'");
        tryAgainButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryAgainButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MobilePaymentHelpExplanationActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressWebView = null;
        target.errorWebViewScrollView = null;
        target.mobilePaymentHelpWebView = null;

        // Removing the listener drops the button's reference back to the activity before the view
        // field is cleared.
        tryAgainButtonView.setOnClickListener(null);
        tryAgainButtonView = null;
    }
}
