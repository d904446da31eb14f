/*
 * Binds ContractVeilingActivity's six view fields. The constructor looks up each view by id in the
 * given root, checks its type and assigns it to the activity. The one-argument form uses the
 * window's decor view as that root. unbind clears those fields and the stored target, and only the
 * first call succeeds; a second call throws IllegalStateException.
 */
package com.rensatec.wallet.ui.activities.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;
import com.melnykov.fab.FloatingActionButton;

public class ContractVeilingActivity_ViewBinding implements Unbinder {
  public ContractVeilingActivity target;

  @UiThread
  public ContractVeilingActivity_ViewBinding(ContractVeilingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractVeilingActivity_ViewBinding(ContractVeilingActivity target, View source) {
    this.target = target;

    // Each lookup fails with the given field description if the view is missing or has the wrong
    // type.
    target.veilingTitle = Utils.findRequiredViewAsType(source, R.id.veiling_title, "field 'veilingTitle'", TextViewNative.class);
    target.veilingImage = Utils.findRequiredViewAsType(source, R.id.veiling_image, "field 'veilingImage'", ImageView.class);
    target.veilingDescription = Utils.findRequiredViewAsType(source, R.id.veiling_description, "field 'veilingDescription'", TextViewNative.class);
    target.veilingFooter = Utils.findRequiredViewAsType(source, R.id.veiling_footer, "field 'veilingFooter'", TextViewNative.class);
    target.screenContainer = Utils.findRequiredViewAsType(source, R.id.screenContainer, "field 'screenContainer'", LinearLayout.class);
    target.createButton = Utils.findRequiredViewAsType(source, R.id.createButton, "field 'createButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractVeilingActivity target = this.target;
    // The target is cleared right after this check, so a repeated unbind reaches the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veilingTitle = null;
    target.veilingImage = null;
    target.veilingDescription = null;
    target.veilingFooter = null;
    target.screenContainer = null;
    target.createButton = null;
  }
}
