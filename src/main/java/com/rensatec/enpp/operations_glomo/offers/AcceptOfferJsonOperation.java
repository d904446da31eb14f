/*
 * Accepts an offer for one holder by sending a request to the URL from setupBaseUrl(23), with the
 * holder id put in place of "{idHolder}". The constructor stores the holder id, registry hash and
 * imports value, and setup needs these to be set. setup builds the URL and a JSON body made of
 * idRegistryControl, imports and the fixed operation "accept". The reply goes to processResult
 * only when it is a non-null object.
 */
package com.rensatec.enpp.operations_glomo.offers;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation to accept an offer
 * 
 */
public class AcceptOfferJsonOperation extends BaseGlomoJsonOperation {
	/** Notification posted by this operation */
	public static String OPERATION_ID = "BBVA.Buzz.AcceptOfferJsonOperation";

	// ------------------------------------------------------------------------------------------
	//
	// OPERATION CREATION
	//
	// ------------------------------------------------------------------------------------------
	public AcceptOfferJsonOperation(EnppToolBox toolBox,
			String idHolder, String idHash, int imports) {
		super(toolBox);
		this.idHolder = idHolder;
		this.idHash = idHash;
		this.imports = imports;
	}

	@Override
	public void setup() {
		super.setup();

		notificationToPost = OPERATION_ID;

		method = 2;
		final String baseUrl = setupBaseUrl(23);
		url = IoUtils.replaceUrlToken(baseUrl, "{idHolder}", idHolder);
		logLine("AcceptOfferJsonOperation", new StringBuilder("Target URL: ").append(url).toString()); //$NON-NLS-1$

		// If building the body throws, the error is only logged and request keeps whatever value
		// it had before; setup does not abort.
		try {
			final JSONObject body = new JSONObject();
			BaseJsonOperation.putString(body, "idRegistryControl", idHash, true);
			// The int is boxed because putInteger takes an Integer here.
			BaseJsonOperation.putInteger(body, "imports", Integer.valueOf(imports), true);
			BaseJsonOperation.putString(body, "operation", "accept", true);

			String requestBody = JsonHttpOperation.JsonRequestInformation.generateBody(body);
			request = new JsonHttpOperation.JsonRequestInformation(requestBody);
		}
		catch (JSONException e) {
			logThrowable("AcceptOfferJsonOperation", e);
		}
	}

	/**
	 * Post execution processor, executed after the request has been completed.
	 */
	@Override
	public void processResponseObjects(final JSONObject response, //
			final JSONArray arrayResponse) {
		super.processResponse();

		if (response != null) {
			processResult(response);
		}
	}

	public String idHolder;

	public String idHash;

	public int imports;
}
