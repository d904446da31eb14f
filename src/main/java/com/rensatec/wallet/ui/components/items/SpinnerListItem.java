/*
 * Row view for the closed spinner that inflates a layout holding one text view, text1, and lets
 * callers change its text, color, left padding and size. Each setter looks text1 up again, so
 * after construction they can be called in any order.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class SpinnerListItem extends LinearLayout {

	// --------------------------------------------------------
	// Constructor
	// --------------------------------------------------------

	public SpinnerListItem(Context context) {
		super(context);
		init();
	}

	public SpinnerListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpinnerListItem(Context context, String contentsButton, boolean showIcon) {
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
		lInflater.inflate(R.layout.list_item_spinner, this, true);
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
		// Unlike SpinnerDropDownListItem, every value is applied, -1 included.
		TextView textView = (TextView) findViewById(R.id.text1);

		textView.setTextColor(color);
	}

	public void setTextPaddingLeft(int left) {
		TextView textView = (TextView) findViewById(R.id.text1);

		// Only the left padding changes; top, right and bottom keep their current values.
		textView.setPadding(left, textView.getPaddingTop(), textView.getPaddingRight(),
				textView.getPaddingBottom());
	}

	public void setTextSize(float size) {
		TextView textView = (TextView) findViewById(R.id.text1);

		// The size is read in scaled pixels, so it follows the user's font-size setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
}
