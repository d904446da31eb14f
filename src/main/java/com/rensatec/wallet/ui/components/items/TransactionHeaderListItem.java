/*
 * Header row that shows a month label, upper-cased, in the monthTextView of its inflated layout.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class TransactionHeaderListItem extends LinearLayout {

	// --------------------------------------------------------
	// Constructor
	// --------------------------------------------------------

	public TransactionHeaderListItem(Context context) {
		super(context);
		init();
	}

	public TransactionHeaderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TransactionHeaderListItem(Context context, String month) {
		super(context);
		// Inflates first so that monthTextView exists when setContents looks it up.
		init();
		setContents(month);
	}

	// --------------------------------------------------------
	// Methods
	// --------------------------------------------------------

	public void init() {
		Context context = getContext();

		LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.list_item_transaction_header, this, true);

		// No click handler is attached to the header.
		setOnClickListener(null);
	}

	public void setContents(String month) {

		// A null month leaves the current text unchanged, and whitespace-only text clears it.
		// toUpperCase uses the device's default locale.
		if (month != null) {

			month = month.toUpperCase();

			TextView textView = (TextView) findViewById(R.id.monthTextView);

			if (month != null && !month.trim().equals("")) {

				textView.setText(month);
			} else {

				textView.setText("");
			}
		}
	}
}
