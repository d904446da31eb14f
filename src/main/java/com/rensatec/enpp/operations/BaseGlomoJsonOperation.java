package com.rensatec.enpp.operations;

import android.text.TextUtils;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.model.EnaxError;
import com.rensatec.enpp.model.Result;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for defining Json operations for communicating with Glomo backend calls.
 */
public abstract class BaseGlomoJsonOperation extends BaseLoggedJsonOperation {

	// errors to be shown to the user
	public static final String[] ERRORS_TO_SHOW = { "57", "58", "60", "160", "161", "162", "163" };
	
	// set error
	public static Set<String> ERROR_SET_TO_SHOW = new HashSet<String>(
			Arrays.asList(ERRORS_TO_SHOW));


	// define the time we want to show the error with
	// default: 2 seconds
	public int TIME_BEFORE_HIDING = 2000;

	// parsing final result (ERROR, SUCCESS, ETC)
	public final void buildResult(final EnaxError enaxError) {
		// With no parsed error the result starts as OK. With an error, the HTTP status and error
		// code together pick the result code.
		Result.ResultCode toReturn = Result.ResultCode.OK;
		String authenticationType = null;
		ArrayList<String> textToShow = null;
		if (enaxError == null) {
			String warningCode=null;
			String warningDescription=null;
			//Parsing headers
			for (HttpResponse.HttpHeader header : getResponseHeaders()) {
				// HTTP header names are case-insensitive, so the names are matched ignoring case.
				if ("responsewarningcode".equalsIgnoreCase(header.getName())) {
					warningCode=header.getValue();
				} else if ("responsewarningdescription".equalsIgnoreCase(header.getName())) {
					warningDescription=header.getValue();
				}
			}
			if(isWarningResponse()){
				toReturn = Result.ResultCode.ADVISE;
				textToShow = new ArrayList<String>();
				textToShow.add(warningDescription);
				hasError=true;
			}
			//Success responses that, despite that, are errors
			if (isErrorStatus(String.valueOf(response.getStatusCode()))) {
				result = null;
				return;
			}
		} else {
			// check for security Results
			HttpResponse httpResponse = getResponse();
			// Without an HTTP response, the decision falls back to the status and code carried in
			// the error body itself.
			if (httpResponse != null) {
				int httpCode = httpResponse.getStatusCode();
				if (response.getResponseHeader("authenticationtype") != null) {
					authenticationType = response.getResponseHeader(
							"authenticationtype").getValue();
				}
				// Order matters. A 401 asking for softoken (type 33) wins over any error code, and
				// every specific status and code pair must be checked before the catch-all for
				// non-2xx statuses.
				if (httpCode == 401 && authenticationType != null
						&& containsToken(authenticationType, "33")) {
					toReturn = Result.ResultCode.SOFTOKEN_NEEDED_SECURITY;
				} else if (httpCode == 401 && authenticationType != null
						&& containsToken(authenticationType, "05")
						&& enaxError.getErrorCode().equals("999")) {
					toReturn = Result.ResultCode.ON_OTP_NEEDED_SECURITY;
				} else if (httpCode == 401
						&& enaxError.getErrorCode().equals("168")) {
					toReturn = Result.ResultCode.OTP_ERROR;
				} else if (httpCode == 401
						&& enaxError.getErrorCode().equals("398")) {
					toReturn = Result.ResultCode.INVALID_SOFTOKEN_ERROR;
				} else if (httpCode == 403
						&& enaxError.getErrorCode().equals("399")) {
					toReturn = Result.ResultCode.INVALID_DATETIME_SOFTOKEN_ERROR;
				} else if (httpCode == 403
						&& (enaxError.getErrorCode().equals("61")
								|| enaxError.getErrorCode().equals("68") || enaxError
								.getErrorCode().equals("69"))) {

					toReturn = Result.ResultCode.SESSION_EXPIRED;
				} else if (httpCode == 500
						&& (enaxError.getErrorCode().equals("402")
								|| enaxError.getErrorCode().equals("403")
								|| enaxError.getErrorCode().equals("404")
								|| enaxError.getErrorCode().equals("405")
								|| enaxError.getErrorCode().equals("406") || enaxError
								.getErrorCode().equals("455"))) {

					// Technical error
					toReturn = Result.ResultCode.TECHNICAL_ERROR;
				} else if ((httpCode < 200 || httpCode >= 300)) {
					toReturn = Result.ResultCode.ERROR;
				}

			} else {
				// error status or error code to be shown
				if (isErrorStatus(enaxError.getHttpStatus())
						|| ERROR_SET_TO_SHOW.contains(enaxError.getErrorCode())) {
					toReturn = Result.ResultCode.ERROR;
				}
			}
			// set some text to show
			textToShow = new ArrayList<String>();
			textToShow.add(enaxError.getErrorMessage());
		}

		// create the result
		result = new Result(toReturn, null, null, textToShow, null,
				TIME_BEFORE_HIDING);
	}

	// parsing errors
	public void processResult(JSONObject jObject) {
		// A null object skips parsing, and the result is rebuilt from whatever enaxError already
		// holds.
		if (jObject != null) {
			// default error processing
			// typical error structure
			// {"version":"1.0","severity":"ERROR","http-status":"404","error-code":"21","error-message":"recurso no encontrado.
			// (el instrumento indicado no existe o ha sido modificado","consumer-request-id"
			// :"123","system-error-code":""system-error-description":""}
			String version = jObject.optString("version");
			String severity = jObject.optString("severity");
			String httpStatus = jObject.optString("http-status");
			String errorCode = jObject.optString("error-code");
			String errorMessage = jObject.optString("error-message");
			String consumerId = jObject.optString("consumer-request-id");
			String systemErrorCode = jObject.optString("system-error-code");
			String systemErrorDescription = jObject
					.optString("system-error-description");
			EnaxError error = null;
			// Only a non-empty error-code marks the body as an error. Otherwise enaxError is reset
			// to null and a success result is built.
			if(!TextUtils.isEmpty(errorCode)) {
				hasError = true;
				error = new EnaxError(version, severity, httpStatus, errorCode, errorMessage,
						consumerId, systemErrorCode, systemErrorDescription);
			}
			enaxError = error;
		}
		buildResult(enaxError);
	}

	// contains token
	public final boolean containsToken(String authenticationType, String token) {
		// Comparison is exact and case-sensitive. A null type gives false.
		boolean toReturn = false;
		if (authenticationType != null) {
			String[] split = authenticationType.split(";");
			for (String string : split) {
				if (string.equals(token)) {
					// we contain the token
					toReturn = true;
					break;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Determines if a status code is an error.
	 * 
	 * @param status
	 *            The status code to check
	 * @return True if the status is an error code
	 */
	public final boolean isErrorStatus(String status) {
		// Status is compared as a string, so "404" matches but " 404" does not. 2xx and 3xx never
		// match.
		return "400".equals(status) || "401".equals(status)
				|| "403".equals(status) || "404".equals(status)
				|| "405".equals(status) || "409".equals(status)
				|| "422".equals(status) || "428".equals(status)
				|| "430".equals(status) || "500".equals(status)
				|| "501".equals(status) || "503".equals(status)
				|| "504".equals(status);
	}

	// No response is treated as a warning.
	public final boolean isWarningResponse(){
		return false;
	}

	public List<HttpResponse.HttpHeader> getResponseHeaders() {
		return response.getResponseHeaders();
	}

	@Override
	public void processResponse() {
		// Left null here, because processResult fills it in after the body is parsed.
		result = null;	//This result will be filled in processResult
	}

	/**
	 * Array bodies carry no error structure, so they always build a success result.
	 */
	public void processResult(JSONArray jArray) {
		buildResult(null);
	}

	public void processResult() {
		buildResult(null);
	}

	public BaseGlomoJsonOperation(EnppToolBox toolbox) {
		super(toolbox);
		// Failing status codes are parsed too, which is what lets the error body reach
		// processResult.
		parseFailedStatusCodeResponses = true;
	}
}
