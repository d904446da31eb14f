/*
 * Binds the eye icon and label fields of a ShowPinComponent from the component's own views and
 * nulls them on unbind. Both lookups are required and throw on a missing id, and a second unbind
 * throws.
 */
package com.rensatec.wallet.ui.components;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class ShowPinComponent_ViewBinding implements Unbinder {
  public ShowPinComponent target;

  @UiThread
  public ShowPinComponent_ViewBinding(ShowPinComponent target) {
    // The component serves as both target and lookup root.
    this(target, target);
  }

  @UiThread
  public ShowPinComponent_ViewBinding(ShowPinComponent target, View source) {
    this.target = target;

    target.eyeImage = Utils.findRequiredViewAsType(source, R.id.eyeImage, "field 'eyeImage'", ImageView.class);
    // The view must be a TextViewNative, or the typed lookup throws.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView'", TextViewNative.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPinComponent target = this.target;
    // this.target is cleared right after this check, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eyeImage = null;
    target.textView = null;
  }
}
