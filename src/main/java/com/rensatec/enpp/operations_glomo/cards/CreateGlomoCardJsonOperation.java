package com.rensatec.enpp.operations_glomo.cards;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.cybenor.blocks.xhclient.JsonHttpOperation;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operation for creating a card.
 *
 */

public class CreateGlomoCardJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.CreateGlomoCardJsonOperation";

    /* FIELDS */
    public String cardTypeId; //Tipo de producto asociado a la solicitud. Ex: ENPP
    public String physicalSupportId; //tipo de SOPORTE VIRTUAL-STICKER
    public  String[] contractIds;
    public  String relationTypeId; //	Código identificador del nivel de asociación deseado entre el contrato sobre el cual se solicita la creación de tarjeta y un producto determinado.
    public String limitId;
    public Double amount;
    public Date expirationDate;

    //RESPONSES
    public String cardNumber;


    @Override
    public void setup() {
        super.setup();

        this.notificationToPost = OPERATION_ID;
        // This repeats the default method from the base setup.
        this.method = 2;

        String baseUrl = setupBaseUrl(0);
        this.url = baseUrl;


        logLine("CreateGlomoCardJsonOperation", "Target URL: " + this.url);

        //ADD BODY
        try {
            JSONObject mainObject = new JSONObject();

            //physicalSupport
            JSONObject temp = new JSONObject();
            JSONParser.putString(temp, "id", physicalSupportId);
            JSONParser.putObject(mainObject,"physicalSupport",temp);


            // physicalSupportId must not be null and is compared case-insensitively. Only STICKER
            // and VIRTUAL add more fields; any other value sends only physicalSupport.
            if(physicalSupportId.equalsIgnoreCase("STICKER")){
                //cardType
                JSONObject cardType = new JSONObject();
                JSONParser.putString(cardType, "id", cardTypeId);
                JSONParser.putObject(mainObject,"cardType",cardType);

                //RelatedContracts Array
                JSONArray aArray = new JSONArray();
                // contractIds must not be null. An empty array sends an empty relatedContracts
                // list. Every contract gets the same relationTypeId.
                for(int i = 0, l = contractIds.length; i< l; i++){
                    JSONObject element = new JSONObject();
                    JSONParser.putString(element, "contractId", contractIds[i]);
                    //relationType
                    JSONObject relationType = new JSONObject();
                    JSONParser.putString(relationType, "id", this.relationTypeId);
                    JSONParser.putObject(element,"relationType",relationType);

                    aArray.put(element);
                }
                mainObject.put("relatedContracts", aArray);


            }else if(physicalSupportId.equalsIgnoreCase("VIRTUAL")){
                //expirationDate
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // expirationDate must not be null for VIRTUAL. It is sent as year-month-day with
                // hyphens and no time part, using the default time zone.
                String date = sdf.format(this.expirationDate);
                JSONParser.putString(mainObject, "expirationDate", date);

                //RelatedContracts Array
                JSONArray aArray = new JSONArray();
                for(int i = 0, l = contractIds.length; i< l; i++){
                    JSONObject element = new JSONObject();
                    JSONParser.putString(element, "contractId", contractIds[i]);

                    //product
                    JSONObject product = new JSONObject();
                    // In the VIRTUAL body, cardTypeId goes under product, and relationTypeId is
                    // sent as the name of the PAN number type.
                    JSONParser.putString(product, "id", cardTypeId);
                    JSONParser.putObject(element,"product",product);

                    JSONObject numberType = new JSONObject();
                    JSONParser.putString(numberType,"id", "PAN");
                    JSONParser.putString(numberType,"name", this.relationTypeId);
                    JSONParser.putObject(element,"numberType",numberType);

                    aArray.put(element);
                }
                mainObject.put("relatedContracts", aArray);

                //limits Array
                JSONArray limitsArray = new JSONArray();
                // There is one limits entry per contract, and all of them share limitId and
                // amount, so three contracts produce three identical entries.
                for(int i = 0, l = contractIds.length; i< l; i++){
                    JSONObject element = new JSONObject();
                    JSONParser.putString(element, "limitId", limitId);

                    //amountLimits Array
                    JSONArray amountLimits = new JSONArray();
                    JSONObject amountLimit = new JSONObject();
                    JSONParser.putDouble(amountLimit, "amount", this.amount);
                    // The currency is always COP, whatever the contract.
                    JSONParser.putString(amountLimit, "currency", "COP");
                    amountLimits.put(amountLimit);
                    element.put("amountLimits", amountLimits);


                    limitsArray.put(element);
                }

                mainObject.put("limits", limitsArray);
            }
                //final body String generation
            String mainString = JsonHttpOperation.JsonRequestInformation.generateBody(mainObject);
            this.request = new JsonHttpOperation.JsonRequestInformation(mainString);
        } catch (JSONException e) {
            // If building the JSON fails, request is not assigned and the error is only logged.
            logThrowable("CreateGlomoCardJsonOperation", e);
        }

    }



    /* OPERATION METHODS */

    /**
     * Creates a new instance for the given toolbox, requesting a card under the given parameters.
     *
     * @param toolbox the toolbox with everything
     * @param cardTypeId the card type identifier
     * @param physicalSupportId the physical type identifier
     * @param contractIds the contractIds to associate the card
     * @param relationTypeId the relation type id
     * @param limitId the limit id
     * @param amount the limit amount
     * @param expirationDate the date
     * @param data unused
     */

    public CreateGlomoCardJsonOperation(EnppToolBox toolbox,
                                        String cardTypeId,
                                        String physicalSupportId,
                                        String[] contractIds,
                                        String relationTypeId,
                                        String limitId,
                                        Double amount,
                                        Date expirationDate,
                                        String data) {
        // The data argument is not stored.
        super(toolbox);

        this.cardTypeId = cardTypeId;
        this.physicalSupportId = physicalSupportId;
        this.contractIds = contractIds;
        this.relationTypeId = relationTypeId;
        this.amount = amount;
        this.limitId = limitId;
        this.expirationDate = expirationDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    @Override
    public void processResponseObjects(JSONObject mainBody, JSONArray modeBody) {
        super.processResponse();

        // cardNumber stays null when the response has no body, no data object or no number.
        if (mainBody != null) {
            processResult(mainBody);

            //	Obtiene los datos de la tarjeta creada.
            JSONObject datosBody = mainBody.optJSONObject("data");
            if(datosBody != null){
                final String cardId = JSONParser.optString(datosBody, "cardId");
                this.cardNumber = JSONParser.optString(datosBody, "number");
            }
        }
    }

}
