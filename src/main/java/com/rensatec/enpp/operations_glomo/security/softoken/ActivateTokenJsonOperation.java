/*
 * Activates a software token for one device and keeps the values the server returns for it. setup
 * posts a body that holds only deviceIdentifier. setupHeaders adds a fixed authenticationtype
 * header and, when authenticationState is non-empty, sends it back as authenticationstate.
 * processResponseObjects stores the authenticationstate response header in authenticationState and
 * reads the auth code and serial number from the data object, so a later request on the same
 * instance can return the state from the earlier reply.
 */
package com.rensatec.enpp.operations_glomo.security.softoken;

import android.text.TextUtils;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateTokenJsonOperation extends BaseGlomoJsonOperation {
	
	public static String OPERATION_ID ="ExampleBank.Buzz.ActivateTokenJsonOperation";
	
	public String tokenAuthCode;
	public String tokenSerialNumber;
	public String deviceIdentifier;
	public String authenticationState;
	
	@Override
    public void setup() {
        super.setup();
        notificationToPost = OPERATION_ID;
		method = 2;
        url = setupBaseUrl(17);
        logLine("ActivateTokenJsonOperation", "Target URL: " + url);
		try {
			JSONObject d = new JSONObject();
			JSONParser.putString(d, "deviceIdentifier", deviceIdentifier);
			String jsonString = JsonHttpOperation.JsonRequestInformation.generateBody(d);
			request = new JsonHttpOperation.JsonRequestInformation(jsonString);
		}
		catch(JSONException j) {
			logThrowable("ActivateTokenJsonOperation", j);
		}
    }
    
    public ActivateTokenJsonOperation(EnppToolBox t, String deviceIdentifier) {
		super(t);
		this.deviceIdentifier = deviceIdentifier;
	}

    public String getTokenAuthCode() {
		return tokenAuthCode;
	}

	public String getTokenSerialNumber() {
		return tokenSerialNumber;
	}

	@Override
    public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
        super.processResponse();
        if (response != null) {
    		// The header is looked up twice. When it is absent, authenticationState becomes null,
    		// and the next setupHeaders call sends no state header.
    		authenticationState = response.getResponseHeader("authenticationstate") != null?response.getResponseHeader("authenticationstate").getValue():null;
        }
		if (jsonObject != null) {
			processResult(jsonObject);
			JSONObject jsonData = jsonObject.optJSONObject("data");
			if (jsonData != null) {
				// Both values come through optString, so a data object missing a key gives an
				// empty string; a reply without data leaves the previous values in place.
				tokenAuthCode = jsonData.optString("softwareTokenAuthCode");
				tokenSerialNumber = jsonData.optString("id");
			}

		}
    }    

	@Override
	public void setupHeaders() {
		super.setupHeaders();
		headers.put("authenticationtype","05");
		// TextUtils.isEmpty treats null and empty alike, so no state header is sent until some
		// state has been received or assigned.
		if (!TextUtils.isEmpty(authenticationState))
			headers.put("authenticationstate", authenticationState);
	}
}
