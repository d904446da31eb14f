/*
 * Fetches a customer's profile for one user ID and flattens the reply into a CustomerInformation.
 * setup puts userId into the {userId} token of the endpoint URL. processResponseObjects then reads
 * the data object field by field, choosing one phone and one email from the contact list and
 * taking the first identity document. Values missing from the reply fall back to empty strings,
 * false or null before they go to the CustomerInformation constructor, which receives userId
 * twice.
 */
package com.rensatec.enpp.operations_glomo.security;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.model.CustomerInformation;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetrieveUserDataJsonOperation extends BaseGlomoJsonOperation {

	public static String OPERATION_ID = "ExampleBank.Buzz.RetrieveUserDataJsonOperation";

	public String userId;
	public CustomerInformation customerInformation;


	@Override
	public void setup() {
		super.setup();
		notificationToPost = OPERATION_ID;
		method = 1;
		url = setupBaseUrl(4);
		// The URL template must contain {userId}, and the ID is substituted only after the base
		// URL has been resolved.
		url = IoUtils.replaceUrlToken(url, "{userId}", userId);
		logLine("RetrieveUserDataJsonOperation", "Target URL: " + url);
	}
	
	public RetrieveUserDataJsonOperation(EnppToolBox t, String userId) {
		super(t);
		this.userId = userId;
	}

	public CustomerInformation getCustomerInformation() {
		return customerInformation;
	}

	@Override
	public void processResponseObjects(JSONObject jsonObject, JSONArray jsonArray) {
		super.processResponse();
		if (jsonObject != null) {
			processResult(jsonObject);
			
	    	// The reply has no username of its own, so the requested userId is reused as the
	    	// username.
	    	String username = userId;

			String firstName = "";
			String lastName = "";
			boolean employee = false;
			String identityDocNumber = "";
			String identityDocType = "";
			String identityDocTypeDesc = "";
			boolean phoneVerified = false;
			boolean emailVerified = false;
			boolean softTokenRegistered = false;
			String softTokenSerialNumber = "";
			
			// These start as null, unlike the other defaults, so the loop below can tell whether a
			// phone or an email has been taken yet.
			String phoneNumber = null;
			String email = null;
			
			
			JSONObject jsonData = jsonObject.optJSONObject("data");
			
			if (jsonData != null) {
				firstName = JSONParser.optString(jsonData, "firstName");
				lastName = JSONParser.optString(jsonData, "lastName");
				Date lastAccessDate = JSONParser.optISODate(jsonData, "lastAccessDate");
				JSONParser.optISODate(jsonData, "birthDate");
				JSONParser.optString(jsonData, "sex");
				employee = JSONParser.optBoolean(jsonData, "isEmployee", false);
				JSONArray jsonContactDetails = jsonData.optJSONArray("contactDetails");
				if (jsonContactDetails != null) {
					// For each contact type, the first entry is kept until a preferential one
					// appears, and any later preferential entry replaces it. For example, phones A
					// (not preferred), B (preferred) and C (not preferred) end with B, and B's
					// isChecked becomes phoneVerified.
					for (int i = 0; i < jsonContactDetails.length(); i++) {
						JSONObject jsonContactDetail = jsonContactDetails.optJSONObject(i);
						JSONObject jsonContactType = jsonContactDetail.optJSONObject("contactType");
						if (jsonContactType != null) {
							String contactTypeId = JSONParser.optString(jsonContactType, "id");
							if (contactTypeId != null) {
								if (contactTypeId.equalsIgnoreCase("PHONE_NUMBER")) {
									boolean isPreferred = JSONParser.optBoolean(jsonContactDetails.optJSONObject(i), "isPreferential");
									if (phoneNumber == null || isPreferred) {
										phoneNumber = JSONParser.optString(jsonContactDetails.optJSONObject(i), "contact");
										phoneVerified = JSONParser.optBoolean(jsonContactDetails.optJSONObject(i), "isChecked");
									}
								}
								else if (contactTypeId.equalsIgnoreCase("EMAIL")) {
									boolean isPreferred = JSONParser.optBoolean(jsonContactDetails.optJSONObject(i), "isPreferential");
									if (email == null || isPreferred) {
										email = JSONParser.optString(jsonContactDetails.optJSONObject(i), "contact");
										emailVerified = JSONParser.optBoolean(jsonContactDetails.optJSONObject(i), "isChecked");
									}
								}
							}
						}
					}
				}
				// Only the first identity document is read; an empty array leaves the number, type
				// and description as empty strings.
				JSONArray jsonIdentityDocument = jsonData.optJSONArray("identityDocuments");
				if (jsonIdentityDocument != null) {
					JSONObject jsonFirstIdentityDocument = jsonIdentityDocument.optJSONObject(0);
					if (jsonFirstIdentityDocument != null) {
						identityDocNumber = JSONParser.optString(jsonFirstIdentityDocument, "documentNumber");
						JSONObject jsonDocumentType = jsonFirstIdentityDocument.optJSONObject("documentType");
						if (jsonDocumentType != null) {
							identityDocType = JSONParser.optString(jsonDocumentType, "id");
							identityDocTypeDesc = JSONParser.optString(jsonDocumentType, "name");
						}
					}
				}
				JSONObject jsonLegalAddress = jsonData.optJSONObject("legalAddress");
				String mailAddress = "";
				// Without a legalAddress object, the mail address stays an empty string.
				if (jsonLegalAddress != null)
					mailAddress = JSONParser.optString(jsonLegalAddress, "addressName");
				// softTokenRegistered is always false here and fills three constructor slots;
				// several other slots get empty strings.
				customerInformation = new CustomerInformation(username, identityDocNumber, firstName, "", lastName, "", phoneNumber, phoneVerified, email, emailVerified, employee, lastAccessDate, identityDocType, identityDocTypeDesc, "", "", softTokenRegistered, softTokenRegistered, softTokenRegistered, softTokenSerialNumber, username, mailAddress);
			}
			else {
				// A reply without a data object clears any earlier result, so
				// getCustomerInformation then returns null.
				customerInformation = null;
			}
		}
	}
	

}
