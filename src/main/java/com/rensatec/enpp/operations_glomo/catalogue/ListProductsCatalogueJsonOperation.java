/*
 * Fetches the product catalogue from the URL given by setupBaseUrl(14) and turns the JSON reply
 * into a CatalogueProductsList. setup fixes the notification, the method code and the URL before
 * the request is made. processResponseObjects then walks the "products" array and builds one
 * CatalogueProduct per object entry, each with its CatalogueDetails and, when present, its
 * Contract. The finished list is stored in catalogueProductList and read through
 * getCatalogueProductList.
 */
package com.rensatec.enpp.operations_glomo.catalogue;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.operations.BaseLoggedJsonOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the list of catalogue products
 * 
 */
public class ListProductsCatalogueJsonOperation extends BaseLoggedJsonOperation {

	/** Notification posted by this operation */
	public static String OPERATION_ID = "BBVA.Buzz.ListProductsCatalogueJsonOperation";

	/**
	 * Result of the last processed response; null until a response arrives, and set to null when a
	 * reply has no "products" array.
	 */
	public CatalogueProductsList catalogueProductList;

	// ------------------------------------------------------------------------------------------
	//
	// OPERATION CREATION
	//
	// ------------------------------------------------------------------------------------------
	public ListProductsCatalogueJsonOperation(EnppToolBox toolBox) {
		super(toolBox);
	}

	@Override
	public void setup() {
		super.setup();

		notificationToPost = OPERATION_ID;

		// Method code 1 is also used by the other retrievals here that send no body, while the
		// offer acceptance, which sends a body, uses 2.
		method = 1;
		url = setupBaseUrl(14);
		logLine("ListProductsCatalogueJsonOperation", new StringBuilder("Target URL: ").append(url).toString()); //$NON-NLS-1$
		setIsBBVAService(false);
	}

	@Override
	public void processResponseObjects(JSONObject response, //
			JSONArray arrayResponse) throws JSONException{
		super.processResponse();
		// A null response leaves catalogueProductList untouched, so an earlier result survives.
		if (response != null) {
			CatalogueProductsList catsList = null;
			JSONArray productsArray = response.optJSONArray("products");
			if(productsArray != null){
				catsList = new CatalogueProductsList();
				for (int i = 0, products = productsArray.length(); i < products; i++) {
					CatalogueProduct prod = null;
					JSONObject productObject = productsArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can hold fewer
					// products than the array has entries.
					if(productObject != null){
						String title = null;
						String description = null;
						JSONObject infoObj = productObject.optJSONObject("information");
						// Title and description stay null without an "information" object; this
						// description goes to the details, while the product's own "description"
						// field becomes the product description.
						if(infoObj != null){
							title = JSONParser.optString(infoObj, "title");
							description = JSONParser.optString(infoObj, "description");
						}
						
						CatalogueProduct.Contract contract = null;
						JSONObject contractObj = productObject.optJSONObject("contract");
						// Contract stays null without a "contract" object; with one, bullets is a
						// non-null vector, empty when "bullets" is missing.
						if(contractObj != null){
							Vector<String> bullets = new Vector<String>();
							JSONArray bulletsArray = contractObj.optJSONArray("bullets");
							if(bulletsArray != null){
								for (int j = 0, bulletsCount = bulletsArray.length(); j < bulletsCount; j++) {
									// optString turns each bullet into text, so a non-string entry
									// becomes its string form.
									bullets.add(bulletsArray.optString(j));
								}
							}
							boolean allowContract = JSONParser.optBoolean(contractObj, "allowSendContract");
							String preConditions = JSONParser.optString(contractObj, "urlPreConditions");
							String conditionsPDF = JSONParser.optString(contractObj, "urlConditionsPDF");
							String conditionsHTML = JSONParser.optString(contractObj, "urlConditionsHTML");
							contract = new CatalogueProduct.Contract(bullets, allowContract, preConditions, conditionsPDF, conditionsHTML);
						}
						
						String id = JSONParser.optString(productObject, "id");
						String productDesc = JSONParser.optString(productObject, "description");
						String url = JSONParser.optString(productObject, "coverUrl");
						String physicalSupport = JSONParser.optString(productObject, "physicalSupport");
						
						prod = new CatalogueProduct(id, productDesc, url,title, description, physicalSupport);
						
						String id1 = JSONParser.optString(productObject, "id");
						String name1 = JSONParser.optString(productObject, "description");
						String url1 = JSONParser.optString(productObject, "coverUrl");
						String value1 = JSONParser.optString(productObject, "physicalSupport");
						// The id, description, cover URL and physical support read above go to the
						// details a second time, together with linkable and currency; the
						// remaining slots get null or false.
						boolean linkable = JSONParser.optBoolean(productObject, "linkable");
						
						String currency = JSONParser.optString(productObject, "currency");
						
						CatalogueProduct.CatalogueDetails details = new  CatalogueProduct.CatalogueDetails(id1, null, description, name1, url1, value1, null, false, false, contract, linkable, null, currency, false, false, false, null, null);
						
						prod.setDetails(details);
						catsList.addCatalogue(prod);
					}
				}
			}
			catalogueProductList = catsList;
		}
	}

	public CatalogueProductsList getCatalogueProductList() {
		return catalogueProductList;
	}

}
