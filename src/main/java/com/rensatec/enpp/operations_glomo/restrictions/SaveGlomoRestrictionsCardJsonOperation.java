/*
 * Sets a card's on/off restriction and records what the service reports back. setup fills the card
 * id into the URL and sends a body holding only the requested isActive flag.
 * processResponseObjects reads the data object of the reply. If its activationId matches
 * EnppConstants.ON_OFF_ID, ignoring case, it copies that object's isActive into activeResult,
 * which isActiveResult returns.
 */
package com.rensatec.enpp.operations_glomo.restrictions;

import com.rensatec.enpp.EnppConstants;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;
import com.cybenor.blocks.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveGlomoRestrictionsCardJsonOperation extends BaseGlomoJsonOperation {

	public String cardId;
	/**
	 * The requested state sent in the body; activeResult separately holds the state the reply
	 * confirms.
	 */
	public boolean active = false;
	
	public static String OPERATION_ID = "BBVA.Buzz.SaveGlomoRestrictionsCardJsonOperation";

	// success result
	public boolean activeResult = false;
	
	public SaveGlomoRestrictionsCardJsonOperation(EnppToolBox box, String cardId, boolean active) {
		super(box);
		this.cardId = cardId;
		this.active = active;
	}

	@Override
	public void setup() {
		super.setup();
		notificationToPost = OPERATION_ID;
		method = 6;

		// build the URL
		String url = setupBaseUrl(9);
		url = IoUtils.replaceUrlToken(url, "{cardId}", cardId);
		this.url = url;
		
		logLine("SaveGlomoRestrictionsCardJsonOperation", MessageUtil.newBuilder("Target URL: ").append(url).toString());
		
		// formulate the request object
		try {

			JSONObject jo = new JSONObject();
			
			JSONParser.putBoolean(jo, "isActive", active);

			String callbody = JsonHttpOperation.JsonRequestInformation.generateBody(jo);
			this.request = new JsonHttpOperation.JsonRequestInformation(callbody);

		} catch (JSONException e) {
			// If building the body throws, the error is logged and no request is assigned by this
			// call.
			logThrowable("SaveGlomoRestrictionsCardJsonOperation", e);
		}
	}
	
	/**
	 * Returns false when the reply lacks a data object or its activationId is missing, empty or
	 * different, even if active was true.
	 */
	public boolean isActiveResult() {
		return activeResult;
	}

	@Override
	public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) {
		super.processResponse();
		if (jsonObject != null) {
			processResult(jsonObject);
			// Unlike in the retrieve operation, data here is a single object, not an array.
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject!=null) {
				String activationId = JSONParser.optString(dataObject, "activationId");
				if ((activationId!=null)&&(!activationId.isEmpty())) {
					if (activationId.equalsIgnoreCase(EnppConstants.ON_OFF_ID)) {
						boolean isActive = JSONParser.optBoolean(dataObject, "isActive");
						activeResult = isActive;				
					}
				}
			}
		}
	}

}
