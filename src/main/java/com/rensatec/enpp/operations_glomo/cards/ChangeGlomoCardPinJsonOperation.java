package com.rensatec.enpp.operations_glomo.cards;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operation for changing the PIN of a card.
 *
 */

public class ChangeGlomoCardPinJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.ChangeGlomoCardPinJsonOperation";

    /* FIELDS */

    public String cardId;
    public String pin;
    public String data;
    public boolean includeData = false;




    @Override
    public void setup() {
        // This must run first. It creates the headers map used at the end of this method and sets
        // the default method, which is overwritten next.
        super.setup();

        this.notificationToPost = OPERATION_ID;

        this.method = 3;

        String baseUrl = super.setupBaseUrl(11);
        // cardId fills the {cardId} placeholder in the operation path.
        baseUrl = IoUtils.replaceUrlToken(baseUrl, "{cardId}", cardId);
        this.url = baseUrl;

        logLine("ChangeGlomoCardPinJsonOperation", "Target URL: " + this.url);

        //ADD BODY
        try {
            JSONObject pinObj = new JSONObject();
            // pin must not be null. It is lowercased with the device's default locale before it is
            // sent.
            BaseJsonOperation.putString(pinObj, "pin", pin.toLowerCase(Locale.getDefault()), true);

            String bodyStr = JsonHttpOperation.JsonRequestInformation.generateBody(pinObj);
            this.request = new JsonHttpOperation.JsonRequestInformation(bodyStr);

        } catch (JSONException e) {
            // If building the JSON fails, request is not assigned and the error is only logged.
            logThrowable("ChangeGlomoCardPinJsonOperation", e);
        }

        //ADD DATA header
        if (this.includeData && this.data != null && !this.data.isEmpty())
            this.headers.put("data", data.toLowerCase(Locale.getDefault()));
    }



    /* OPERATION METHODS */

    /**
     * Creates a new instance for the given toolbox, requesting a PIN change for the given card.
     *
     * @param toolbox the toolbox with everything
     * @param cardId the card identifier
     * @param pin the new pin.
     * @param data the value for the data header
     * @param includeData whether the data header is sent
     */
    public ChangeGlomoCardPinJsonOperation(EnppToolBox toolbox, String cardId, String pin, String data, boolean includeData) {
        super(toolbox);

        this.cardId = cardId;
        this.pin = pin;
        this.data = data;
        this.includeData = includeData;
    }

    @Override
    public void processResponseObjects(JSONObject mainBody, JSONArray modeBody) {
        super.processResponse();
        processResult(mainBody);
    }

}
