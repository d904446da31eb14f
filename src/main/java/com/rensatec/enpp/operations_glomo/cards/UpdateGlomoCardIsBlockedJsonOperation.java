/*
 * Sends a request for one card by putting cardId into the {cardId} token of its endpoint template,
 * posts OPERATION_ID as the notification and hands the reply to processResult without parsing
 * anything itself.
 */
package com.rensatec.enpp.operations_glomo.cards;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateGlomoCardIsBlockedJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.UpdateGlomoCardIsBlockedJsonOperation";

    public UpdateGlomoCardIsBlockedJsonOperation(EnppToolBox toolBox, String cardId) {
        super(toolBox);
        this.cardId = cardId;
    }

    @Override
    public void setup() {
        super.setup();
        notificationToPost = OPERATION_ID;

        method = 4;
        // Only the URL is prepared here, and no request body is set by this class.
        url = IoUtils.replaceUrlToken(setupBaseUrl(8), "{cardId}", cardId);
        logLine("UpdateGlomoCardIsBlockedJsonOperation", "Target URL: " + url);
    }

    @Override
    public void processResponseObjects(JSONObject response, JSONArray subObjects) {
        super.processResponse();
        processResult(response);
    }

    public String cardId;
}
