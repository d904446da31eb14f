package com.rensatec.enpp.operations_glomo.cards;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operation for fetching the cvv for a card.
 * 
 */

public class RetrieveCardCvvJsonOperation extends BaseGlomoJsonOperation {
	public static final String OPERATION_ID = "BBVA.Buzz.RetrieveCardCvvJsonOperation";

	// fields
	public String cardId;
	public String cvv;

	/**
	 * Creates a new instance for the given toolbox
	 * 
	 * @param toolbox the toolbox with all the dependencies.
	 * @param cardId the card identifier
	 */
	public RetrieveCardCvvJsonOperation(EnppToolBox toolbox, String cardId) {
		super(toolbox);
		
		this.cardId = cardId;
	}

	@Override
	public void processResponseObjects(JSONObject mainObject, JSONArray jsonArray) {
		super.processResponse();

		if(mainObject != null) {			
			processResult(mainObject);
			
			//	Obtiene el cvv.
			JSONArray datosBody = mainObject.optJSONArray("data");
			String cvv  = null;
			String cvv2  = null;
			String cvc  = null;

			if(datosBody != null){
				for(int i=0, l=datosBody.length(); i<l; i++){
					JSONObject features = datosBody.optJSONObject(i);
					if(features != null){
						String id = features.optString("id");
						// If an id appears more than once, the later entry overwrites the earlier
						// one.
						if(id != null && id.equals("CVV")){
							cvv = features.optString("code");
						}
						else if(id != null && id.equals("CVV2")){
							cvv2 = features.optString("code");
						}
						else if(id != null && id.equals("CVC")){
							cvc = features.optString("code");
						}
					}
				}
			}

			// The order of preference is CVV, then CVV2, then CVC. If none is present, cvv ends up
			// null. An entry without a code yields an empty string, and that empty string still
			// wins over the fallbacks.
			if(cvv==null){
				if(cvv2!=null){
					cvv = cvv2;
				}
				else{
					cvv = cvc;
				}
			}
			
			this.cvv  = cvv;
		}
		
	}
	
	@Override
	public void setup() {
		super.setup();
		
		// NOTE: We use a fixed notification to notify that the result of this operation is ready
		// regardless of the card.
		this.notificationToPost = OPERATION_ID;
		// The request carries no body and no filters.
		this.method = 1;
		
		String baseUrl = setupBaseUrl(6);
		baseUrl = IoUtils.replaceUrlToken(baseUrl, "{cardId}", cardId);
		this.url = baseUrl;
		
		String filters = null;
		
		this.request = new XmlHttpClient.RequestInformation(null, filters);
	}
	
	public String getCVV() {
		return this.cvv;
	}

	/**
	 * getCVV and getCvv return the same field.
	 */
	public String getCvv() {
		return this.cvv;
	}
}
