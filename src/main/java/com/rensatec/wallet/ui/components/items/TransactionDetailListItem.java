/*
 * Shows one card movement as a detail row: its amount, colored by sign, its merchant name and its
 * available date, each written into a text view of the inflated layout. Formatting comes from
 * Tools and CardMovementUtils, and a null movement leaves the row unchanged.
 */
package com.rensatec.wallet.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.wallet.model.utils.CardMovementUtils;
import com.rensatec.wallet.tools.Tools;

import java.util.Date;

public class TransactionDetailListItem extends LinearLayout {

	// --------------------------------------------------------
	// Constructor
	// --------------------------------------------------------

	public TransactionDetailListItem(Context context) {
		super(context);
		init();
	}

	public TransactionDetailListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// --------------------------------------------------------
	// Methods
	// --------------------------------------------------------

	public void init() {
		Context context = getContext();

		LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.list_item_transaction_detail, this, true);
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void removeFromWindow() {

		// Removes every child view; after this, setContents no longer finds the text views it
		// writes to.
		detachAllViewsFromParent();
		removeAllViews();
	}

	public void setContents(CardMovement movement) {

		if (movement != null) {

			String currencySymbol = Tools.getMainCurrencySymbol();

			double amount = movement.getAmount();

			String merchant = CardMovementUtils.getCardMovementMerchant(movement);

			Date movementDate;

			movementDate = movement.getAvailableDate();

			String date = Tools.getStringFromDate(movementDate);

			String amountString = Tools.formatAmount(amount, currencySymbol, true);

			// Negative amounts get color n1, and zero or positive ones get b14: -12.5 uses n1, 0
			// uses b14. If looking up either color throws, both stay 0.
			int amountTextColor = 0;
			int amountTextColorPositive = 0;


			try {
				amountTextColor = getResources().getColor(R.color.n1);
				amountTextColorPositive = getResources().getColor(R.color.b14);
			} catch (Exception error) {
			}

			TextView textViewAmount = (TextView) findViewById(R.id.text1);

			if (amountString != null && !amountString.trim().equals("")) {
				textViewAmount.setText(amountString);

				if (amount < 0) {
					textViewAmount.setTextColor(amountTextColor);
				} else {
					textViewAmount.setTextColor(amountTextColorPositive);
				}
			} else {
				// An empty formatted amount clears the text and uses the positive color.
				textViewAmount.setText("");
				textViewAmount.setTextColor(amountTextColorPositive);
			}

			TextView textViewMerchant = (TextView) findViewById(R.id.text2);

			textViewMerchant = (TextView) findViewById(R.id.text3);

			// The merchant is written into text3.
			if (merchant != null && !merchant.trim().equals("")) {
				textViewMerchant.setText(merchant);
			} else {
				textViewMerchant.setText("");
			}

			TextView textViewDate = (TextView) findViewById(R.id.text4);

			// A missing or blank date shows a single space rather than an empty string.
			textViewDate.setText((date == null || date.trim().equals("")) ? " " : date);
		}
	}
}
