/*
 * Issues card-detail requests for one source card: the first page of movements, the CVV, and
 * saving the on/off restriction. Each invoke method reads the card id from srcCard and returns
 * null when no toolbox is available. When replies arrive, onNotificationPosted picks out the
 * movements, product catalogue and CVV responses by operation id and parser type and hands them to
 * successfulResponse. Any other reply is ignored. The caller sets srcCard, and cardOn for the save
 * call, before invoking.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.text.TextUtils;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations.BaseLoggedJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveCardCvvJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoCardMovementsJsonOperation;
import com.rensatec.enpp.operations_glomo.catalogue.ListProductsCatalogueJsonOperation;
import com.rensatec.enpp.operations_glomo.restrictions.SaveGlomoRestrictionsCardJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.model.app.InfoTrace;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

public class CardsDetailsProcess extends BaseNotificationProcess {

	/**
	 * Constructs and launch a new CardsDetailsProcess
	 * @param context
	 * @return
	 */
	public static CardsDetailsProcess newInstance(Activity context) {
		CardsDetailsProcess process = new CardsDetailsProcess();
		process.start(context);
		return process;
	}
	
	/**
	 * The single source of the card id for all three invoke methods.
	 */
	public CardWallet srcCard;
	
	/**
	 * The on/off value that invokeSaveCardRestrictionsOperation sends with the card id.
	 */
	public boolean cardOn;

	public boolean isCardOn() {
		return cardOn;
	}

	public String getSrcCardId() {
		return srcCard != null ? srcCard.getProductId() : "";
	}

	public void setCardOn(boolean cardOn) {
		this.cardOn = cardOn;
	}

	public void setOperationResult(Result operationResult) {
		//unused here.
	}

	public void setSrcCard(CardWallet srcCard) {
		this.srcCard = srcCard;
	}

	public ValidationResult validate() {
		ValidationResult result = ValidationResult.OK;
		
		if ( srcCard == null ) {
			result = ValidationResult.MISSING_CARD;
		}
		
		return result;
	}

	/**
	 * All possible validation results
	 */
	public static enum ValidationResult {
		OK,
		MISSING_CARD;
	}
		
	/**
	 * Calls the "RetrieveGlomoCardMovementsJsonOperation.newInstanceForFirstPagedOperation" operation
	 */
	public XmlHttpClient.OperationInformation invokeRetrieveCardTransactionsInitialOperation() {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();
		String cardId = getSrcCardId();
		
		// A null srcCard gives an empty id, so no request is sent and null is returned.
		if ( toolBox != null && !TextUtils.isEmpty(cardId) ) {
			info = invokeOperation(RetrieveGlomoCardMovementsJsonOperation.newInstanceForFirstPagedOperation(toolBox, cardId));
		}

		return info;
	}

	/**
	 * Calls the CVV operation and stores the matching info trace in the session.
	 */
	public XmlHttpClient.OperationInformation invokeOperationCVV() {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();

		if (toolBox != null) {
			// No empty-id check is made here, so a null srcCard sends "" as the id.
			info = invokeOperation(new RetrieveCardCvvJsonOperation(toolBox, getSrcCardId()));

			// The trace is stored in the session whenever a toolbox exists, after the operation
			// has been invoked.
			InfoTrace traceInfo = new InfoTrace();
			traceInfo.setMethod("ViewCVVAction");
			toolBox.getSession().setInfoTrace(traceInfo);
		}

		return info;
	}

	/**
	 * Launch when you want to save card's restrictions in glomo.
	 */
	public XmlHttpClient.OperationInformation invokeSaveCardRestrictionsOperation() {
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();
		String cardId = getSrcCardId();
		
		if ( toolBox != null && !TextUtils.isEmpty(cardId) ) {
			info = invokeOperation(new SaveGlomoRestrictionsCardJsonOperation(toolBox, cardId, isCardOn()));
		}

		return info;
	}


	@Override
	public void onNotificationPosted(String operationId, Object data) {
		super.onNotificationPosted(operationId, data);

		// Every branch below either assigns this or returns, so successfulResponse never receives
		// null from this method.
		BaseLoggedJsonOperation operation = null;

		if ( RetrieveGlomoCardMovementsJsonOperation.OPERATION_ID.equals(operationId) ) {
			JSONParser parser = JSONParserResponse.getJSONParser(data);

			if ( parser instanceof RetrieveGlomoCardMovementsJsonOperation ) {
				operation = (RetrieveGlomoCardMovementsJsonOperation) parser;
			} else {
                return;
            }
			
		} else if ( ListProductsCatalogueJsonOperation.OPERATION_ID.equals(operationId) ) {
			JSONParser parser = JSONParserResponse.getJSONParser(data);

			if ( parser instanceof ListProductsCatalogueJsonOperation ) {
				operation = (ListProductsCatalogueJsonOperation) parser;
			} else {
                return;
            }

        } else if ("BBVA.Buzz.RetrieveCardCvvJsonOperation".equals(operationId)) {
            JSONParser jsonParser = JSONParserResponse.getJSONParser(data);

            if (jsonParser instanceof RetrieveCardCvvJsonOperation) {
                operation = (RetrieveCardCvvJsonOperation) jsonParser;
            } else {
                return;
            }
        } else {
            // Notifications from any other operation end here after the base handling.
            return;
        }
		
		successfulResponse(operation);
	}
	
}//End of class
