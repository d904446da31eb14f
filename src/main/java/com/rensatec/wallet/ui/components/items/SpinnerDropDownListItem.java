/*
 * Drop-down row for a spinner that inflates a layout holding one text view, text1, and lets
 * callers set its text and color.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class SpinnerDropDownListItem extends LinearLayout {

	// --------------------------------------------------------
	// Constructor
	// --------------------------------------------------------

	public SpinnerDropDownListItem(Context context) {
		super(context);
		init();
	}

	public SpinnerDropDownListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpinnerDropDownListItem(Context context, String contentsButton, boolean showIcon) {
		super(context);
		// Inflates first so that text1 exists when setContents looks it up.
		init();
		setContents(contentsButton);
	}

	// --------------------------------------------------------
	// Methods
	// --------------------------------------------------------

	public void init() {
		Context context = getContext();

		LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.list_item_spinner_dropdown, this, true);
	}

	public void setContents(String text) {
		TextView textView = (TextView) findViewById(R.id.text1);

		// Null, empty or whitespace-only text clears the row.
		if (text != null && !text.trim().equals("")) {
			textView.setText(text);
		} else {
			textView.setText("");
		}
	}

	public void setTextColor(int color) {
		// -1 means leave the color unchanged, so a color int equal to -1 cannot be applied through
		// this method.
		if (color == -1)
			return;

		TextView textView = (TextView) findViewById(R.id.text1);

		textView.setTextColor(color);
	}
}
