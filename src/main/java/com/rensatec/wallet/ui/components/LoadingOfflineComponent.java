/*
 * Inflates component_loading_offline into this layout and tints the progress bar's indeterminate
 * drawable white when the layout contains it. Both constructors share init, so the tint applies
 * however the view is created.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rensatec.bbvawalletco.R;

public class LoadingOfflineComponent extends LinearLayout {

    public LoadingOfflineComponent(Context context) {
        super(context);

        init();
    }

    public LoadingOfflineComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(R.layout.component_loading_offline, this, true);

        ProgressBar loadingPB = (ProgressBar) findViewById(R.id.loadingOfflineProgressBar);

        // SRC_IN keeps the spinner's shape and replaces its colour with white. The null check
        // skips tinting when the bar is absent.
        if (loadingPB != null) {
            //Change color progress bar.
            loadingPB.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

}
