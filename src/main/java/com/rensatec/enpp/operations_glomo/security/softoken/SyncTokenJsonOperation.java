/*
 * Asks the server to resynchronize a software token and keeps the new seed it returns. The
 * constructor stores the current time data, user, seed and serial number, and setup packs them
 * with fixed call metadata into a JSON body. processResponseObjects then overwrites tokenSeed with
 * the reply's tokenNewSeed, so getTokenSeed returns the seed that was sent until a response
 * arrives, and the server's seed after that.
 */
package com.rensatec.enpp.operations_glomo.security.softoken;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTokenJsonOperation extends BaseGlomoJsonOperation {
	
	public static String OPERATION_ID ="ExampleBank.Buzz.SyncTokenJsonOperation";
	
	public String tokenActualTimeData;
	public String user;
	public String tokenSeed;
	public String tokenSerialNumber;
	
	@Override
    public void setup() {
        super.setup();
        notificationToPost = OPERATION_ID;
		method = 2;
        url = setupBaseUrl(18);
        logLine("SyncTokenJsonOperation", "Target URL: " + url);
		try {
			JSONObject d = new JSONObject();
			// These descriptive and protocol values are the same on every call; only the four
			// fields from the constructor vary.
			JSONParser.putString(d, "callData", "Servicio resyncToken");
			JSONParser.putString(d, "callDetail", "Servicio resyncToken");
			JSONParser.putString(d, "callerId", "Servicio resyncToken");
			JSONParser.putString(d, "domain", "BWCO");
			JSONParser.putString(d, "operation", "resyncToken");
			JSONParser.putString(d, "tokenActualTimeData", tokenActualTimeData);
			// The stored seed is sent under the key tokenSeedHash.
			JSONParser.putString(d, "tokenSeedHash", tokenSeed);
			JSONParser.putString(d, "tokenSerialNumber", tokenSerialNumber);
			JSONParser.putString(d, "user", user);
			JSONParser.putString(d, "version", "2.1");
			String jsonString = JsonHttpOperation.JsonRequestInformation.generateBody(d);
			request = new JsonHttpOperation.JsonRequestInformation(jsonString);
		}
		catch(JSONException j) {
			logThrowable("SyncTokenJsonOperation", j);
		}
    }
    
    public SyncTokenJsonOperation(EnppToolBox t, String tokenActualTimeData, String user, String tokenSeed, String tokenSerialNumber) {
		super(t);
		this.tokenActualTimeData = tokenActualTimeData;
		this.user = user;
		this.tokenSeed = tokenSeed;
		this.tokenSerialNumber = tokenSerialNumber;
	}

    public String getTokenSeed() {
		return tokenSeed;
	}


	@Override
    public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) {
        super.processResponse();
		if (jsonObject != null) {
			processResult(jsonObject);
			// optString gives an empty string when tokenNewSeed is missing, so a reply without
			// that key replaces the old seed with an empty string.
			String newTokenSeed = jsonObject.optString("tokenNewSeed");
			tokenSeed = newTokenSeed;
		}
    }    

}
