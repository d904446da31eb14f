/*
 * Sends one request that relates a wallet card to a destination product. The request carries the
 * source card's product id, the related contract id from its associated card and the destination
 * product id. After the request is invoked, an analytics trace is stored on the session. validate
 * returns OK in every case, so callers get no check on the card or the destination.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;

import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardRelatedContractJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.model.app.InfoTrace;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import javax.annotation.CheckForNull;

public class CardLinkToCardProcess extends BaseProcess {

    public enum ValidationResult {
        OK,
        MISSING_SOURCE_CARD,
        MISSING_DESTINATION_CARD
    }

    public static CardLinkToCardProcess newInstance(Activity activity) {
        CardLinkToCardProcess process = new CardLinkToCardProcess();
        process.start(activity);
        return process;
    }

    public CardWallet srcCard;

    public String dstProductId;

    public Result operationResult;

    public final void prepareInvoke() {

    }

    /**
     * Turns a null destination id into an empty string, so the operation gets a non-null value.
     */
    public String getDstCardId() {
        String dstCardId = dstProductId;
        if (dstCardId == null) {
            dstCardId = "";
        }
        return dstCardId;
    }

    @CheckForNull
    public Result getOperationResult() {
        return operationResult;
    }

    public CardWallet getSrcCard() {
        return srcCard;
    }

    /**
     * Returns an empty string when no source card is set.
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
     * Calls getSrcCard() directly, so a source card must be set before this runs. A missing
     * associated card sends an empty related contract id. The trace is stored after
     * invokeOperation returns, whether or not the request was actually sent.
     */
    public XmlHttpClient.OperationInformation invokeLinkOperation() {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null) {
            CardWallet.AssociatedCard associatedCard = getSrcCard().getAssociatedCard();
            String relatedcontractId = (associatedCard != null) ? associatedCard.getRelatedContractId() : "";
            UpdateGlomoCardRelatedContractJsonOperation operation = new UpdateGlomoCardRelatedContractJsonOperation(toolBox,
                    getSrcCardId(),
                    relatedcontractId,
                    getDstCardId());


            prepareInvoke();

            operationInformation = invokeOperation(operation);

            InfoTrace trace = new InfoTrace();
            trace.setMethod("GOOANALYTICS_TRACE_CARDOPTIONS_ChangePaymentModeOperationSticker");
            toolBox.getSession().setInfoTrace(trace);
        }

        return operationInformation;
    }

    public void setDstProductId(String dstProductId) {
        this.dstProductId = dstProductId;
    }

    public void setOperationResult(Result operationResult) {
        this.operationResult = operationResult;
    }

    public void setSrcCard(CardWallet srcCard) {
        this.srcCard = srcCard;
    }

    public ValidationResult validate() {
        ValidationResult validationResult = ValidationResult.OK;

        return validationResult;
    }
}
