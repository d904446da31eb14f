/*
 * ButterKnife view binding for WhatNewActivity: the constructors look up the ViewPager and page
 * indicator views and assign them to the activity's fields, and unbind clears those fields once,
 * throwing if it is called again.
 */
package com.rensatec.wallet.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.CustomPagerComponent;

public class WhatNewActivity_ViewBinding implements Unbinder {
  public WhatNewActivity target;

  @UiThread
  public WhatNewActivity_ViewBinding(WhatNewActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhatNewActivity_ViewBinding(WhatNewActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the view is absent or of another type; the quoted field name appears
    // in that error message.
    target.newsViewPager = Utils.findRequiredViewAsType(source, R.id.whatsnew_view_pager, "field 'newsViewPager'", ViewPager.class);
    target.pagesView = Utils.findRequiredViewAsType(source, R.id.pagerView, "field 'pagesView'", CustomPagerComponent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatNewActivity target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsViewPager = null;
    target.pagesView = null;
  }
}
