/*
 * ButterKnife binding for DisconnectActivity that finds the disconnect and cancel buttons in the
 * activity's view tree. It attaches debouncing click listeners that forward to the activity's
 * handler methods. unbind detaches both listeners and drops every held reference.
 */
package com.rensatec.wallet.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;

public class DisconnectActivity_ViewBinding implements Unbinder {
  public DisconnectActivity target;

  public View disconnectButtonView;

  public View cancelButtonView;

  @UiThread
  public DisconnectActivity_ViewBinding(DisconnectActivity target) {
    // The window's decor view is used as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisconnectActivity_ViewBinding(final DisconnectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the text names the handler for that error
    // message.
    view = Utils.findRequiredView(source, R.id.disconnectButton, "method 'onDicconectButtonClick'");
    disconnectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDicconectButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    disconnectButtonView.setOnClickListener(null);
    disconnectButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
