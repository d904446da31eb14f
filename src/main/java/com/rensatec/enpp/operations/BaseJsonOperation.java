package com.rensatec.enpp.operations;

import android.text.TextUtils;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.model.EnaxError;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.model.Security;
import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import com.cybenor.blocks.util.MessageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.CheckForNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for defining Json operations for communicating with ENAX server.
 */
public abstract class BaseJsonOperation extends JsonHttpOperation {

	/** The {@link XmlHttpClient} request information. */
	public XmlHttpClient.RequestInformation request;
	/** The request path. */
	public String path;
	/** The request URL. */
	public String url;
	/** The request method. */
	public int method;
	/** The request headers. */
	public HashMap<String, String> headers;
	/** Selects the value of the method header. */
	public int headerMethod = -1;
	/** Whether cookies should be cleared. */
	public boolean clearCookies;
	/** The operation result. */
	public Result result;
	/** security */
	public Security security;
	/** EnppToolbox. */
	public EnppToolBox toolbox;
	/** Service flag. */
	public Boolean isBBVAService = true;
	/** The error parsed from the response. */
	public EnaxError enaxError;
	/** Whether the operation requires a logged-in session. */
	public boolean mustBeLoggedIn;
	/** Whether the operation results may be cached. */
	public boolean cacheable;
	/** Whether cached contents are used when the operation fails. */
	public boolean useCachedContentsOnFailure;


	/** remove security */
	public void deleteSecurity() {
		this.security = null;
	}
	/**
	 * add security to headers
	 * generates a new Security object each time.
	 */
	public void addOtpSMSSecurity(final String otpSMS) {
		// Keeps the current passwords and softoken and replaces only the SMS code. With no prior
		// security, only the SMS code is set.
		String accessPassword = null;
		String transactionPassword = null;
		String OTPSoftoken = null;
		if (security != null) {
			accessPassword = security.getAccessPassword();
		}
		if (security != null) {
			transactionPassword = security.getTransactionPassword();
		} 
		if (security != null) {
			OTPSoftoken = security.getOTPSoftoken();
		}
		// A new Security is built instead of changing the old one, so the previous object keeps
		// its values.
		security = new Security(accessPassword, transactionPassword, otpSMS,
				OTPSoftoken);
	}
	/**
	 * add Otpsoftoken security to headers
	 * generates a new Security object each time.
	 */
	public void addOtpSoftokenSecurity(final String otpSoftoken) {
		// Keeps the current passwords and SMS code and replaces only the softoken. With no prior
		// security, only the softoken is set.
		String accessPassword = null;
		String transactionPassword = null;
		String OTPSMS = null;
		if (security != null) {
			accessPassword = security.getAccessPassword();
		}
		if (security != null) {
			transactionPassword = security.getTransactionPassword();
		}
		if (security != null) {
			OTPSMS = security.getOTPSMS();
		}
		security = new Security(accessPassword, transactionPassword, OTPSMS,
				otpSoftoken);
	}

	
	
	/**
	 * Constructor. 
	 * 
	 * @param toolbox {@link EnppToolBox}
	 */
	public BaseJsonOperation(final EnppToolBox toolbox) {
		// Defaults are no login required, no caching and no cache fallback.
		// BaseLoggedJsonOperation switches login on.
		this.toolbox = toolbox;
		this.mustBeLoggedIn = false;
		this.cacheable = false;
		this.useCachedContentsOnFailure = false;
	}
	
	/*
	 * Adds a boolean value to a {@link ParametersRequestInformation#ParameterList}.
	 * The value is formatted according to {@link IoUtils#formatBooleanForServer(boolean)}.
	 * If possible, the signature helps determine whether the field should be added whenever
	 * the field is null or not. The general rule tries to avoid sending nulls whenever
	 * possible. All null string fields should be avoided, and all null boolean fields,
	 * have the right to be sent or avoided.
	 */
	public static void addBoolean(
		final XmlHttpClient.ParametersRequestInformation.ParameterList list,
		final String name,
		final Boolean value,
		final boolean addIfNull) {

		// Check if the field should be added
		if (list != null && name != null) {

			// Check the field value
			final boolean is_null = (value == null);
			// With addIfNull set, a null value is sent as a named null. Without it, the parameter
			// is left out. A null list or name does nothing.
			if (addIfNull || !is_null) {

				// Add it to the list
				list.add(name, (is_null ? null : IoUtils.formatBooleanForServer(value)));
			}
		}
	}
	
	/*
	 * Adds a date value to a {@link ParametersRequestInformation#ParameterList}.
	 * The value is formatted according to {@link IoUtils#formatDateForServer(Date)}.
	 * If possible, the signature helps determine whether the field should be added whenever
	 * the field is null or not. The general rule tries to avoid sending nulls whenever
	 * possible. All null string fields should be avoided, and all null boolean fields,
	 * have the right to be sent or avoided.
	 */
	public static void addDate(
		final XmlHttpClient.ParametersRequestInformation.ParameterList list,
		final String name,
		final Date value,
		final boolean addIfNull) {

		// Check if the field should be added
		if (list != null && name != null) {

			// Check the field value
			final boolean is_null = (value == null);
			// Same rule as addBoolean. Only a non-null date goes through the server date format.
			if (addIfNull || !is_null) {

				// Add it to the list
				list.add(name, (is_null ? null : IoUtils.formatDateForServer(value)));
			}
		}
	}
	
	/*
	 * Adds a double value to a {@link ParametersRequestInformation#ParameterList}.
	 * The value is formatted according to {@link IoUtils#formatDoubleForServer(double)}.
	 * If possible, the signature helps determine whether the field should be added whenever
	 * the field is null or not. The general rule tries to avoid sending nulls whenever
	 * possible. All null string fields should be avoided, and all null boolean fields,
	 * have the right to be sent or avoided.
	 */
	public static void addDouble(
		final XmlHttpClient.ParametersRequestInformation.ParameterList list,
		final String name,
		final Double value,
		final boolean addIfNull) {

		// Check if the field should be added
		if (list != null && name != null) {

			// Check the field value
			final boolean is_null = (value == null);
			// Same rule as addBoolean. Only a non-null value goes through the server double
			// format.
			if (addIfNull || !is_null) {

				// Add it to the list
				list.add(name, (is_null ? null : IoUtils.formatDoubleForServer(value)));
			}
		}
	}
	
	/*
	 * Adds an integer value to a {@link ParametersRequestInformation#ParameterList}.
	 * The value is formatted according to {@link IoUtils#formatIntegerForServer(int)}.
	 * If possible, the signature helps determine whether the field should be added whenever
	 * the field is null or not. The general rule tries to avoid sending nulls whenever
	 * possible. All null string fields should be avoided, and all null boolean fields,
	 * have the right to be sent or avoided.
	 */
	public static void addInteger(
		final XmlHttpClient.ParametersRequestInformation.ParameterList list,
		final String name,
		final Integer value,
		final boolean addIfNull) {

		// Check if the field should be added
		if (list != null && name != null) {

			// Check the field value
			final boolean is_null = (value == null);
			// Same rule as addBoolean. Only a non-null value goes through the server integer
			// format.
			if (addIfNull || !is_null) {

				// Add it to the list
				list.add(name, (is_null ? null : IoUtils.formatIntegerForServer(value)));
			}
		}
	}

	/*
	 * Adds a string value to a {@link ParametersRequestInformation#ParameterList}.
	 * The value is added as-is.
	 * If possible, the signature helps determine whether the field should be added whenever
	 * the field is null or not. The general rule tries to avoid sending nulls whenever
	 * possible. All null string fields should be avoided, and all null boolean fields,
	 * have the right to be sent or avoided.
	 */
	public static void addString(
		final XmlHttpClient.ParametersRequestInformation.ParameterList list,
		final String name,
		final String value,
		final boolean addIfNull) {

		// Check if the field should be added
		if (list != null && name != null) {

			// Check the field value
			final boolean is_null = TextUtils.isEmpty(value);
			// Unlike the other adders, an empty string counts as null here. With addIfNull set, ""
			// is sent as "" rather than as null.
			if (addIfNull || !is_null) {

				// Add it to the list
				list.add(name, value);
			}
		}
	}
	
	// JSON builders
	
	/* Adds an {@link ArrayList} to a {@link JSONObject}.
	 */
	public static void putArray(final JSONObject json, final String name, final ArrayList<Object> value, final boolean putIfNull) throws JSONException {
		// A null value is written only when putIfNull is set. A null json or name silently does
		// nothing; the same holds for every put method below.
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putArray(json, name, value);
		}
	}
	
	/* Adds a boolean to a {@link JSONObject}.
	 */
	public static void putBoolean(final JSONObject json, final String name, final Boolean value, final boolean putIfNull) throws JSONException {
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putBoolean(json, name, value);
		}
	}
	
	/* Adds a {@link Date} to a {@link JSONObject}.
	 */
	public static void putDate(final JSONObject json, final String name, final java.util.Date value, final boolean putIfNull) throws JSONException {
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putDate(json, name, value);
		}
	}
	
	/* Adds a double to a {@link JSONObject}.
	 */
	public static void putDouble(final JSONObject json, final String name, final Double value, final boolean putIfNull) throws JSONException {
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putDouble(json, name, value);
		}
	}
		
	/* Adds an {@link Date} to a {@link JSONObject}, using ISO format.
	 */
	public static void putISODate(final JSONObject json, final String name, final java.util.Date value, final boolean putIfNull) throws JSONException {
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putISODate(json, name, value);

		}
	}
	
	/* Adds an integer to a {@link JSONObject}.
	 */
	public static void putInteger(final JSONObject json, final String name, final Integer value, final boolean putIfNull) throws JSONException {
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putInteger(json, name, value);
		}
	}
	
	/* Adds a {@link JSONObject} to another {@link JSONObject}.
	 */
	public static void putObject(final JSONObject json, final String name, final JSONObject value, final boolean putIfNull) throws JSONException {
		if (json != null && name != null && (putIfNull || value != null)) {
			JSONParser.putObject(json, name, value);
		}
	}
	
	/* Adds a string to a {@link JSONObject}.
	 */
	public static void putString(final JSONObject json, final String name, final String value, final boolean putIfNull) throws JSONException {
		// Empty strings count as missing here, matching addString.
		if (json != null && name != null && (putIfNull || !TextUtils.isEmpty(value))) {
				JSONParser.putString(json, name, value);
			}
		}

	
	public XmlHttpClient.RequestInformation getRequest() {
		return request;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public int getMethod() {
		return method;
	}
	
	public int getBbvaMethod() {
		return headerMethod;
	}
	
	public boolean getClearCookies() {
		return clearCookies;
	}
	
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public Result getResult() {
		return result;
	}

	public EnaxError getEnaxError() { return enaxError; };

	/**
	 * Returns the description of the result when it is an error.
	 */
	@Override
	public String getErrorMessage() {
		// Only ERROR results expose a message. ADVISE, TECHNICAL_ERROR and all other codes return
		// null.
		return (result != null && result.getCode() == Result.ResultCode.ERROR) ? result.getDescription() : null;
	}

	/**
	 * Returns a description from the given JSONArray of error messages.
	 * @param array JSONArray with error messages.
	 * @return securityQuestionDescription - message allert to show.
	 */
	public String getDescriptionFromArray(JSONArray array) {
		// Joins entries with newlines, with none after the last; for example, ["a","b"] gives
		// "a\nb". A null or empty array gives "".
		String securityQuestionDescription = "";
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				String optString = array.optString(i);
				if (optString != null) {
					securityQuestionDescription = MessageUtil.append(securityQuestionDescription, optString);
					if( i != length - 1) {
						securityQuestionDescription = MessageUtil.append(securityQuestionDescription, "\n");
					}
				}
			}
		}
		return securityQuestionDescription;
	}
	
	/** @returns EnppToolBox instance */
	public EnppToolBox getEnppToolbox() {
		return toolbox;
	}
	
	  /**
	   * Returns a reference to an {@link EnppClient} instance that can be used to perform calls to the ENAX service or null if
	   * one cannot be retrieved.
	   *
	   * @return An EnppClient instance.
	   */
	  @CheckForNull
	  public EnppClient getEnppClient() {
	    // A missing toolbox yields null instead of failing, so callers must check the result.
	    EnppToolBox toolbox = getEnppToolbox();
	    return (toolbox == null ? null : toolbox.getEnppClient());
	  }
	  
	  /**
	   * Returns a reference to a {@link LoggingSupport} instance that can be used to perform logging or null if one
	   * cannot be retrieved.
	   *
	   * @return {@link LoggingSupport} instance.
	   */
	  @CheckForNull
	  public LoggingSupport getLogger() {
	    EnppToolBox toolbox = getEnppToolbox();
	    return (toolbox == null ? null : toolbox.getLogger());
	  }
	  
	  /**
	   * Logs a specific tag and method.
	   *
	   * @param tag     The log tag.
	   * @param message The log message.
	   */
	  public void logLine(String tag, String message) {
	    // Logging is skipped silently when no logger is available.
	    LoggingSupport logger = getLogger();
	    if (logger != null) {
	      logger.logLine(tag, message);
	    }
	  }
	  
	  /**
	   * Logs a throwable.
	   *
	   * @param tag       The log tag.
	   * @param throwable {@link Throwable}
	   */
	  public void logThrowable(String tag, Throwable throwable) {
	    LoggingSupport logger = getLogger();
	    if (logger != null) {
	      logger.logThrowable(tag, throwable);
	    }
	  }
	  
	  /**
	   * Whether the operation requires a logged-in session.
	   */
	  public boolean mustBeLoggedIn() {
	    return mustBeLoggedIn;
	  }
	  
	  @Override
	  public void processResponse(Object object) throws JSONException {
	    // Dispatches by body shape. Anything that is not an object or array calls the hook with
	    // both arguments null.
	    if (object instanceof JSONObject) {
	    	processResponseObjects((JSONObject) object, null);
	    } else if (object instanceof JSONArray) {
	    	processResponseObjects(null, (JSONArray) object);
	    } else {
	    	processResponseObjects(null, null);
	    }
	  }
	  public void processResponse(){
		  result = null;	//This result will be filled in processResult
	  }
	  
	  /**
	   * Override this method to process the response contents.
	   *
	   * @param jObj The JSON object extracted from the response.
	   * @throws JSONException
	   */
	  public void processResponseObjects(JSONObject jObj, JSONArray jArray) throws JSONException {
	  }
	  
	  /**
	   * Override this method to set up the HTTP headers with its values.
	   */
	  public void setupHeaders() {
	    // The headers map must already exist; setup creates it before calling this method.
	    headers.put("Accept", "application/json");
	    headers.put("Accept-Charset", "UTF-8");
	    // Codes are 1 GET, 2 POST, 3 PUT, 4 DELETE and 6 PATCH. The default -1 and any other value
	    // add no BBVA-Method header.
	    switch (headerMethod) {
	    case 1:
	    	headers.put("BBVA-Method", "GET");
	    	break;
	    case 2:
	    	headers.put("BBVA-Method", "POST");
	    	break;
	    case 6:
	    	headers.put("BBVA-Method", "PATCH");
	    	break;
	    case 3:
	    	headers.put("BBVA-Method", "PUT");
	    	break;
	    case 4:
	    	headers.put("BBVA-Method", "DELETE");
	    	break;
		}
	    
	    if (security != null) {
	      String accessPassword = security.getAccessPassword();
	      if (accessPassword != null) {
	        headers.put("BBVA-Access-Password", accessPassword);
	      }

	      String transactionPassword = security.getTransactionPassword();
	      if (transactionPassword != null) {
	        headers.put("BBVA-Transaction-Password", transactionPassword);
	      }
	      
	      // When both OTP values are present, the softoken branch below overwrites
	      // authenticationdata, so only the softoken is sent.
	      String OTPSMS = security.getOTPSMS();
	      if (OTPSMS != null) {
	        headers.put("authenticationdata", "otp-sms=" + OTPSMS);
	      }
	      String OTPSoftoken = security.getOTPSoftoken();
	      if (OTPSoftoken != null) {
	        // Type 33 is the same token buildResult looks for when the server asks for a softoken.
	        headers.put("authenticationtype", "33");
	        headers.put("authenticationdata", "otp-token=" +OTPSoftoken +",origen=RETAILCO");
	        }
	      }
	    }
	  
	  /**
	   * Performs the initial common operation setup.
	   */
	  public void setup() {
	    // Resets per-request state. The headers map is recreated so that a repeated setup drops
	    // headers from the previous security.
	    method = 2;
	    clearCookies = false;
	    headers = new HashMap<String, String>();
	    result = null;
	    // Must run after the map is created, since setupHeaders writes into it.
	    setupHeaders();
	  }

	  /**
	   * Returns the URL for the given operation ID and stores its path.
	   */
	  public String setupBaseUrl(int operation) {
	    // Stores the path as a side effect; the caller gets only the URL back.
	    String operationPath = EnppClient.getOperationPath(operation);
	    String operationUrl = EnppClient.getOperationUrl(operationPath);
	    path = operationPath;
	    return operationUrl;
	  }

	/**
	 * Whether the operation results may be cached.
	 */
	public boolean isCacheable() {
	  return cacheable;
	}
	
    /**
	   * Whether cached contents are used when the operation fails.
	   */
	  public boolean useCachedContentsOnFailure() {
	    return useCachedContentsOnFailure;
	  }
	
	public void setIsBBVAService(final Boolean isBBVAService){
		this.isBBVAService = isBBVAService; 
	}
	
	public Boolean getIsBBVAService(){
		return isBBVAService;
	}

}
