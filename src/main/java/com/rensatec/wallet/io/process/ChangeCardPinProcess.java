package com.rensatec.wallet.io.process;

import android.app.Activity;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.ChangeGlomoCardPinJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import javax.annotation.CheckForNull;

/**
 * Sends a pin for one card to the server, together with the old value and the change flag.
 */
public class ChangeCardPinProcess extends BaseLoggedProcess {
	
	public CardWallet card;
	public Result operationResult;
    public String value;
    public String oldValue;
    /**
     * False by default, so requests go out with isChangePin false unless setChangePin(true) is
     * called.
     */
    public boolean isChangePin = false;

    /**
	 * Constructs and launch a new ChangeCardPinProcess
	 * @param context
	 * @return
	 */
	public static ChangeCardPinProcess newInstance(Activity context) {
		ChangeCardPinProcess process = new ChangeCardPinProcess();
		process.start(context);
		return process;
	}

	public CardWallet getCard() {
		return card;
	}

	/**
	 * Getter
	 * @return
	 */
	public String getCardId() {
		// Returns an empty string, not null, when no card is set.
		return card != null ? card.getProductId() : "";
	}

    public String getOldValue() {
        return oldValue;
    }

    @CheckForNull
	public Result getOperationResult() {
		return operationResult;
	}

    public String getValue() {
        return value;
    }

    /**
	 * Calls the "changeCardPinJsonOperation operation", that send the pin to the server
	 */
	public XmlHttpClient.OperationInformation invokeOperation() {
        XmlHttpClient.OperationInformation operationInformation = null;
        ToolBox toolBox = getToolBox();

        if (toolBox != null) {
            Product card = getCard();
            String receivedValue = getValue();
            String receivedOldValue = getOldValue();

            // value and oldValue are read at call time, so their setters must run before this
            // call.
            operationInformation = invokeOperation(new ChangeGlomoCardPinJsonOperation(
                    toolBox,
                    card.getProductId(),
                    receivedValue,
                    receivedOldValue,
                    isChangePin())
            );
        }

        return operationInformation;
    }

    /**
     * Whether the operation changes the pin.
     * @return
     */
    public boolean isChangePin() {
        return isChangePin;
    }
	
	public ValidationResult validate() {
		return ValidationResult.OK;
	}

	/**
	 * @param card the card to set
	 */
	public void setCard(CardWallet card) {
		this.card = card;
	}

    /**
     * @param isChangePin whether the operation changes the pin
     */
    public void setChangePin(boolean isChangePin) {
        this.isChangePin = isChangePin;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    /**
     *Set @param operationResult
     *
     */
    public void setOperationResult(Result operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * Set @param value with the pin value written pin
     */
    public void setValue(String value) {
        this.value = value;
    }

	/**
	 * All possible validation results
	 */
	public static enum ValidationResult {
		OK,
		MISSING_PIN,
		INVALID_PIN,
		MISSING_PIN_CONFIRMATION,
		NEW_PINS_NOT_MATCH,
		MISSING_CARD;
	}
	
}//End of class
