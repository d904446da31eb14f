/*
 * Replaces the header content with a number badge from component_number_notification. The badge is
 * hidden while the count is zero or less, or while the component is checked. HeaderHoloComponent's
 * constructors call init, so this override runs during super construction and again from these
 * constructors. setOnClickListener also keeps the listener so onClick can forward it with this
 * component as the source.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class NumberNotificationComponent extends HeaderHoloComponent implements View.OnClickListener {

	public TextView numberView;
	public int number;
	public OnClickListener clickListener;
	public boolean checked;

	public NumberNotificationComponent(Context context) {
		super(context);

		init();
	}

	public NumberNotificationComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

    public final void updateNumberView(  ) {
        numberView.setText(String.valueOf(number));
        numberView.refreshDrawableState();
        // Example: a number of 3 while unchecked shows "3"; a number of 0, or any number while
        // checked, hides the badge.
        numberView.setVisibility((number <= 0 || checked) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void init() {
		super.init();

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
		// Inflated with viewNative as its parent for layout params, but not attached.
		// setResourceId then installs it, clearing viewNative, and the container background is
		// removed.
		View notificationView = li.inflate(R.layout.component_number_notification, viewNative, false);

		this.numberView = (TextView) notificationView.findViewById(R.id.numberReceiptNotification);

		setResourceId(notificationView);
		viewNative.setBackground(null);
	}

	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(this);
		}
	}

	/**
	 * Checking hides the badge. Unchecking shows it, and updateNumberView hides it again if the
	 * count is zero or less.
	 */
	public void setChecked(boolean state) {

        this.checked = state;

        if(this.checked) {
            numberView.setVisibility(View.GONE);
        }
        else {
            numberView.setVisibility(View.VISIBLE);
            updateNumberView();
        }
	}

	public void setNumberNotifications(int number) {
		this.number = number;

        updateNumberView();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);

		this.clickListener = l;
	}

}
