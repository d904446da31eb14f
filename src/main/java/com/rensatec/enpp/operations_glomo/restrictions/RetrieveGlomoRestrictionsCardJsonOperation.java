/*
 * Reads a card's restrictions and reports whether its on/off restriction is active. setup fills
 * the card id into the URL. processResponseObjects scans the data array for entries whose
 * activationId equals EnppConstants.ON_OFF_ID, ignoring case, and stores that entry's isActive
 * flag in cardOn, which isCardOn returns.
 */
package com.rensatec.enpp.operations_glomo.restrictions;

import android.text.TextUtils;

import com.rensatec.enpp.EnppConstants;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;
import com.cybenor.blocks.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveGlomoRestrictionsCardJsonOperation extends BaseGlomoJsonOperation {

	public String cardId;

	// success result
	public boolean cardOn = false;

	public static String OPERATION_ID = "BBVA.Buzz.RetrieveGlomoRestrictionsCardJsonOperation";

	public RetrieveGlomoRestrictionsCardJsonOperation(EnppToolBox box, String cardId) {
		super(box);
		this.cardId = cardId;
	}

	@Override
	public void setup() {
		super.setup();
		notificationToPost = OPERATION_ID;
		method = 1;

		// build the URL
		String url = setupBaseUrl(7);
		url = IoUtils.replaceUrlToken(url, "{cardId}", cardId);
		this.url = url;
		
		logLine("RetrieveGlomoRestrictionsCardJsonOperation", MessageUtil.newBuilder("Target URL: ").append(url).toString());
	}

	/**
	 * Stays false when no reply has been processed or no matching entry is found.
	 */
	public boolean isCardOn() {
		return cardOn;
	}

	@Override
	public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
		super.processResponse();
		if (jsonObject != null) {
			processResult(jsonObject);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			if (dataArray!=null) {
				int l = dataArray.length();
				// The loop does not stop at a match, so if several entries carry the on/off id the
				// last one decides cardOn.
				for (int i=0;i<l;i++){
					// getJSONObject throws JSONException for an element that is not an object, and
					// this method passes that exception on to its caller.
					JSONObject jo = dataArray.getJSONObject(i);
					if ((jo!=null))  {
						String activationId = JSONParser.optString(jo, "activationId");
						// TextUtils.isEmpty treats a missing and an empty activationId alike, so
						// such entries are skipped.
						if (!TextUtils.isEmpty(activationId)) {
							if (activationId.equalsIgnoreCase(EnppConstants.ON_OFF_ID)) {
								boolean isActive = JSONParser.optBoolean(jo, "isActive");
								cardOn = isActive;				
							}
						}
					}
				}
			}			
		}
	}
}
