/*
 * Turns a push payload into a ReceiptBuy and produces display text for it. parserOperationReceipt
 * reads the JSON message, maps its loc_key to a receipt type and hands the loc_args array to
 * buildBuyReceipt, which reads fixed positions of that array. The is* predicates and description
 * builders then classify the result and word it for the notification bar. Parsing failures are
 * logged and return null instead of escaping.
 */
package com.rensatec.wallet.gcm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsParser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GcmReceiptUtils {

	/**
	 * Positions read from loc_args are: 0 full card number, 1 last four digits, 2 BIN, 3
	 * description, 4 balance, 5 currency code, 7 quotasNumber and purchaseDate, 8 purchase time, 9
	 * and 10 semicolon lists, 20 to 29 dates, cashback and tax fields, and 30 registry id. A
	 * missing position reads as an empty string, and the result is null only for a null array.
	 */
	public static ReceiptBuy buildBuyReceipt(JSONArray locArgs, Enums.RECEIPT_TYPE type) {

		WalletApplication.getInstance();
        ReceiptBuy receiptBuy = null;

		if (locArgs != null) {

            String codePan = locArgs.optString(0, "");
            String fourLastCodePan = locArgs.optString(1, "");
            String binNumber = locArgs.optString(2, "");
            // If either the last four digits or the BIN is empty, both are derived from the full
            // number at index 0, which also overwrites the one that was present.
            if (TextUtils.isEmpty(fourLastCodePan) || TextUtils.isEmpty(binNumber)) {
                fourLastCodePan = Tools.getPan4FromNumberCard(codePan);
                binNumber = Tools.getBinFromNumberCard(codePan);
            }
            String descriptionReceipt = locArgs.optString(3, "");
            // Balance stays 0 when index 4 is missing or cannot be parsed.
            Double balance = Double.valueOf(0);
            try {
                balance = Tools.getDoubleFromServerString(locArgs.optString(4, ""));
            } catch (Exception e) {
                // Do nothing
            }
            Currency currency = Tools.getCurrencyFromCode(ConfigurationUtils.getCurrencyList(), locArgs.optString(5, ""));
            String quotasNumber = "";
            // For PROMOTION quotasNumber stays empty, so the code response parsed from it further
            // down falls back to 0.
            if(!type.equals(Enums.RECEIPT_TYPE.PROMOTION)) {
                quotasNumber = locArgs.optString(7, "");
            }
            String dateReceipt = locArgs.optString(20, "");
            String cashbackPercentage = locArgs.optString(21, "");
            String cashbackFees = locArgs.optString(22, "");
            locArgs.optString(23, "");
            String taxName = locArgs.optString(25, "");
            String taxRate = locArgs.optString(26, "");
            String totalFees = locArgs.optString(27, "");
            String dateReceiptPromotion = locArgs.optString(29, "");
            String purchaseDate = locArgs.optString(7, "");
            String purchaseTime = locArgs.optString(8, "");
            Double pointsArg;
            Integer numberPoints;
            // Date and time are joined with one space, so index 7 "D" and index 8 "T" give "D T";
            // with no time the date is used alone. The result is parsed into limitDate only for
            // PROMOTION.
            if (!TextUtils.isEmpty(purchaseTime)) {
                purchaseDate += " " + purchaseTime;
            }
            Date limitDate = type.equals(Enums.RECEIPT_TYPE.PROMOTION) ? Tools.getDateFromString(purchaseDate) : null;
            String pvp = locArgs.optString(9, "");
            try {
                // Uses the fifth semicolon-separated field: "a;b;c;d;12.5" hands "12.5" to
                // getDoubleFromServerString. Fewer than five fields throw an index exception,
                // which leaves pointsArg null.
                pointsArg = Tools.getDoubleFromServerString(pvp.split(";")[4]);
            } catch (Exception e) {
                // Do nothing
                pointsArg = null;
            }
            String totalPoints = locArgs.optString(10, "");
            try {
                // numberPoints takes the fifth field of index 10 as an integer, but only for
                // PROMOTION; other types and values that cannot be parsed give null.
                numberPoints = type.equals(Enums.RECEIPT_TYPE.PROMOTION) ? Integer.valueOf(totalPoints.split(";")[4]) : null;
            } catch (Exception e) {
                // Do nothing
                numberPoints = null;
            }
            // The displayed card number is built by fillMiddleFromString from the BIN and the last
            // four digits, with a length of 16 and '*' as filler.
            String numberCard = Tools.fillMiddleFromString(binNumber, fourLastCodePan, 16, '*');
            Date dateCurrent = Tools.getDateFromStringRTS(dateReceipt);
            // The builder's first argument comes from index 29 for PROMOTION and from index 20
            // otherwise, while setDateReceipt always gets index 20 as parsed by
            // getDateFromStringRTS.
            String newDateReceipt = type.equals(Enums.RECEIPT_TYPE.PROMOTION) ? dateReceiptPromotion : dateReceipt;
            int secuentialCodeResponse = ToolsParser.parseInteger(quotasNumber, 0);
            int registryId = 0;
            try {
                // registryId stays 0 when index 30 is missing or is not an integer.
                registryId = Integer.valueOf(locArgs.optString(30, ""));
            } catch (Exception e) {
                // Do nothing
            }
            // The getDoubleFromServerString calls in this chain have no local try block, so any
            // exception they throw reaches parserOperationReceipt, which logs it and returns null.
            receiptBuy = new ReceiptBuy.ReceiptBuyBuilder(newDateReceipt, type)
                    .setNumberCardObfuscated(numberCard)
                    .setDateReceipt(dateCurrent)
                    .setCodeResponse(secuentialCodeResponse)
                    .setDescriptionReceipt(descriptionReceipt)
                    .setBalance(balance)
                    .setCurrency(currency)
                    .setQuotasNumber(ToolsParser.parseInteger(cashbackPercentage))
                    .setCommission(Tools.getDoubleFromServerString(cashbackFees))
                    .setRate(Tools.getDoubleFromServerString(taxName))
                    .setTax(Tools.getDoubleFromServerString(taxRate))
                    .setTotalAmount(Tools.getDoubleFromServerString(totalFees))
                    .setRead(false)
                    .setPoints(numberPoints)
                    .setLimitDate(limitDate)
                    .setPointsBalanceAmount(pointsArg)
                    .setIdRegistryControl(registryId)
                    .build();
		}

		return receiptBuy;
    }

	/**
	 * Returns the currency's alphabetic code, or an empty string for a null currency.
	 */
	public static String getAnnotationFromCurrency(Currency currency) {

		String annotationFromCurrency = "";
		if (currency != null) {
			annotationFromCurrency = currency.getAlphabeticCode();
		}
		return annotationFromCurrency;
	}

	/**
	 * Only a code response of 116 yields text, the card_without_balance resource. The receipt type
	 * is not checked, and any other code or a null argument gives an empty string.
	 */
	public static String getDescriptionBuyDeniedReceipt(Context context, Receipt receipt) {

		String description = "";
        if ((context != null) && (receipt != null) && (receipt.getCodeResponse() == 116)) {
            description = context.getString(R.string.receipt_operation_denied_description_card_without_balance);
        }

		return description;
	}

	/**
	 * Builds notification-bar text for a ReceiptBuy; other receipts or a null context give an
	 * empty string. The format arguments are, in order, the formatted balance, the description and
	 * the card number. Checks run in this order: ACCEPT or PROMOTION, then DENIED (where code 116
	 * picks the without-balance wording), CANCEL and REVERSE. Only after those does a code
	 * response of 93 give the promotion-points text, which takes the description alone.
	 */
	public static String getDescriptionBuyNotificationBarReceipt(Context context, Receipt auxRegistry) {

        String description = "";

		if ((context != null) && isBuyReceipt(auxRegistry)) {

            ReceiptBuy receipt = (ReceiptBuy) auxRegistry;

			if (receipt != null) {

                String symbol = getSymbolFromReceipt(receipt);
                String balance = Tools.formatAmount(receipt.getBalance(), symbol);
                String creditCardNumber = receipt.getNumberCardObfuscated();
                String description01Linea = receipt.getDescriptionReceipt();
                int codeError = auxRegistry.getCodeResponse();

				if (isBuyAcceptReceipt(auxRegistry) || isPromotionReceipt(auxRegistry)) {

                    description = String.format(context.getString(R.string.receipt_buy_accept_notification_text), balance, description01Linea, creditCardNumber);
                } else if (isBuyDeniedReceipt(auxRegistry)) {

					if (codeError == 116) {
                        description = String.format(context.getString(R.string.receipt_buy_denied_notification_text_without_balance), balance, description01Linea, creditCardNumber);
                    } else {
                        description = String.format(context.getString(R.string.receipt_buy_denied_notification_text), balance, description01Linea, creditCardNumber);
                    }
                } else if (isBuyCancelReceipt(auxRegistry)) {

                    description = String.format(context.getString(R.string.receipt_buy_cancel_notification_text), balance, description01Linea, creditCardNumber);
                } else if (isBuyReverseReceipt(auxRegistry)) {

                    description = String.format(context.getString(R.string.receipt_buy_reverse_notification_text), balance, description01Linea, creditCardNumber);
                } else if (codeError == 93) {

                    description = String.format(context.getString(R.string.receipt_promotion_points_notification_text), description01Linea);
				}
			}
		}
		return description;
	}

	/**
	 * The receipt must not be null. A null currency gives an empty symbol, which is then passed to
	 * formatAmount.
	 */
	public static String getSymbolFromReceipt(Receipt receipt) {

		String symbolFromReceipt = "";
		Currency currency = receipt.getCurrency();
		if (currency != null) {
			symbolFromReceipt = currency.getSymbol();
		}
		return symbolFromReceipt;
	}

	/**
	 * Each type predicate below works the same way: it is false for a null receipt, a receipt that
	 * is not a ReceiptBuy, or a null type, and otherwise compares the type with one RECEIPT_TYPE
	 * constant.
	 */
	public static boolean isBuyAcceptReceipt(Receipt receipt) {

		boolean isBuyAcceptReceipt = false;
		if ((receipt != null) && (isBuyReceipt(receipt))) {
			Enums.RECEIPT_TYPE typeReceipt = receipt.getTypeReceipt();
            isBuyAcceptReceipt = (typeReceipt != null && typeReceipt.equals(Enums.RECEIPT_TYPE.ACCEPT));
		}
		return isBuyAcceptReceipt;
	}

	public static boolean isBuyCancelReceipt(Receipt receipt) {

		boolean isBuyCancelReceipt = false;
		if ((receipt != null) && (isBuyReceipt(receipt))) {
			Enums.RECEIPT_TYPE typeReceipt = receipt.getTypeReceipt();
            isBuyCancelReceipt = (typeReceipt != null && typeReceipt.equals(Enums.RECEIPT_TYPE.CANCEL));
		}
		return isBuyCancelReceipt;
	}

	public static boolean isBuyDeniedReceipt(Receipt receipt) {

		boolean isBuyDeniedReceipt = false;
		if ((receipt != null) && (isBuyReceipt(receipt))) {
			Enums.RECEIPT_TYPE typeReceipt = receipt.getTypeReceipt();
            isBuyDeniedReceipt = (typeReceipt != null && typeReceipt.equals(Enums.RECEIPT_TYPE.DENIED));
		}
		return isBuyDeniedReceipt;
	}

	public static boolean isBuyReceipt(Receipt receipt) {

		return receipt != null && receipt instanceof ReceiptBuy;
	}

	public static boolean isBuyReverseReceipt(Receipt receipt) {

		boolean isBuyReverseReceipt = false;
		if ((receipt != null) && (isBuyReceipt(receipt))) {
			Enums.RECEIPT_TYPE typeReceipt = receipt.getTypeReceipt();
            isBuyReverseReceipt = (typeReceipt != null && typeReceipt.equals(Enums.RECEIPT_TYPE.REVERSE));
		}
		return isBuyReverseReceipt;
	}

	public static boolean isPromotionReceipt(Receipt receipt) {

		boolean isBuyAcceptReceipt = false;
		if ((receipt != null) && (isBuyReceipt(receipt))) {
			Enums.RECEIPT_TYPE typeReceipt = receipt.getTypeReceipt();
            isBuyAcceptReceipt = (typeReceipt != null && typeReceipt.equals(Enums.RECEIPT_TYPE.PROMOTION));
		}
		return isBuyAcceptReceipt;
	}

	/**
	 * Returns null for a null or blank message and for an empty or unknown loc_key. The message
	 * must be a JSON object holding a loc_args array; getJSONArray throws when the array is
	 * absent, and that exception is caught and logged like any parse error.
	 */
	public static Receipt parserOperationReceipt(String pushMessage, String pushTitle, String pushExtra) {

		WalletApplication.getInstance();
        Receipt gcmReceipt = null;

		if ((pushMessage != null) && (!pushMessage.trim().equals(""))) {

			try {

				JSONObject jsonObject = new JSONObject(pushMessage);
				String locKey = jsonObject.optString("loc_key");
                jsonObject.optString("loc_action");
                JSONArray locArgs = jsonObject.getJSONArray("loc_args");

                if (!TextUtils.isEmpty(locKey)) {

					// The loc_key picks the type: "00001" ACCEPT, "00050" DENIED, "00051" CANCEL,
					// "00077" REVERSE, "00093" PROMOTION; any other key leaves the result null.
					if (locKey.equals("00001")) {
                        gcmReceipt = buildBuyReceipt(locArgs, Enums.RECEIPT_TYPE.ACCEPT);
                    } else if (locKey.equals("00050")) {
                        gcmReceipt = buildBuyReceipt(locArgs, Enums.RECEIPT_TYPE.DENIED);
                    } else if (locKey.equals("00051")) {
                        gcmReceipt = buildBuyReceipt(locArgs, Enums.RECEIPT_TYPE.CANCEL);
                    } else if (locKey.equals("00077")) {
                        gcmReceipt = buildBuyReceipt(locArgs, Enums.RECEIPT_TYPE.REVERSE);
                    } else if (locKey.equals("00093")) {
                        gcmReceipt = buildBuyReceipt(locArgs, Enums.RECEIPT_TYPE.PROMOTION);
                    }
                }

			} catch (Exception e) {
				Tools.logThrowable("GcmReceiptUtils", e);
            }
        }
        return gcmReceipt;
    }
}
