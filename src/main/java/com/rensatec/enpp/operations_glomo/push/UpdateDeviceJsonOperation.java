/*
 * Updates the device's registration with its push token and app version. The constructor stores
 * the token, version and device id. setup fills the device id and application id tokens of the URL
 * and builds a body with a fixed app name, language and user type plus the given version. The
 * token goes in a nested pushNotification object. processResponseObjects passes a non-null reply
 * on to processResult.
 */
package com.rensatec.enpp.operations_glomo.push;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;
import com.cybenor.blocks.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceJsonOperation extends BaseGlomoJsonOperation {

	public String tokenPush;
	public String appVersion;
	public String deviceId; 
 
	public static String OPERATION_ID = "BBVA.Buzz.UpdateDeviceJsonOperation";

	public String getTokenPush() {
		return tokenPush;
	}

	public UpdateDeviceJsonOperation(EnppToolBox box, String tokenPush, String appVersion, String deviceId) {
		super(box);
		this.tokenPush = tokenPush;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
	}

	@Override
	public void setup() {
		super.setup();
		notificationToPost = OPERATION_ID;
		method = 3;
		
		// build the URL
		String url = setupBaseUrl(16);
		url = IoUtils.replaceUrlToken(url, "{deviceId}", deviceId);
		url = IoUtils.replaceUrlToken(url, "{applicationId}", "YOUR_APPLICATION_ID");
		this.url = url;
		
		logLine("UpdateDeviceJsonOperation", MessageUtil.newBuilder("Target URL: ").append(url).toString());
		
		// formulate the request object
		try {

			JSONObject jo = new JSONObject();
			
			JSONObject jsonUserInfo = new JSONObject();
						
			JSONParser.putString(jo, "appName", "Example Pay");
			JSONParser.putString(jo, "version", appVersion);
			JSONParser.putString(jo, "language", "spa");
			JSONParser.putString(jo, "userType", "EMPLOYEE"); 
			
			JSONObject jsonPushInfo = new JSONObject();

			// The push section always reports notifications as enabled and the token as valid;
			// only the token value comes from the caller.
			JSONParser.putBoolean(jsonPushInfo, "isEnabled", Boolean.TRUE);
			JSONParser.putString(jsonPushInfo, "token", tokenPush);
			JSONParser.putBoolean(jsonPushInfo, "isValidToken", Boolean.TRUE);
			
			// The push fields are nested under pushNotification in the top-level body rather than
			// placed beside appName and version.
			JSONParser.putObject(jo, "pushNotification", jsonPushInfo);

			String callbody = JsonHttpOperation.JsonRequestInformation.generateBody(jo);
			this.request = new JsonHttpOperation.JsonRequestInformation(callbody);

		} catch (JSONException e) {
			// If building the body throws, the error is logged and no request is assigned by this
			// call.
			logThrowable("UpdateDeviceJsonOperation", e);
		}
	}

	@Override
	public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) {
		super.processResponse();
		if (jsonObject != null) {
			processResult(jsonObject);
		}
	}
}
