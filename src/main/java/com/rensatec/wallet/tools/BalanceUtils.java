package com.rensatec.wallet.tools;

import com.rensatec.wallet.model.utils.ConfigurationUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Balance formats
 * 
 */

public class BalanceUtils {
	
	/**
	 * Formats a number with the default locale and a fixed number of fraction digits. It manages the presence
	 * of the sign at the beginning of the out string.
	 *
	 * @param amount Amount to be formatted.
	 * @param minimumFractionDigits number of fraction digits to show.
	 * @param showSign set whether the + sign should be used for non-negative values
	 */
	public static String formatNumber(double amount, int minimumFractionDigits, boolean showSign) {
		StringBuffer sb = new StringBuffer();
		// Negative amounts already get their minus sign from the formatter, so the '+' is added
		// only for zero and positive values.
		if (showSign && amount >= 0) {
			sb.append('+');
		}		
		
		// Separators follow the device locale: 1234.5 with 2 digits gives "1,234.50" in US English
		// and "1.234,50" in German.
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
		numberFormat.setMinimumFractionDigits(minimumFractionDigits);
		// Minimum and maximum are equal, so the digit count is fixed. Extra digits are rounded
		// with the formatter's default HALF_EVEN mode.
		numberFormat.setMaximumFractionDigits(minimumFractionDigits);	
		sb.append(numberFormat.format(amount));
		return sb.toString();
	}
	
	/**
	 * This method apply format to amount using the Currency: {@link Currency} and the configured currency symbol.
	 * @param currency Currency value for compute fraction digits number, currency codes and currency symbols. See {@link Currency}.
	 * @param amount Amount to put format.
	 * @return A new String that represents this amount and currency.
	 */
	public static String formatAmountBalance(Currency currency, double amount) {
		StringBuilder sb = new StringBuilder();
		
		double defaultAmount = amount;
		
		com.rensatec.enpp.model.Currency currencyAux = 
			ConfigurationUtils.getCurrencyList().get(currency.getCurrencyCode());
		
		if (currencyAux != null){
			String symbol = currencyAux.getSymbol();
			// Position 0 puts the symbol before the number. Any other value puts it after.
			boolean isCurrencySymbolLeft = (currencyAux.getPosition() == 0) ? true : false;
						
			if (isCurrencySymbolLeft) {
				if ((symbol != null) && (symbol.length() > 0)) {
					sb.append(symbol);
				}
				sb.append(formatNumber(defaultAmount, currency.getDefaultFractionDigits(), false));
			}
			else {
				sb.append(formatNumber(defaultAmount, currency.getDefaultFractionDigits(), false));
				if ((symbol != null) && (symbol.length() > 0) && (sb.length() > 0)){
					sb.append(symbol);
				}
			}
		}
		else {
			// A currency missing from the configured list gets two fraction digits and its ISO
			// code with no space, e.g. "12.50USD".
			sb.append(formatNumber(defaultAmount, 2, false));
			sb.append(currency.getCurrencyCode());
	
		}
		
		return sb.toString();
	}	

}
