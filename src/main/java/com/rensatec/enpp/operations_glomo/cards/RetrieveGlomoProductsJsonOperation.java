/*
 * Fetches one page of cards whose status is OPERATIVE or INOPERATIVE and turns the JSON reply into
 * a CardWalletList. setup builds the query URL from pageNumber, filling the shared static
 * parameterList. processResponseObjects then walks the data array and builds one CardWallet per
 * card object, with its balance, images, capability indicators, activations, blocks and linked
 * contract. It then reorders the list so each sticker card is followed by its associated card. The
 * result and whether a further page exists are kept in cardList and hasNextPage and read through
 * the getters, while getNumberNextPage gives the page number for a following request.
 */
package com.rensatec.enpp.operations_glomo.cards;

import android.text.TextUtils;

import com.rensatec.enpp.EnppConstants;
import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.commons.Enums;
import com.rensatec.enpp.model.Block;
import com.rensatec.enpp.model.BlockList;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CardWalletList;
import com.rensatec.enpp.operations.BaseGlomoJsonOperation;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetrieveGlomoProductsJsonOperation extends BaseGlomoJsonOperation {
    public static String OPERATION_ID = "BBVA.Buzz.RetrieveGlomoProductsJsonOperation";
    /**
     * One list is shared by every instance, so its contents are only meaningful between the clear
     * and the URL generation inside setup's synchronized block.
     */
    public static final XmlHttpClient.ParametersRequestInformation.ParameterList parameterList = new XmlHttpClient.ParametersRequestInformation.ParameterList();

    /**
     * Product id of a related contract that marks a debit card's link as a bank account; it is
     * compared ignoring case.
     */
    public static String ACCOUNT_RELATED_CONTRACT = "ACCOUNTS";
    /**
     * Threshold for a linked account number: once spaces are removed, a number longer than this
     * loses its first four characters.
     */
    public static int CCC_LENGTH = 20;

    public RetrieveGlomoProductsJsonOperation(EnppToolBox toolBox, int pageNumber) {
        super(toolBox);
        this.pageNumber = pageNumber;
    }

    @Override
    public void setup() {
        super.setup();
        notificationToPost = OPERATION_ID;

        method = 1;
        StringBuilder builder = new StringBuilder(setupBaseUrl(3));
        // The static list is cleared and refilled here, so the lock keeps two operations that set
        // up at the same time from mixing their query parameters.
        synchronized (parameterList) {
            parameterList.clear();
            // The page number is zero-padded to two digits: page 3 is sent as "03" and page 12 as
            // "12", while page 100 gives "100".
            BaseJsonOperation.addString(parameterList, "paginationKey", String.format("%02d", this.pageNumber), false);
            BaseJsonOperation.addString(parameterList, "pageSize", "10", false);
            // Both status values are added under the same key, so cards of either status are
            // requested.
            BaseJsonOperation.addString(parameterList, "status.id", "OPERATIVE", false);
            BaseJsonOperation.addString(parameterList, "status.id", "INOPERATIVE", false);
            // Asks for the sub-objects that processResponseObjects reads later: blocks,
            // activations, related contracts and indicators.
            BaseJsonOperation.addString(parameterList, "expands", "blocks,activations,related-contracts,indicators", false);
            if (parameterList.size() > 0) {
                builder.append('?');
                builder.append(XmlHttpClient.ParametersRequestInformation.generateParameterList(parameterList));
            }
        }

        url = builder.toString();
        logLine("RetrieveGlomoProductsJsonOperation", "Target URL: " + url);
    }

    @Override
    public void processResponseObjects(JSONObject response, JSONArray subObjects) {
        // The base response handling runs first, and processResult and the parsing run only for a
        // non-null response.
        super.processResponse();
        if ( response != null ) {

            processResult(response);

            // A missing data array leaves cardWalletList empty, but the empty list is still stored
            // and hasNextPage is still computed.
            final JSONArray cards = response.optJSONArray("data");
            CardWalletList cardWalletList = new CardWalletList();

            if (cards != null) {
                int cardNumbers = cards.length();

                for (int i = 0; i < cardNumbers; i++) {

                    JSONObject cardObject = cards.optJSONObject(i);

                    if (cardObject != null) {
                        JSONObject status = cardObject.optJSONObject("status");
                        String frontImage = findImageUrl(cardObject, "FRONT_CARD");
                        String backImage = findImageUrl(cardObject, "BACK_CARD");
                        JSONObject objectCardType = cardObject.optJSONObject("cardType");
                        JSONObject availableBalance = cardObject.optJSONObject("availableBalance");
                        // When there is no balance, amount stays null and currency stays empty
                        // rather than defaulting to zero.
                        Double amount = null;
                        String currency = "";
                        if (availableBalance != null) {
                            JSONArray currentBalances = availableBalance.optJSONArray("currentBalances");
                            if (currentBalances != null) {
                                if (currentBalances.length() > 0) {
                                    // Only the first entry of currentBalances is read, and any
                                    // further balances are ignored.
                                    JSONObject balance = currentBalances.optJSONObject(0);
                                    amount = JSONParser.optDouble(balance, "amount");
                                    currency = JSONParser.optString(balance, "currency");
                                }
                            }
                        }
                        JSONObject physicalSupport = cardObject.optJSONObject("physicalSupport");
                        String physicalSupportId = "";
                        if (physicalSupport != null) {
                            physicalSupportId = JSONParser.optString(physicalSupport, "id");
                        }
                        JSONObject cardTitle = cardObject.optJSONObject("title");
                        String cardName = "";
                        if ( cardTitle != null ){
                            cardName = JSONParser.optString(cardTitle, "name");
                        }

                        JSONArray indicators = cardObject.optJSONArray("indicators");
                        // Capabilities start at their defaults, and each recognised indicator sets
                        // exactly one flag from isActive, with a missing isActive counting as
                        // false.
                        CardWallet.CardTransactionsCapabilities transactionsCapabilities = new CardWallet.CardTransactionsCapabilities();
                        if (indicators != null) {
                            int indicatorsNumber = indicators.length();

                            for (int ind = 0; ind < indicatorsNumber; ind++) {
                                JSONObject indicator = indicators.optJSONObject(ind);
                                if (indicator != null) {
                                    // A missing indicatorId gives null, and equalsIgnoreCase(null)
                                    // is false, so such entries, like unknown ids, change no flag.
                                    String indId = indicator.optString("indicatorId", null);
                                    boolean booleanValue = indicator.optBoolean("isActive", false);

                                    if (Enums.INDICATORS_ID.ASSOCIABLE_TO_VIRTUAL_CARDS.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setCanDoVirtualAssociation(booleanValue);
                                    } else if (Enums.INDICATORS_ID.ASSOCIABLE_TO_STICKER_CARDS.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setCanDoStickerAssociation(booleanValue);
                                    } else if (Enums.INDICATORS_ID.READABLE_SECURITY_DATA.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setAllowsCvvConsult(booleanValue);
                                    } else if (Enums.INDICATORS_ID.CANCELABLE.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setCanBeCancelled(booleanValue);
                                    } else if (Enums.INDICATORS_ID.CHANGEABLE_PIN_ONLINE.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setAllowsOnlinePinChange(booleanValue);
                                    } else if (Enums.INDICATORS_ID.CUSTOMIZABLE_ACTIVATIONS.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setAllowsTemporalRestrictions(booleanValue);
                                    } else if (Enums.INDICATORS_ID.ASSIGNABLE_PIN_ONLINE.getType().equalsIgnoreCase(indId)) {
                                        transactionsCapabilities.setCanAssignPinOnline(booleanValue);
                                    }
                                }
                            }
                        }
                        JSONObject brandAssociation = cardObject.optJSONObject("brandAssociation");
                        String brandId = "";
                        if (brandAssociation != null) {
                            // org.json's optString returns an empty string when id is missing, so
                            // brandId is never null.
                            brandId = brandAssociation.optString("id");
                        }

                        Object blockCodes = CardWallet.reasonBlockCodes;
                        // cvvUsed stays true unless an activation with the ON_OFF_ID id is found.
                        boolean cvvUsed = true;

                        String productId = JSONParser.optString(cardObject, "cardId");
                        String productAlias = JSONParser.optString(cardObject, "alias");
                        String productNumber = JSONParser.optString(cardObject, "number");
                        Date expirationDate = JSONParser.optDate(cardObject, "expirationDate");
                        CardWallet.CardType type = CardWallet.cardTypeForTypeCode(JSONParser.optString(objectCardType, "id"));
                        CardWallet.CardStatusCode statusCode = CardWallet.statusCodeForString(JSONParser.optString(status, "id"));
                        String cardholder = JSONParser.optString(cardObject, "holderName");

                        JSONArray activationsArray = cardObject.optJSONArray("activations");
                        if ( activationsArray != null ){
                            int activationsArraySize = activationsArray.length();

                            for ( int j = 0 ; j < activationsArraySize ; j++ ){
                                JSONObject activation = activationsArray.optJSONObject(j);

                                if ( activation != null ){
                                    String activationId = JSONParser.optString(activation, "activationId");
                                    // If several activations carry the ON_OFF_ID id, the last one
                                    // in the array decides cvvUsed.
                                    if ( !TextUtils.isEmpty(activationId) && activationId.equalsIgnoreCase(EnppConstants.ON_OFF_ID)){
                                        cvvUsed = JSONParser.optBoolean(activation, "isActive");
                                    }
                                }
                            }
                        }

                        BlockList blocks = new BlockList();
                        JSONArray blocksArray = cardObject.optJSONArray("blocks");
                        if ( blocksArray != null ) {
                            int blocksArraySize = blocksArray.length();
                            Block block;

                            for (int k = 0; k < blocksArraySize; k++) {
                                JSONObject cardBlock = blocksArray.optJSONObject(k);

                                if (cardBlock != null) {
                                    // Each non-null block object becomes one Block in array order,
                                    // and null entries are skipped.
                                    block = new Block.BlockBuilder().setName(JSONParser.optString(cardBlock, "name")).
                                            setReference(JSONParser.optString(cardBlock, "reference")).
                                            setAdditionalInformation(JSONParser.optString(cardBlock, "additionalInformation")).
                                            setBlockId(JSONParser.optString(cardBlock, "blockId")).
                                            setActive(JSONParser.optBoolean(cardBlock, "isActive")).build();
                                    blocks.addBlock(block);
                                }

                            }
                        }


                        CardWallet card = new CardWallet(productId, productAlias, productNumber, expirationDate, type,
                                currency, amount, frontImage, backImage, statusCode, cardholder, brandId, physicalSupportId,
                                transactionsCapabilities, cvvUsed, blocks);
                        // For a sticker card only the first related contract is read, and its
                        // contractId is later used to find the associated card in this same page;
                        // associatedCard stays null when the array or its first object is missing.
                        if ( card.isStickerCard() ) {
                            JSONArray cardRelatedContracts = cardObject.optJSONArray("relatedContracts");
                            CardWallet.AssociatedCard associatedCard = null;
                            if ( cardRelatedContracts != null ) {
                                JSONObject associatedObject = cardRelatedContracts.optJSONObject(0);
                                if ( associatedObject != null ){
                                    JSONObject contractProduct = associatedObject.optJSONObject("product");
                                    String typeId = "";
                                    String typeName = "";
                                    if ( contractProduct != null ){
                                        typeId = JSONParser.optString(contractProduct, "id");
                                        typeName = JSONParser.optString(contractProduct, "name");
                                    }
                                    String contractId = JSONParser.optString(associatedObject, "contractId");
                                    String relatedContractId = JSONParser.optString(associatedObject, "relatedContractId");
                                    associatedCard = new CardWallet.AssociatedCard(contractId, typeId, typeName, relatedContractId);
                                }
                            }
                            card.setAssociatedCard(associatedCard);
                        }

                        // For a debit card a bank account is attached only when the first related
                        // contract's product id equals ACCOUNTS ignoring case; otherwise null is
                        // set.
                        if ( card.isDebitCard() ){
                            JSONArray cardRelatedContracts = cardObject.optJSONArray("relatedContracts");
                            CardWallet.AssociatedBankAccount bankAccount = null;
                            if ( cardRelatedContracts != null ){
                                JSONObject associatedAccount = cardRelatedContracts.optJSONObject(0);
                                if ( associatedAccount != null ){
                                    JSONObject contractProduct = associatedAccount.optJSONObject("product");
                                    String typeId = "";
                                    if ( contractProduct != null ){
                                        typeId = JSONParser.optString(contractProduct, "id");
                                    }

                                    if ( ACCOUNT_RELATED_CONTRACT.equalsIgnoreCase(typeId ) ){
                                        String contractNumber = JSONParser.optString(associatedAccount, "number");
                                        if ( contractNumber != null && !contractNumber.isEmpty() ){
                                            // Worked example: a number that is 24 characters long
                                            // once spaces are removed becomes 20 after
                                            // substring(4), while a 26-character one becomes 22.
                                            // Only four characters are ever dropped, and numbers
                                            // of 20 or fewer are kept whole.
                                            contractNumber = contractNumber.replaceAll(" ", "");
                                            if ( contractNumber.length() > CCC_LENGTH ){
                                                contractNumber = contractNumber.substring(4);
                                            }
                                        }

                                        String accountId = JSONParser.optString(associatedAccount, "contractId");
                                        // The account is built even when the number was null or
                                        // empty, in which case contractNumber is passed as read.
                                        bankAccount = new CardWallet.AssociatedBankAccount(accountId, contractNumber);
                                    }
                                }
                            }

                            card.setAssociatedBankAccount(bankAccount);
                        }

                        card.setName(cardName);
                        cardWalletList.addCard(card);
                    }
                }
            }

            // Reordering example: a page read as [A debit, S sticker linked to V, V virtual]
            // becomes [S, V, A]. Stickers go first, each followed by its associated card, and then
            // the rest follow in their original order.
            if ( !cardWalletList.isEmpty() ) {
                CardWalletList auxWalletList = new CardWalletList();
                for ( CardWallet card : cardWalletList.getCardList() ) {
                    if ( card.isStickerCard() ){
                        auxWalletList.addCard(card);
                        CardWallet.AssociatedCard associatedCard = card.getAssociatedCard();
                        if ( associatedCard != null ) {
                            // The associated card is looked up by matching the sticker's
                            // contractId against card identifiers in this page only, so a card
                            // from another page is not pulled in.
                            CardWallet virtualCard = cardWalletList.getCardFromCardIdentifier(associatedCard.getContractId());
                            if ( virtualCard != null ){
                                auxWalletList.addCard(virtualCard);
                            }
                        }
                    }
                }

                if ( !cardWalletList.isEmpty() ) {
                    // Cards not yet placed are appended in their original order, with presence
                    // checked by productId against the reordered list.
                    for ( CardWallet card : cardWalletList.getCardList() ) {
                        CardWallet auxCard = auxWalletList.getCardFromCardIdentifier(card.getProductId());

                        if ( auxCard == null ){
                            auxWalletList.addCard(card);
                        }
                   }
                }

                cardWalletList = auxWalletList;
            }

            // cardList is replaced on every non-null response, even when the page had no cards.
            this.cardList = cardWalletList;

            JSONObject pagination = response.optJSONObject("pagination");
            // hasNextPage is true only when pagination carries a non-empty nextPage, and the
            // nextPage value itself is not kept.
            this.hasNextPage = ( pagination != null ) ? !TextUtils.isEmpty(JSONParser.optString(pagination, "nextPage")) : false;
        }
    }

    public int pageNumber;
    public CardWalletList cardList;
    public boolean hasNextPage;

    public boolean areThereMoreCards(){
        return this.hasNextPage;
    }

    public int getNumberNextPage(){
        // Returns pageNumber + 1 whether or not hasNextPage is set, so callers check
        // areThereMoreCards first.
        return this.pageNumber + 1;
    }
    
    public int getNumberPage(){
        return this.pageNumber;
    }

    public CardWalletList getCardList() {
        return this.cardList;
    }

    /**
     * Returns the url of the first image whose id equals expectImageId ignoring case, or null when
     * there is no image array or no match. A matching image without a url yields an empty string
     * from optString, and the search still stops there.
     */
    public final String findImageUrl(JSONObject cardObject, String expectImageId) {

        String frontImage = null;

        JSONArray imageCollection = cardObject.optJSONArray("image");
        if (imageCollection != null) {
            int numberOfImages = imageCollection.length();

            // The frontImage == null test ends the loop at the first match, so later images with
            // the same id are ignored.
            for (int i = 0; i < numberOfImages && frontImage == null; i++) {
                JSONObject imageObject = imageCollection.optJSONObject(i);

                if (imageObject != null) {
                    String imageId = imageObject.optString("id");
                    if (!TextUtils.isEmpty(imageId) && imageId.equalsIgnoreCase(expectImageId))
                        frontImage = imageObject.optString("url");
                }
            }
        }
        return frontImage;
    }
}
