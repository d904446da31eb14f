/*
 * Sends a request that updates a card's blocked state and routes the server's reply back through
 * the base process. The card, the lock reason and the ticket flag are held in public fields.
 * newInstance starts the process, then the caller sets the card, checks validate and calls
 * invokeOperation. When a notification arrives, onNotificationPosted passes only this operation's
 * correctly typed parser to successfulResponse. The nested ReasonLock enum maps each lock reason
 * to its code string, and getEnum maps a code string back to a reason.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardIsBlockedJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import javax.annotation.CheckForNull;

public class CardUnsubscribeProcess extends BaseLoggedProcess {   

	/**
	 * Constructs and launch a new CardUnsubscribeProcess
	 * @param context
	 * @return
	 */
	public static CardUnsubscribeProcess newInstance(Activity context) {
		// start is called before the instance is returned, so the caller always receives a process
		// that is already running and sets its fields afterwards.
		CardUnsubscribeProcess process = new CardUnsubscribeProcess();
		process.start(context);
		return process;
	}
	
	/**
	 * Process specific
	 */
	public CardWallet card;
	public Result operationResult;
	public ReasonLock reasonLock;
    public boolean lockFromTicket;

	public CardWallet getCard() {
		return card;
	}

	/**
	 * Getter
	 * @return
	 */
	public String getCardId() {
		// A missing card yields an empty string rather than null, so an operation built from it
		// receives "" as the card id.
		return card != null ? card.getProductId() : "";
	}
	
	@CheckForNull
	public Result getOperationResult() {
		return operationResult;
	}
	
	public ReasonLock getReasonLock() {
		// A reason that was never set, or was set to null, reads as ROBO. getEnum uses the same
		// fallback.
		return reasonLock == null ? ReasonLock.ROBO : reasonLock;
	}

    /**
     * Whether the lock was launched from a ticket.
     */
    public boolean isLockingFromTicket() {
        return lockFromTicket;
    }

    /**
	 * Calls the 'updateCardIsBlockedJsonOperation'
	 */
	public XmlHttpClient.OperationInformation invokeOperation() {
		
		// Stays null when no toolbox is available, so callers must treat a null result as "nothing
		// was sent".
		XmlHttpClient.OperationInformation info = null;
		ToolBox toolBox = getToolBox();
		
		if ( toolBox != null ) {
			// The operation is built from the toolbox and the card id only. reasonLock and
			// lockFromTicket are not passed to it.
			info = invokeOperation(new UpdateGlomoCardIsBlockedJsonOperation(toolBox, getCardId()));
		}
		
		return info;
	}
	
	@Override
	public void onNotificationPosted(String operationId, Object data) {
		// Base handling runs first for every notification. This class then reacts only to the
		// block-update operation id.
		super.onNotificationPosted(operationId, data);
		
		if ( UpdateGlomoCardIsBlockedJsonOperation.OPERATION_ID.equals(operationId) ) {
			JSONParser parser = JSONParserResponse.getJSONParser(data);
			
			// The instanceof test also rejects a null parser, so successfulResponse only ever
			// receives the typed operation.
			if ( parser instanceof UpdateGlomoCardIsBlockedJsonOperation ) {
				successfulResponse( (UpdateGlomoCardIsBlockedJsonOperation)parser );
			}
		}
	}
	
	public ValidationResult validate() {
		ValidationResult result = ValidationResult.OK;
		
		// Only the card is required. A missing reason is acceptable because getReasonLock falls
		// back to ROBO.
		if ( card == null ) {
			result = ValidationResult.MISSING_CARD;
		}
		
		return result;
	}

	public void setOperationResult(Result operationResult) {
		this.operationResult = operationResult;
	}

	/**
	 * All possible validation results
	 */
	public static enum ValidationResult {
		OK,
		MISSING_CARD;
	}
	
	/**
	 * @param card the card to set
	 */
	public void setCard(CardWallet card) {
		this.card = card;
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReasonLock(ReasonLock reason) {
		this.reasonLock = reason;
	}

    /**
     * @param lockFromTicket whether the lock is launched from a ticket
     */
    public void setLockFromTicket(boolean lockFromTicket) {
        this.lockFromTicket = lockFromTicket;
    }
	
	/**
	 * All possible reason locks
	 */
	public enum ReasonLock {
		/**
		 * Each constant carries the code string returned by getReasonCode. getEnum compares
		 * incoming codes against these strings.
		 */
		ROBO("STOLE"),
		DUPLICATE("DUPLICATE"),
		EXTRAVIO("LOST"),
		FRAUDE("FRAUD"),
		FALSIFICACION("FORGE"),
		RETENIDA_ATM("ATM_CAPTURE"),
		IMPAGO("NON_PAYMENT"),
		SEGURIDAD("SECURITY"),
		TARJETA_COMPROMETIDA("COMPROMISED"),
		ACTIVACION("ACTIVATED"),
		TARJETA_DEVUELTA("RETURN_MAIL"),
		BAJA_TOTAL("CARD_CANCELED_WITH_DESTRUCTION"),
		BAJA("CARD_CANCELED_WITHOUT_DESTRUCTION"),
		ACTIVACION_ATM("BLOCKED"),
		DESACTIVADA("DEACTIVATED"),
		RENOVACION("DEACTIVATED_CARD_BY_RENEWALS"),
		DESACTIVADA_POR_CAMPANA("DEACTIVATED_CARD_BY_CAMPAIGNS");
		
		private String reasonCode;
		
		private ReasonLock(String code) {
			this.reasonCode = code;
		}
		
		public String getReasonCode() {
			return this.reasonCode;
		}
		
		public static ReasonLock getEnum(String code) {
			// ROBO is the starting value, so an unknown or null code returns ROBO. For example,
			// getEnum("LOST") returns EXTRAVIO, while getEnum(null) returns ROBO because
			// equals(null) is false for every code.
			ReasonLock lock = ReasonLock.ROBO;
			
			if( ReasonLock.ROBO.getReasonCode().equals(code) ) {
				lock = ReasonLock.ROBO;
			} else if( ReasonLock.EXTRAVIO.getReasonCode().equals(code) ) {
				lock = ReasonLock.EXTRAVIO;
			} else if( ReasonLock.DUPLICATE.getReasonCode().equals(code) ) {
				lock = ReasonLock.DUPLICATE;
			} else if( ReasonLock.FRAUDE.getReasonCode().equals(code) ) {
				lock = ReasonLock.FRAUDE;
			} else if( ReasonLock.FALSIFICACION.getReasonCode().equals(code) ) {
				lock = ReasonLock.FALSIFICACION;
			} else if( ReasonLock.RETENIDA_ATM.getReasonCode().equals(code) ) {
				lock = ReasonLock.RETENIDA_ATM;
			} else if( ReasonLock.IMPAGO.getReasonCode().equals(code) ) {
				lock = ReasonLock.IMPAGO;
			} else if( ReasonLock.SEGURIDAD.getReasonCode().equals(code) ) {
				lock = ReasonLock.SEGURIDAD;
			} else if( ReasonLock.TARJETA_COMPROMETIDA.getReasonCode().equals(code) ) {
				lock = ReasonLock.TARJETA_COMPROMETIDA;
			} else if( ReasonLock.ACTIVACION.getReasonCode().equals(code) ) {
				lock = ReasonLock.ACTIVACION;
			} else if( ReasonLock.TARJETA_DEVUELTA.getReasonCode().equals(code) ) {
				lock = ReasonLock.TARJETA_DEVUELTA;
			} else if( ReasonLock.BAJA_TOTAL.getReasonCode().equals(code) ) {
				lock = ReasonLock.BAJA_TOTAL;
			} else if( ReasonLock.BAJA.getReasonCode().equals(code) ) {
				lock = ReasonLock.BAJA;
			} else if( ReasonLock.ACTIVACION_ATM.getReasonCode().equals(code) ) {
				lock = ReasonLock.ACTIVACION_ATM;
			} else if( ReasonLock.DESACTIVADA.getReasonCode().equals(code) ) {
				lock = ReasonLock.DESACTIVADA;
			} else if( ReasonLock.RENOVACION.getReasonCode().equals(code) ) {
				lock = ReasonLock.RENOVACION;
			} else if( ReasonLock.DESACTIVADA_POR_CAMPANA.getReasonCode().equals(code) ) {
				lock = ReasonLock.DESACTIVADA_POR_CAMPANA;
			}
			
			return lock;
		}
	}
	
}//End of class
