/*
 * Builds the login request that exchanges a username and password for a ticket, then reads the
 * ticket from the reply. The constructor stores the credentials and prefix. setup, run later
 * through the base operation, picks the request method and endpoint, and serializes a nested
 * authentication body into request only when both credentials are present. When the response
 * arrives, processResponseObjects lets the base class handle the result and copies the ticket
 * field into ticket, which getTicket returns.
 */
package com.rensatec.enpp.operations_glomo.security;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrantingTicketJsonOperation extends BaseGlomoJsonOperation {

	/**
	 * Also set in setup as the notification posted for this operation.
	 */
	public static String OPERATION_ID = "ExampleBank.Buzz.GrantingTicketJsonOperation";

	public String username;
	public String password;
	public String userPrefix;
	public String ticket;

	@Override
	public void setup() {
		super.setup();
		notificationToPost = OPERATION_ID;
		// If either credential is missing, method 4 is chosen and no body is built; if both are
		// present, method 2 is chosen and the body below is filled in.
		method = (username == null || password == null)?4:2;
		url = setupBaseUrl(19);
		logLine("GrantingTicketJsonOperation", "Target URL: " + url);
		if (username != null && password != null) {
			try {
				JSONObject body = new JSONObject();
				JSONObject jsonAuthentication = new JSONObject();
				// The prefix is prepended to the username here and again for accessCode, so both
				// fields carry the same combined value.
				jsonAuthentication.put("userID", userPrefix + username);
				jsonAuthentication.put("consumerID", "YOUR_CONSUMER_ID");
				jsonAuthentication.put("authenticationType", "02");
				JSONArray jsonAuthenticationDatas = new JSONArray();
				JSONObject jsonAuthenticationData = new JSONObject();
				jsonAuthenticationData.put("idAuthenticationData", "password");
				JSONArray jsonAuthdata = new JSONArray();
				jsonAuthdata.put(password);
				jsonAuthenticationData.put("authenticationData", jsonAuthdata);
				jsonAuthenticationDatas.put(jsonAuthenticationData);
				jsonAuthentication.put("authenticationData", jsonAuthenticationDatas);
				JSONObject jsonAccessBackEnd = new JSONObject();
				jsonAccessBackEnd.put("userId", "");
				jsonAccessBackEnd.put("accessCode", userPrefix + username);
				jsonAccessBackEnd.put("dialogId", "");
				body.put("authentication", jsonAuthentication);
				body.put("backendUserRequest", jsonAccessBackEnd);
				String jsonString = JsonHttpOperation.JsonRequestInformation.generateBody(body);
				request = new JsonHttpOperation.JsonRequestInformation(jsonString);
			}
			catch(JSONException j) {
				// A JSON failure is only logged, and request keeps whatever super.setup left in
				// it.
				logThrowable("GrantingTicketJsonOperation", j);
			}
		}		
	}
	
	public GrantingTicketJsonOperation(EnppToolBox t, String username, String password, String userPrefix) {
		super(t);
		this.username = username;
		this.password = password;
		this.userPrefix = userPrefix;
	}

	public String getPassword() {
		return password;
	}

	public String getTicket() {
		return ticket;
	}

	@Override
	public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) {
		super.processResponse();
		if (jsonObject != null) {
			processResult(jsonObject);
			// optString gives an empty string when the reply has no ticket key, so ticket stays
			// null only when no JSON object arrived.
			ticket = jsonObject.optString("ticket");
		}
	}	

}
