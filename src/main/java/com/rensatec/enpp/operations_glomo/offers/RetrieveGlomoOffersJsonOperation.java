/*
 * Loads the purchase offers of one holder from the URL given by setupBaseUrl(24), with the holder
 * id put in place of "{idHolder}". After processResult handles the reply, each object in
 * data.purchasePoints becomes an Offer built through Offer.OfferBuilder and is added to an
 * OfferList. The list is stored in purchaseOfferList and read through getPurchaseOfferList.
 */
package com.rensatec.enpp.operations_glomo.offers;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.model.Offer;
import com.rensatec.enpp.model.OfferList;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieves the offer list for a holder
 * 
 */
public class RetrieveGlomoOffersJsonOperation extends BaseGlomoJsonOperation {
	/** Notification posted by this operation */
	public static String OPERATION_ID = "BBVA.Buzz.RetrieveGlomoOffersJsonOperation";

	// ------------------------------------------------------------------------------------------
	//
	// OPERATION CREATION
	//
	// ------------------------------------------------------------------------------------------
	public RetrieveGlomoOffersJsonOperation(EnppToolBox toolBox, String idHolder) {
		super(toolBox);
		this.idHolder = idHolder;
	}

	@Override
	public void setup() {
		super.setup();

		notificationToPost = OPERATION_ID;

		method = 1;
		final String baseUrl = setupBaseUrl(24);
		url = IoUtils.replaceUrlToken(baseUrl, "{idHolder}", idHolder);
		logLine("RetrieveGlomoOffersJsonOperation", new StringBuilder("Target URL: ").append(url).toString()); //$NON-NLS-1$
	}

	@Override
	public void processResponseObjects(JSONObject response, JSONArray arrayResponse){
		super.processResponse();
		if (response != null) {
			processResult(response);
			
			// A missing "data" or "purchasePoints" still yields an empty list rather than null.
			JSONObject data = response.optJSONObject("data");
			
			OfferList list = new OfferList();

			if(data!=null){
				JSONArray offers = data.optJSONArray("purchasePoints");
				if(offers!=null){
					for(int i=0, len = offers.length(); i < len; i++){
						JSONObject point = offers.optJSONObject(i);
						String id = null;
						String descriptionTransaction = null;
						String descriptionTrade = null;
						String tradeName = null;
						Double originalPurchaseAmount = null;
						Date date = null;
						Date dateExpired = null;
						String number = null;
						int amount = 0;
						int amount1 = 0;
						// Null entries add nothing; fields are read only for object entries.
						if(point!=null){
							id = point.optString("idRegistryControl");
							descriptionTransaction = point.optString("descriptionTransaction");
							descriptionTrade = point.optString("descriptionTrade");
							tradeName = point.optString("tradeName");
							// optDouble gives NaN when the key is missing, and that NaN is boxed
							// into the original purchase amount.
							originalPurchaseAmount = point.optDouble("originalPurchaseAmount");
							date = JSONParser.optISODate(point, "date");
							dateExpired = JSONParser.optISODate(point, "dateExpiry");
							number = JSONParser.optString(point, "cardNumber");
							
							JSONArray purchaseValueArray = point.optJSONArray("purchaseValue");
							// Only the first element of purchaseValue and the first element of its
							// monetaryValue5 array are read; both amounts stay 0 when any level is
							// missing.
							if(purchaseValueArray!=null){
								JSONObject monetaryValue5 = purchaseValueArray.optJSONObject(0);
								if(monetaryValue5 != null){
									JSONArray monetaryValue5Array = monetaryValue5.optJSONArray("monetaryValue5");
									if(monetaryValue5Array != null){
										JSONObject monetaryValue = monetaryValue5Array.optJSONObject(0);
										if(monetaryValue!=null){
											amount = monetaryValue.optInt("currency");
											// The cast drops the fraction, so an amount of 12.75
											// is stored as 12; the points value comes from the
											// integer read of "currency" just above.
											amount1 = (int) monetaryValue.optDouble("amount");
										}
									}							
								}	
							}
							list.addOffer(
									new Offer.OfferBuilder()
									.setId(id)
									.setDescriptionTransaction(descriptionTransaction)
									.setDescriptionTrade(descriptionTrade)
									.setOriginalPurchase(originalPurchaseAmount)
									.setOfferDate(date)
									.setOfferExpireDate(dateExpired)
									.setCardNumber(number)
									.setPointsToRedeem(amount)
									.setTradeName(tradeName)
									.setAmountToRedeem(amount1)
									.build());
						}
					}
				}
			}
			// Replaced on each non-null response; a null response leaves the previous list in
			// place.
			purchaseOfferList = list;
		}
	}
	
	public String idHolder;

	public OfferList purchaseOfferList;
	
	public OfferList getPurchaseOfferList() {
		return purchaseOfferList;
	}
}
