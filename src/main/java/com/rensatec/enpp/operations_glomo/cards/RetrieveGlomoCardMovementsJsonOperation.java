package com.rensatec.enpp.operations_glomo.cards;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.io.utils.IoUtils;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.enpp.model.CardMovementList;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.cybenor.blocks.util.CodedUtils;
import com.cybenor.blocks.util.JSONUtils;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operation for fetching a page of card movements.
 *
 */

public class RetrieveGlomoCardMovementsJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.RetrieveGlomoCardMovementsJsonOperation";

    /**
     * A single static list is shared by all instances. setup clears and refills it under a lock,
     * so its contents are only meaningful inside that block.
     */
    public static final XmlHttpClient.ParametersRequestInformation.ParameterList sharedParameters = new XmlHttpClient.ParametersRequestInformation.ParameterList();

    /* FIELDS */

    public String cardId;

    public String conceptId;
    public Date fromDate;
    public Date toDate;
    public Double fromAmount;
    public Double toAmount;

    public int pageNumber;
    /**
     * This holds the raw JSON of the last response. The getters parse it again on every call.
     */
    public CodedUtils.CodedString responseBody;

    /* METHODS */

    /**
     * Returns true if there are more movements in this chain. Only valid after
     * the response has been processed.
     *
     * @return true if there are more movements.
     */
    public boolean areThereMoreMovements() {
        // Before a response is processed, or when the stored text does not parse as an object,
        // this returns false.
        JSONObject body = JSONUtils.getJSONObjectSafe(this.responseBody.getValueStr(), null);

        if(body != null) {
            //access data
            JSONObject pagination = body.optJSONObject("pagination");

            if(pagination != null){
                final String numPages = JSONParser.optString(pagination, "numPages");
                final String nextPage = JSONParser.optString(pagination, "nextPage");

                // Only nextPage decides the result. An empty or missing nextPage means this is the
                // last page.
                if(nextPage != null && !nextPage.equals(""))
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns the list of movements that were in this operation's response.
     *
     * @return the list of movements.
     */
    public CardMovementList getMovementList() {
        // Each call builds a new list from the stored text, so callers should keep the result
        // instead of calling repeatedly.
        JSONObject body = JSONUtils.getJSONObjectSafe(this.responseBody.getValueStr(), null);

        CardMovementList list = new CardMovementList();

        if(body != null) {
            //access data
            JSONArray datos = body.optJSONArray("data");

            if(datos != null){
                for (int i = 0, l = datos.length(); i < l; i++) {
                    JSONObject element = datos.optJSONObject(i);

                    if(element != null){
                        // We have data!

                        final String timestamp = JSONParser.optString(element, "transactionId");

                        final JSONArray jsonArray = element.optJSONArray("activitySectors");
                        final ArrayList<CardMovement.ActivitySector> sectorsList = new ArrayList<CardMovement.ActivitySector>();

                        if(jsonArray != null){
                            for(int j=0; j<jsonArray.length(); j++){
                                JSONObject temp = jsonArray.optJSONObject(j);
                                if(temp!=null) {
                                    sectorsList.add(new CardMovement.ActivitySector(JSONParser.optString(temp,"id"),JSONParser.optString(temp,"name")));
                                }
                            }
                        }

                        final Date date = JSONParser.optDate(element, "availableDate");

                        // A missing concept gives empty-string id and name, while a missing
                        // localAmount gives null amount and currency.
                        String id=""; String name="";

                        final JSONObject concept = element.optJSONObject("concept");

                        if(concept != null){
                            id= JSONParser.optString(concept, "id");
                            name= JSONParser.optString(concept, "name");
                        }

                        String amount_cur=null; Double amount_amt=null;

                        final JSONObject localAmount = element.optJSONObject("localAmount");

                        if(localAmount!=null){
                            amount_cur= JSONParser.optString(localAmount, "currency");
                            amount_amt= JSONParser.optDouble(localAmount, "amount");
                        }


                        // We add it to the list
                        list.addMovement(new CardMovement(timestamp, sectorsList,
                                date,id, name,
                                amount_amt, amount_cur));
                    }
                }
            }
        }

        // We return the built list
        return list;
    }

    @Override
    public void setup() {
        super.setup();

        this.notificationToPost = OPERATION_ID;
        this.method = 1;

        String baseUrl = super.setupBaseUrl(5);
        baseUrl = IoUtils.replaceUrlToken(baseUrl, "{cardId}", cardId);
        // The page number is zero-padded to two digits. Page 3 becomes "03", page 12 stays "12",
        // and page 123 becomes "123".
        baseUrl = IoUtils.replaceUrlToken(baseUrl, "{numberPage}", String.format("%02d", this.pageNumber));

        final StringBuilder urlBuffer = new StringBuilder(baseUrl);

        //PARAMS
        synchronized (sharedParameters){
            // The list is cleared first so that filters from another instance's setup never leak
            // into this URL.
            sharedParameters.clear();

            BaseJsonOperation.addString(sharedParameters, "concept.id", this.conceptId, false);
            // Only fromDate is checked for null here. The other filters are passed through even
            // when null.
            if(this.fromDate!=null){
                BaseJsonOperation.addDate(sharedParameters, "fromDate", this.fromDate,true);
            }
            BaseJsonOperation.addDate(sharedParameters, "toDate", this.toDate, false);
            BaseJsonOperation.addDouble(sharedParameters, "fromAmount", this.fromAmount,false);
            BaseJsonOperation.addDouble(sharedParameters, "toAmount", this.toAmount,false);

            if (sharedParameters.size() > 0) {
                // The parameters are joined with '&', so the base URL must already contain a query
                // string after token replacement.
                urlBuffer.append('&');
                urlBuffer.append(XmlHttpClient.ParametersRequestInformation.generateParameterList(sharedParameters));
            }
        }

        this.url = urlBuffer.toString();
        logLine("RetrieveGlomoCardMovementsJsonOperation", "Target URL: " + this.url);
    }

    /* OPERATION METHODS */

    /**
     * Creates a new instance for the given toolbox, requesting for movements under the given parameters.
     *
     * @param toolbox the toolbox with everything
     * @param cardId the card identifier
     * @param conceptId ignored; all movements are requested
     * @param fromDate the date from which to filter the movements to return
     * @param toDate the date to which to filter the movements to return
     * @param fromAmount the amount from which to filter the movements to return
     * @param toAmount the amount to which to filter the movements to return
     * @param pageNumber the page number being requested
     */

    public RetrieveGlomoCardMovementsJsonOperation(EnppToolBox toolbox, String cardId, String conceptId, Date fromDate, Date toDate, Double fromAmount, Double toAmount, int pageNumber) {
        super(toolbox);

        this.cardId = cardId;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.conceptId= null; // Siempre nulo: obtenemos todos los movimientos.
        this.fromAmount = fromAmount;
        this.toAmount = toAmount;
        this.pageNumber = pageNumber;
        // This is created up front so the getters never dereference null before a response
        // arrives.
        this.responseBody = new CodedUtils.CodedString();
    }

    /**
     * Creates a new instance for requesting the first page of movements for the
     * given card under the given parameters.
     *
     * @param toolbox the toolbox to get everything
     * @param cardId the identifier of the card
     *
     * @return a new instance for requesting the first page.
     */
    public static RetrieveGlomoCardMovementsJsonOperation newInstanceForFirstPagedOperation(EnppToolBox toolbox, String cardId) {
        // Page numbering starts at 1.
        return new RetrieveGlomoCardMovementsJsonOperation(toolbox, cardId, null, null, null, null, null, 1);
    }

    /**
     * Creates a new instance for requesting the first page of movements for the
     * given card under the given parameters.
     *
     * @param toolbox the toolbox to get everything
     * @param cardId the identifier of the card
     * @param fromDate are the movements "from" this date
     * @param toDate are the movements "to" this date
     * @param fromAmount are the movements "from" this amount
     * @param toAmount are the movements "to" this amount
     *
     * @return a new instance for requesting the first page.
     */
    public static RetrieveGlomoCardMovementsJsonOperation newInstanceForFirstPagedSearchOperation(EnppToolBox toolbox, String cardId,
                                                                                                 Date fromDate, Date toDate, Double fromAmount, Double toAmount) {
        return new RetrieveGlomoCardMovementsJsonOperation(toolbox, cardId, null, fromDate, toDate, fromAmount, toAmount, 1);
    }

    /**
     * Creates a new instance for requesting the indicated page of movements for
     * the given operation.
     *
     * @param toolbox the toolbox to get everything
     * @param cardId the identifier for the card.
     * @param pageNumber the page number being requested (usually the next one
     *                   after the previous one.)
     *
     * @return a new instance for requesting the next page.
     */
    public static RetrieveGlomoCardMovementsJsonOperation newInstanceForNextPagedOperation(EnppToolBox toolbox, String cardId, int pageNumber) {
        return new RetrieveGlomoCardMovementsJsonOperation(toolbox, cardId, null, null, null, null, null, pageNumber);
    }

    public int getNumberNextPage(){
        // This assumes consecutive page numbers and does not look at nextPage in the response.
        return pageNumber+1;
    }

    @Override
    public void processResponseObjects(JSONObject mainBody, JSONArray modeBody){
        super.processResponse();

        if (mainBody != null) {
            processResult(mainBody);
            // This is stored only when mainBody is not null. Otherwise responseBody keeps its
            // earlier value, which is initially empty.
            this.responseBody.setValueStr(mainBody.toString(), "UTF-8");
        }
    }

}
