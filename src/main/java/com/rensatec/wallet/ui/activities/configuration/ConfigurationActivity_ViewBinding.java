/*
 * The binder that ButterKnife.bind uses for ConfigurationActivity. Its constructor looks up the
 * three ConfigurationComponent rows by id under the window's decor view and stores them in the
 * activity's fields. unbind sets those fields and its own target to null, so after one unbind a
 * second call fails the null check and throws IllegalStateException.
 */
package com.rensatec.wallet.ui.activities.configuration;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.ConfigurationComponent;

public class ConfigurationActivity_ViewBinding implements Unbinder {
  public ConfigurationActivity target;

  @UiThread
  public ConfigurationActivity_ViewBinding(ConfigurationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigurationActivity_ViewBinding(ConfigurationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a ConfigurationComponent, so
    // binding either fills all three fields or fails.
    target.legalConditionsComponent = Utils.findRequiredViewAsType(source, R.id.legalConditionsComponent, "field 'legalConditionsComponent'", ConfigurationComponent.class);
    target.versionComponent = Utils.findRequiredViewAsType(source, R.id.versionComponent, "field 'versionComponent'", ConfigurationComponent.class);
    target.showBalanceComponent = Utils.findRequiredViewAsType(source, R.id.showBalanceComponent, "field 'showBalanceComponent'", ConfigurationComponent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigurationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes a repeated unbind stop at the check
    // above.
    this.target = null;

    target.legalConditionsComponent = null;
    target.versionComponent = null;
    target.showBalanceComponent = null;
  }
}
