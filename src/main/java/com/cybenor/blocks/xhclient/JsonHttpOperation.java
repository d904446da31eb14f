/*
 * Sets up a JSONParser for JSON HTTP exchanges: UTF-8 and application/json constants, constructors
 * passing an optional accept value to the parser, and a request type carrying JSON text as its
 * body.
 */
package com.cybenor.blocks.xhclient;

import com.cybenor.blocks.xhclient.parsing.JSONParser;

import org.json.JSONObject;

public class JsonHttpOperation extends JSONParser {
	
	public static class JsonRequestInformation extends XmlHttpClient.RequestInformation {

		public String contentText;

		public static String generateBody(JSONObject content) {
			// Puts a CRLF before the serialized object.
			return "\r\n"+content.toString();
		}
		
		/**
		 * The text is encoded as UTF-8 for a body typed "application/json; charset=UTF-8", and
		 * also kept so getContentAsText returns it without decoding.
		 */
		public JsonRequestInformation(String contentText) {
			super(
				XmlHttpClient.RequestInformation.getContent(contentText, PREFERRED_CONTENT_CHARSET),
				JSON_BODY_CONTENT_TYPE
			);
			this.contentText = contentText;
		}

		@Override
		public String getContentAsText() {
			return this.contentText;
		}
		
		
	}
	public final static String PREFERRED_CONTENT_CHARSET = "UTF-8";
	public final static String JSON_ACCEPTED_CONTENT_TYPES = "application/json";
	public final static String JSON_CONTENT_TYPE = "application/json";
	public final static String JSON_BODY_CONTENT_TYPE = JSON_CONTENT_TYPE+"; charset="+PREFERRED_CONTENT_CHARSET;
	
	public boolean parseFailedStatusCodeResponses = false;
	
	public JsonHttpOperation() {
		super();
	}	
	
	public JsonHttpOperation(String accept) {
		super(accept);
	}	
	
	
}
