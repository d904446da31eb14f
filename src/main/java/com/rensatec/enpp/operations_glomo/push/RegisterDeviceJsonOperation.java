/*
 * Registers the device with the service by sending its brand, model, operating system version and
 * alias to a URL keyed by device id. The constructor only stores the values. setup reads them to
 * build the URL and the JSON request body, so it needs them assigned first. processResponseObjects
 * hands a non-null reply to processResult.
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

public class RegisterDeviceJsonOperation extends BaseGlomoJsonOperation {

	public String model;
	public String osVersion;
	public String alias;
	public String brand;
	public String deviceId;

	public static String OPERATION_ID = "BBVA.Buzz.RegisterDeviceJsonOperation";

	public RegisterDeviceJsonOperation(EnppToolBox box, String model, String brand, String osVersion,
			String alias, String deviceId) {
		super(box);
		this.model = model;
		this.brand = brand;
		this.osVersion = osVersion;
		this.alias = alias;
		this.deviceId = deviceId;
	}

	@Override
	public void setup() {
		super.setup();
		notificationToPost = OPERATION_ID;
		method = 3;

		// build the URL
		String url = setupBaseUrl(15);
		url = IoUtils.replaceUrlToken(url, "{deviceId}", deviceId);
		this.url = url;
		
		logLine("RegisterDeviceJsonOperation", MessageUtil.newBuilder("Target URL: ").append(url).toString());
		
		// formulate the request object
		try {
			JSONObject jo = new JSONObject();
			JSONParser.putString(jo, "brand", brand);
			JSONParser.putString(jo, "model", model);
			// The os field is fixed to ANDROID regardless of the constructor arguments.
			JSONParser.putString(jo, "os", "ANDROID");
			JSONParser.putString(jo, "osVersion", osVersion);
			JSONParser.putString(jo, "alias", alias);

			// The JSON object is first rendered to a body string, and that string is then wrapped
			// as the request.
			String callbody = JsonHttpOperation.JsonRequestInformation.generateBody(jo);
			this.request = new JsonHttpOperation.JsonRequestInformation(callbody);

		} catch (JSONException e) {
			// If building the body throws, the error is logged and request is not assigned by this
			// call.
			logThrowable("RegisterDeviceJsonOperation", e);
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
