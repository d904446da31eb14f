/*
 * Shows the activity as a popup: the window takes the dialog base layout and 90% of the session's
 * screen width with content height, and touching outside closes it.
 */
package com.rensatec.wallet.ui.activities.commons;

import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;

public class BaseDialogActivity extends BaseSecurityActivity
{
    @Override
    public void initializeUI() {

        super.initializeUI();

        int mScreenWidth = this.toolbox.getSession().getScreenWidth();

        // The long cast truncates the tenth before rounding: a width of 1085 gives an offset of
        // 108 and a window 977 wide.
        int mOffSetPopup = Math.round((long) (mScreenWidth * 0.1F));
        getWindow().setLayout(mScreenWidth - mOffSetPopup, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setBackgroundColor(WalletApplication.getInstance().getResources().getColor(R.color.t));
        setFinishOnTouchOutside(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_dialog_base);
    }
}
