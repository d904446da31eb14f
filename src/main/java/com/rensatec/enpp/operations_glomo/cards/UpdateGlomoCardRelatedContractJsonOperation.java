/*
 * Links a card to another contract. setup fills the {cardId} and {relatedContractId} tokens of the
 * endpoint template and builds a JSON body naming contractId as a CARDS product with a LINKED_WITH
 * relation, and processResponseObjects passes the reply to processResult. The three ids come only
 * from the constructor and are read in setup, so they must be set before setup runs.
 */
package com.rensatec.enpp.operations_glomo.cards;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGlomoCardRelatedContractJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.UpdateGlomoCardRelatedContractJsonOperation";

    public UpdateGlomoCardRelatedContractJsonOperation(EnppToolBox toolBox, String cardId, String relatedContractId, String contractId) {
        super(toolBox);
        this.cardId = cardId;
        this.relatedContractId = relatedContractId;
        this.contractId = contractId;
    }

    @Override
    public void setup() {
        super.setup();
        notificationToPost = OPERATION_ID;

        method = 6;
        // cardId is substituted first and relatedContractId into the result, so both tokens must
        // appear in the template.
        url = IoUtils.replaceUrlToken(IoUtils.replaceUrlToken(setupBaseUrl(13), "{cardId}", cardId), "{relatedContractId}", relatedContractId);
        logLine("UpdateGlomoCardRelatedContractJsonOperation", "Target URL: " + url);

        try {
            JSONObject auxObject = new JSONObject();

            // With a contract id of "c1", the generated body is
            // {"contractId":"c1","product":{"id":"CARDS"},"relationType":{"id":"LINKED_WITH"}}.
            JSONParser.putString(auxObject, "contractId", this.contractId);
            JSONObject product = new JSONObject();
            JSONParser.putString(product, "id", "CARDS");
            JSONParser.putObject(auxObject, "product", product);
            JSONObject relationType = new JSONObject();
            JSONParser.putString(relationType, "id", "LINKED_WITH");
            JSONParser.putObject(auxObject, "relationType", relationType);

            String generated = JsonHttpOperation.JsonRequestInformation.generateBody(auxObject);
            request = new JsonHttpOperation.JsonRequestInformation(generated);
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and request is not assigned here
            // although url is already set.
            logThrowable("UpdateGlomoCardRelatedContractJsonOperation", e);
        }
    }

    @Override
    public void processResponseObjects(JSONObject response, JSONArray subObjects) {
        super.processResponse();
        processResult(response);
    }

    public String relatedContractId;
    public String contractId;
    public String cardId;
}
