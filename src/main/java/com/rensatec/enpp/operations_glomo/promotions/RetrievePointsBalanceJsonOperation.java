/*
 * Reads the points balance from the URL given by setupBaseUrl(25); there is no path token to
 * substitute. processResponseObjects passes the reply to processResult and then builds a
 * PointsBalance. It takes the accumulated amount from data.accumulatedPoints, and the expiring
 * amount and expiration date from data.pointsToBeExpired.
 */
package com.rensatec.enpp.operations_glomo.promotions;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.model.PointsBalance;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieves a points balance from GLOMO service
 * 
 */
public class RetrievePointsBalanceJsonOperation extends BaseGlomoJsonOperation {

	/** Notification posted by this operation */
	public static String OPERATION_ID = "BBVA.Buzz.RetrievePointsBalanceJsonOperation";

	public PointsBalance pointsBalance;

	// ------------------------------------------------------------------------------------------
	//
	// OPERATION CREATION
	//
	// ------------------------------------------------------------------------------------------
	public RetrievePointsBalanceJsonOperation(EnppToolBox toolBox) {
		super(toolBox);
	}

	@Override
	public void setup() {
		super.setup();

		notificationToPost = OPERATION_ID;

		method = 1;
		final String baseUrl = setupBaseUrl(25);

		url = baseUrl;
	}

	@Override
	public void processResponseObjects(JSONObject response, //
			JSONArray arrayResponse) {
		super.processResponse();
		if (response != null) {
			processResult(response);
			JSONObject jsonData = response.optJSONObject("data");
			// -1 and an empty date mark values the reply did not carry; for example, a reply
			// without "pointsToBeExpired" gives a balance of (accumulated, -1, "").
			int accumulatedPoints = -1;

			int pointsToBeExpired = -1;
			String expirationDate = "";
			if (jsonData != null) {
				JSONObject accumulatedObj = jsonData.optJSONObject("accumulatedPoints");
				JSONObject toExpiredObj = jsonData.optJSONObject("pointsToBeExpired");

				accumulatedPoints = accumulatedObj != null ? JSONParser.optInteger(accumulatedObj,
						"amount").intValue() : -1;
				if (toExpiredObj != null) {
					// The expiring amount and the date are read together, only when their shared
					// object exists.
					pointsToBeExpired = JSONParser.optInteger(toExpiredObj, "amount");
					expirationDate = JSONParser.optString(toExpiredObj, "expirationDate");
				}
			}
			// A new PointsBalance replaces the old one on each non-null response, even when "data"
			// is absent.
			pointsBalance = new PointsBalance(accumulatedPoints, pointsToBeExpired, expirationDate);
		}
	}

	public PointsBalance getPointsBalance() {
		return pointsBalance;
	}

}
