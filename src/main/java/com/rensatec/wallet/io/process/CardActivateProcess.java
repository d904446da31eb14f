/*
 * Sets a wallet card's status to operative through one server call. A caller creates the process
 * with newInstance, sets the source card, checks validate, and then calls invokeOperation, which
 * builds the status update from the card's product id and the OPERATIVE status name. The
 * operationResult field is only a holder that callers set and read.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardStatusJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import javax.annotation.CheckForNull;

public class CardActivateProcess extends BaseNotificationProcess {

    public enum ValidationResult {
        OK,
        MISSING_SOURCE_CARD
    }

    public static CardActivateProcess newInstance(Activity activity) {
        CardActivateProcess process = new CardActivateProcess();
        process.start(activity);
        return process;
    }

    public CardWallet srcCard;

    public Result operationResult;

    @CheckForNull
    public Result getOperationResult() {
        return operationResult;
    }

    public CardWallet getSrcCard() {
        return srcCard;
    }

    /**
     * Returns an empty string, not null, when no card is set.
     */
    public String getSrcCardId() {
        String cardId = "";

        Product product = srcCard;
        if (product != null) {
            cardId = product.getProductId();
        }

        return cardId;
    }

    /**
     * No-argument overload that builds the status operation and passes it to the inherited
     * one-argument invokeOperation, which applies the login check; returns null without a toolbox.
     */
    public XmlHttpClient.OperationInformation invokeOperation() {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null) {
            BaseJsonOperation operation = new UpdateGlomoCardStatusJsonOperation(toolBox, getSrcCardId(),
                    CardWallet.CardStatusCode.OPERATIVE.name());
            operationInformation = invokeOperation(operation);
        }

        return operationInformation;
    }

    public void setOperationResult(Result operationResult) {
        this.operationResult = operationResult;
    }

    public void setSrcCard(CardWallet srcCard) {
        this.srcCard = srcCard;
    }

    public ValidationResult validate() {
        ValidationResult validationResult = ValidationResult.OK;

        if (srcCard == null) {
            validationResult = ValidationResult.MISSING_SOURCE_CARD;
        }

        return validationResult;
    }
}
