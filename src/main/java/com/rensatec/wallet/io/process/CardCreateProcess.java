/*
 * Requests creation of a card linked to the product held in a wizard installation bundle. The card
 * is either a sticker prepaid card, or a virtual card limited by the bundle's recharge amount and
 * expiration date. Both invoke methods need a toolbox, a bundle and the bundle's card link, and
 * return null otherwise. Responses are matched by operation id in onNotificationPosted and then
 * checked with successfulResponse.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;

import com.rensatec.enpp.model.Product;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.CreateGlomoCardJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.model.app.WizardInstallationWalletBundle;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import javax.annotation.CheckForNull;

public class CardCreateProcess extends BaseNotificationProcess {

    public enum ValidationResult {
        OK,
        MISSING_BUNDLE_INSTALLATION,
        MISSING_CARD
    }

    public static CardCreateProcess newInstance(Activity activity) {
        CardCreateProcess process = new CardCreateProcess();
        process.start(activity);
        return process;
    }

    /**
     * Holder read by getOperationResult; within this class only the setter writes it.
     */
    public Result operationResult;

    public WizardInstallationWalletBundle bundle;

    @CheckForNull
    public Result getOperationResult() {
        return operationResult;
    }

    /**
     * The bundle's card link supplies the single product id in the array; unlike the virtual
     * variant, the last four arguments are left null.
     */
    public XmlHttpClient.OperationInformation invokeOperationCreateCard() {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null && bundle != null && bundle.getCardLink() != null) {
            Product product = bundle.getCardLink();
            BaseJsonOperation operation = new CreateGlomoCardJsonOperation(toolBox,
                    "PREPAID_CARD",
                    "STICKER",
                    new String[]{product.getProductId()},
                    "LINKED_WITH",
                    null,
                    null,
                    null,
                    null);
            operationInformation = invokeOperation(operation);
        }

        return operationInformation;
    }



    /**
     * Same guard as the sticker request, but it passes the bundle's recharge amount and expiration
     * date through unchanged, along with a maximum consumption limit type and a currency code.
     */
    public XmlHttpClient.OperationInformation invokeOperationCreateVirtualCard() {
        XmlHttpClient.OperationInformation operationInformation = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null && bundle != null && bundle.getCardLink() != null) {
            BaseJsonOperation operation = new CreateGlomoCardJsonOperation(toolBox,
                    "CARD",
                    "VIRTUAL",
                    new String[]{bundle.getCardLink().getProductId()},
                    "PRIMARY ACCOUNT NUMBER",
                    "MAXIMUM_CONSUMPTION",
                    bundle.getAmountRecharge(),
                    bundle.getExpirationDate(),
                    "COP");
            operationInformation = invokeOperation(operation);
        }

        return operationInformation;
    }

    /**
     * Acts only when the notification name is the create-card operation id and the parser built
     * from the source really is that operation; any other notification passes through untouched.
     */
    @Override
    public void onNotificationPosted(String notificationName, Object source) {
        super.onNotificationPosted(notificationName, source);
        if (CreateGlomoCardJsonOperation.OPERATION_ID.equals(notificationName)) {
            JSONParser jsonParser = JSONParserResponse.getJSONParser(source);
            if (jsonParser instanceof CreateGlomoCardJsonOperation) {
                CreateGlomoCardJsonOperation operation =(CreateGlomoCardJsonOperation) jsonParser;
                successfulResponse(operation);
            }
        }

    }

    public void setBundle(WizardInstallationWalletBundle bundle) {
        this.bundle = bundle;
    }

    public void setOperationResult(Result operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * A missing bundle is reported before a missing link, so getCardLink is never called on a null
     * bundle.
     */
    public ValidationResult validate() {
        ValidationResult validationResult = ValidationResult.OK;

        if (bundle == null) {
            validationResult = ValidationResult.MISSING_BUNDLE_INSTALLATION;
        } else if (bundle.getCardLink() == null) {
            validationResult = ValidationResult.MISSING_CARD;
        }

        return validationResult;
    }
}
