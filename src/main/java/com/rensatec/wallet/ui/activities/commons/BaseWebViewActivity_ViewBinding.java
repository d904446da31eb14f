/*
 * The binder that ButterKnife.bind uses for BaseWebViewActivity. It finds helpWebView in the
 * window's view tree and writes it into the activity. unbind sets that field and its own target to
 * null, so a second unbind throws.
 */
package com.rensatec.wallet.ui.activities.commons;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  public BaseWebViewActivity target;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a WebView.
    target.helpWebView = Utils.findRequiredViewAsType(source, R.id.helpWebView, "field 'helpWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpWebView = null;
  }
}
