/*
 * Changes a card's status. setup puts cardId into the {cardId} token of the endpoint template and
 * sends a body carrying the requested status id, and processResponseObjects reads back the status
 * the server reports. statusId therefore holds the requested value until a reply containing
 * data.status arrives and the server's id after that, while statusName is filled only from such a
 * reply.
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

public class UpdateGlomoCardStatusJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.UpdateGlomoCardStatusJsonOperation";

    public UpdateGlomoCardStatusJsonOperation(EnppToolBox toolBox, String cardId, String status) {
        super(toolBox);
        this.cardId = cardId;
        this.statusId = status;
    }

    @Override
    public void setup() {
        super.setup();
        notificationToPost = OPERATION_ID;

        method = 6;
        url = IoUtils.replaceUrlToken(setupBaseUrl(12), "{cardId}", cardId);
        logLine("UpdateGlomoCardStatusJsonOperation", "Target URL: " + url);

        try {
            JSONObject auxObject = new JSONObject();

            JSONObject statusJson = new JSONObject();
            // For a requested status "X" the body is {"status":{"id":"X"}}.
            JSONParser.putString(statusJson, "id", this.statusId);
            JSONParser.putObject(auxObject, "status", statusJson);

            String generated = JsonHttpOperation.JsonRequestInformation.generateBody(auxObject);
            this.request = new JsonHttpOperation.JsonRequestInformation(generated);
        } catch (JSONException e) {
            // A failure to build the body is only logged, leaving request unassigned by this
            // method.
            logThrowable("UpdateGlomoCardStatusJsonOperation", e);
        }
    }

    @Override
    public void processResponseObjects(JSONObject response, JSONArray subObjects) {
        super.processResponse();
        // A null response skips processResult and leaves statusId as requested and statusName
        // unchanged.
        if (response != null) {
            processResult(response);

            JSONObject data = response.optJSONObject("data");
            if ( data != null ){
                JSONObject statusObject = null;
                statusObject = data.optJSONObject("status");
                if ( statusObject != null ){
                    this.statusName = JSONParser.optString(statusObject, "name");
                    // The server's id overwrites the requested one, so getStatus reflects the
                    // reply; without a status object in data the requested id remains.
                    this.statusId = JSONParser.optString(statusObject, "id");
                }
            }
        }
    }

    public String getStatus() {
        return statusId;
    }

    public String getStatusDescription(){
        // Stays null, the field default, until a reply with a data.status object supplies a name.
        return statusName;
    }

    public String statusId;
    public String cardId;
    public String statusName;
}
