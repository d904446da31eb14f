/*
 * Shows one account entry in a gallery. init inflates list_item_account_small, keeps references to
 * its three text views, content layout and progress bar, and leaves the item enabled. setSelected
 * recolours the three texts for the selected and unselected states, and showProgressDialog swaps
 * the content for the progress bar and back.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.ui.components.BaseComponent;

public class AccountGalleryListItem extends BaseComponent {

    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;

    public AccountGalleryListItem(Context context) {
        super(context);
        init();
    }

    public AccountGalleryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clickable, enabled and focusable are switched together, so a disabled item neither takes
     * clicks nor gains focus.
     */
    public void enable(boolean enable) {
        this.setClickable(enable);
        this.setEnabled(enable);
        this.setFocusable(enable);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_account_small, this, true);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        textView1 = (TextView) this.findViewById(R.id.textView1);
        textView2 = (TextView) this.findViewById(R.id.textView2);
        textView3 = (TextView) this.findViewById(R.id.textView3);
        contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
        this.setGravity(1);
        enable(true);
    }

    /**
     * Returning false means touch events are not consumed here and continue to normal click
     * handling.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    /**
     * Colours come from the application's resources. A selected item uses w1 for all three texts;
     * an unselected one uses b2, g5 and g2 for textView1, textView2 and textView3.
     */
    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
        Resources resources = WalletApplication.getInstance().getResources();
        if (selected) {
            textView1.setTextColor(resources.getColor(R.color.w1));
            textView2.setTextColor(resources.getColor(R.color.w1));
            textView3.setTextColor(resources.getColor(R.color.w1));
        } else {
            textView1.setTextColor(resources.getColor(R.color.b2));
            textView2.setTextColor(resources.getColor(R.color.g5));
            textView3.setTextColor(resources.getColor(R.color.g2));
        }
    }

    /**
     * Whichever of the two views is hidden uses GONE, so the visible one takes the full space.
     */
    public void showProgressDialog(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
