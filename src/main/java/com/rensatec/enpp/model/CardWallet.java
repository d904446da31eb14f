/*
 * Models a payment card as a Product: card number data, balance, images, holder, kind, status,
 * capabilities and block list, plus a derived bin and last four digits. Static lookup tables,
 * filled once in the static initializer and shared by every instance, turn backend code strings
 * into the nested enums. Two static converters turn type and status names into enums, falling back
 * to UNKNOWN. The instance predicates decide card kind, activity and association from cardKind,
 * cardType, familyCode and statusCode, so those fields drive what the predicates return.
 */
package com.rensatec.enpp.model;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;

import javax.annotation.CheckForNull;

public class CardWallet extends Product {
    public static final int MAXIMUM_LENGTH_NUMBER_CARD = 16;
    public static final String LOCATION = "/cards";

    /**
     * Family of a card; cardFamilies maps lowercase strings to every value except UNKNOWN, which
     * the constructor assigns to familyCode.
     */
    public enum CardFamily {
        UNKNOWN,
        OTHER,
        CREDIT,
        DEBIT,
        PREPAID;
    }

    /**
     * Names must match exactly for cardTypeForTypeCode, which returns UNKNOWN for anything else.
     */
    public enum CardType {
        UNKNOWN,
        DEBIT_CARD,
        CREDIT_CARD
    }

    /**
     * Parsed by statusCodeForString; only OPERATIVE makes isActive return true.
     */
    public enum CardStatusCode {
        UNKNOWN,
        OPERATIVE,
        INOPERATIVE,
        CANCELED;
    }

    /**
     * UNKNOWN has no key in reasonBlockCodes, so an unmapped reason gives null from the map and
     * callers must choose the fallback.
     */
    public enum ReasonBlockCode { //Enum para los motivos de los bloqueos
        PENDING_ISSUANCE,   // "NO PENDIENTE DE EMISION",
        CREATE,             // "ALTA",
        DUPLICATE_REQUEST,  // "PETICION DUPLICADO",
        THEFT,              // "ROBO",
        LOSS,               // "EXTRAVIO",
        RENEW,              // "RENOVACION",
        UNKNOWN,
        MIGRATION;          // "MIGRACION"
    }

    public enum ActivationCode {
        ACTIVATE,//equivale a A
        NO_ACTIVATE, //equivale a NA
        DEACTIVATE, //equivale a D
        NO_DEACTIVATE, //equivale a ND
        TAS,//equivalente a TAS
        TNAS;//equivalente a TNAS
    }

    public enum ActivationPushCode {
        ACTIVATE,//equivale a 8
        NO_ACTIVATE;//equivale a 9
    }

    /**
     * Looked up through notificationTypeCodes, whose keys are zero-padded strings, so "1" finds
     * nothing while "00001" finds PURCHASES.
     */
    public enum NotificationTypeCode {
        PURCHASES,          // "Compras"
        RETURNS,            // "Devoluciones"
        RETIRED,            // "Retirados"
        EXTRACT,            // "Extracto"
        PROMOTIONS_PENDING, // "Promociones"
        PROMOTIONS_NEW,     // "Promociones Nuevas"
        PURCHASES_DENIED,
        PURCHASES_CANCEL,
        RETURN_DENIED,
        RETURN_CANCEL,
        RETIRED_DENIED,
        RETIRED_CANCEL;
    }

    /**
     * Both values are stored as given and may be null, as the getter annotations state.
     */
    public static class AssociatedBankAccount {
        public String productId;
        public String ccc;

        public AssociatedBankAccount(final String productId, final String ccc) {
            this.productId = productId;
            this.ccc = ccc;
        }

        @CheckForNull
        public String getCcc() {
            return ccc;
        }

        @CheckForNull
        public String getProductId() {
            return productId;
        }
    }

    /**
     * Link to another card; hasAssociatedProducts uses contractId to look that card up in a
     * CardWalletList. productId and productName are reachable only through the public fields.
     */
    public static class AssociatedCard {
        public String contractId;
        public String productId;
        public String productName;
        public String relatedContractId;

        public AssociatedCard(final String contractId, final String productId
                , final String productName, final String relatedContractId) {
            this.contractId = contractId;
            this.productId = productId;
            this.productName = productName;
            this.relatedContractId = relatedContractId;
        }

        public String getContractId() {
            return contractId;
        }

        public String getRelatedContractId() {
            return relatedContractId;
        }
    }

    /**
     * Operations the card allows
     */
    public static class CardTransactionsCapabilities {
        public boolean onlinePinChangeAllowed;
        public boolean temporalRestrictionsAllowed;
        public boolean cvvConsultAllowed;
        public boolean canDoStickerAssociation;
        public boolean canDoVirtualAssociation;
        public boolean canBeCancelled;
        public boolean canAssignPinOnline;

        /**
         * Every flag starts false from this empty constructor and stays false until its setter is
         * called.
         */
        public CardTransactionsCapabilities() {
        }

        public boolean allowsCvvConsult() {
            return cvvConsultAllowed;
        }

        public boolean allowsOnlinePinChange() {
            return onlinePinChangeAllowed;
        }

        public boolean allowsTemporalRestrictions() {
            return temporalRestrictionsAllowed;
        }

        public boolean getCanAssignPinOnline() {
            return canAssignPinOnline;
        }

        public boolean getCanBeCancelled() {
            return canBeCancelled;
        }

        public boolean getCanDoStickerAssociation() {
            return canDoStickerAssociation;
        }

        public boolean getCanDoVirtualAssociation() {
            return canDoVirtualAssociation;
        }

        public void setAllowsCvvConsult(boolean allow) {
            cvvConsultAllowed = allow;
        }

        public void setAllowsOnlinePinChange(boolean allow) {
            onlinePinChangeAllowed = allow;
        }

        public void setAllowsTemporalRestrictions(boolean allow) {
            temporalRestrictionsAllowed = allow;
        }

        public void setCanAssignPinOnline(boolean allow) {
            canAssignPinOnline = allow;
        }

        public void setCanBeCancelled(boolean allow) {
            canBeCancelled = allow;
        }

        public void setCanDoStickerAssociation(boolean allow) {
            canDoStickerAssociation = allow;
        }

        public void setCanDoVirtualAssociation(boolean allow) {
            canDoVirtualAssociation = allow;
        }
    }

    /**
     * Nos indica a qué familia pertenece la tarjeta.
     */
    public static HashMap<String, CardFamily> cardFamilies = new HashMap<String, CardFamily>();

    /**
     * Mapa que contiene el motivo de bloqueo de tarjeta mapeado con el enumerado
     */
    public static HashMap<String, ReasonBlockCode> reasonBlockCodes = new HashMap<String, ReasonBlockCode>();

    /**
     * Clave del estado de la asociación de la tarjeta mapeadas con el enumerado
     */
    public static HashMap<String, ActivationCode> activationCodes = new HashMap<String, ActivationCode>();

    /**
     * Clave del estado de la activación de las notificaciones push mapeadas con el enumerado
     */
    public static HashMap<String, ActivationPushCode> activationPushCodes = new HashMap<String, ActivationPushCode>();

    /**
     * Clave del tipo de notificación mapeada con el enumerado
     */
    public static HashMap<String, NotificationTypeCode> notificationTypeCodes = new HashMap<String, NotificationTypeCode>();

    static {
        // Reason keys are uppercase text with spaces and must match exactly, since HashMap lookups
        // are case-sensitive; a key not listed here yields null rather than UNKNOWN.
        reasonBlockCodes.put("NO PENDIENTE DE EMISION", ReasonBlockCode.PENDING_ISSUANCE);
        reasonBlockCodes.put("ALTA", ReasonBlockCode.CREATE);
        reasonBlockCodes.put("PETICION DUPLICADO", ReasonBlockCode.DUPLICATE_REQUEST);
        reasonBlockCodes.put("ROBO", ReasonBlockCode.THEFT);
        reasonBlockCodes.put("EXTRAVIO", ReasonBlockCode.LOSS);
        reasonBlockCodes.put("RENOVACION", ReasonBlockCode.RENEW);
        reasonBlockCodes.put("MIGRACION", ReasonBlockCode.MIGRATION);

        // Activation keys are short uppercase codes; entries are added once at class load, and the
        // public maps stay open to changes by any caller.
        activationCodes.put("A", ActivationCode.ACTIVATE);
        activationCodes.put("NA", ActivationCode.NO_ACTIVATE);
        activationCodes.put("D", ActivationCode.DEACTIVATE);
        activationCodes.put("ND", ActivationCode.NO_DEACTIVATE);
        activationCodes.put("TAS", ActivationCode.TAS);
        activationCodes.put("TNAS", ActivationCode.TNAS);

        activationPushCodes.put("8", ActivationPushCode.ACTIVATE);
        activationPushCodes.put("9", ActivationPushCode.NO_ACTIVATE);

        // Notification keys are five-digit strings with leading zeros, grouped here with their
        // denied and cancelled variants.
        notificationTypeCodes.put("00001", NotificationTypeCode.PURCHASES);
        notificationTypeCodes.put("00050", NotificationTypeCode.PURCHASES_DENIED);
        notificationTypeCodes.put("00051", NotificationTypeCode.PURCHASES_CANCEL);
        notificationTypeCodes.put("00002", NotificationTypeCode.RETURNS);
        notificationTypeCodes.put("00052", NotificationTypeCode.RETURN_DENIED);
        notificationTypeCodes.put("00053", NotificationTypeCode.RETURN_CANCEL);
        notificationTypeCodes.put("00003", NotificationTypeCode.RETIRED);
        notificationTypeCodes.put("00054", NotificationTypeCode.RETIRED_DENIED);
        notificationTypeCodes.put("00055", NotificationTypeCode.RETIRED_CANCEL);
        notificationTypeCodes.put("00004", NotificationTypeCode.EXTRACT);
        notificationTypeCodes.put("00005", NotificationTypeCode.PROMOTIONS_PENDING);
        notificationTypeCodes.put("00006", NotificationTypeCode.PROMOTIONS_NEW);


        // Family keys are lowercase, so "CREDIT" finds nothing; UNKNOWN is left out and must be
        // supplied by the caller on a miss.
        cardFamilies.put("credit", CardFamily.CREDIT);
        cardFamilies.put("debit", CardFamily.DEBIT);
        cardFamilies.put("prepaid", CardFamily.PREPAID);
        cardFamilies.put("other", CardFamily.OTHER);
    }

    /**
     * valueOf needs the exact constant name: a null code throws NullPointerException and an
     * unmatched one throws IllegalArgumentException, and both are caught here so the result
     * becomes UNKNOWN. For example, "CREDIT_CARD" gives CREDIT_CARD, but "credit_card" gives
     * UNKNOWN.
     */
    public static CardType cardTypeForTypeCode(String typeCode) {
        CardType type = null;
        try {
            type = CardType.valueOf(typeCode);
        } catch (Exception e) {
        }
        if (null == type) {
            type = CardType.UNKNOWN;
        }
        return type;
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so those skip valueOf and end as UNKNOWN; any
     * other name that is not an exact constant, such as "operative", also becomes UNKNOWN.
     */
    public static CardStatusCode statusCodeForString(String statusCodeString) {
        CardStatusCode code = null;
        if (!TextUtils.isEmpty(statusCodeString)) {
            try {
                code = CardStatusCode.valueOf(statusCodeString);
            } catch (Exception e) {
            }
        }
        if (null == code) {
            code = CardStatusCode.UNKNOWN;
        }
        return code;
    }

    /**
     * Set only through its setter after construction, so it stays null until then; the same holds
     * for associatedCard and cvv, and returnUI stays false.
     */
    public AssociatedBankAccount associatedBankAccount;
    public AssociatedCard associatedCard;
    public Double availableBalance;
    public String backImageUrl;
    public BlockList blockList;
    public String branchName;
    public String bin;
    public String cardHolder;
    /**
     * Compared case-insensitively against NORMAL_PLASTIC, STICKER and VIRTUAL by the predicates,
     * which call methods on it directly, so it must be non-null before any of them runs.
     */
    public String cardKind;
    public CardTransactionsCapabilities transactionCapabilities;
    public CardType cardType;
    public String coverUrl;
    public String currency;
    public String cvv;
    public CardFamily familyCode;
    public String formattedPAN;
    public Date expirationDate;
    public boolean cardOn;
    /**
     * Stored as passed, unlike cardType, so it can be null; isActive then returns false.
     */
    public CardStatusCode statusCode;
    public String pan4;
    public boolean returnUI;

    public CardWallet(String cardIdentifier
            , String alias
            , String formattedPAN
            , Date expirationDate
            , CardType cardType
            , String currency
            , Double balance
            , String coverUrl
            , String backImageUrl
            , CardStatusCode cardStatus
            , String cardHolder
            , String branchName
            , String cardKind
            , CardTransactionsCapabilities transactionCapabilities
            , boolean cardOn2
            , BlockList blockList
    ) {
        // Only cardIdentifier and alias are passed up to Product; the other Product arguments are
        // null or false.
        super(null, null, null, null, cardIdentifier, null, alias, false);
        this.formattedPAN = formattedPAN;

        this.expirationDate = expirationDate;
        // A null card type is replaced by UNKNOWN, so type checks never see null from the
        // constructor.
        this.cardType = (cardType != null) ? cardType : CardType.UNKNOWN;
        this.familyCode = (this.familyCode != null) ? this.familyCode : CardFamily.UNKNOWN;

        this.currency = currency;
        availableBalance = balance;

        this.coverUrl = coverUrl;
        this.backImageUrl = backImageUrl;
        this.statusCode = cardStatus;
        this.cardHolder = cardHolder;

        // bin is the first six characters and pan4 the last four, but only when formattedPAN has
        // exactly 15 or 16 characters. For example, "1234567890123456" gives bin "123456" and pan4
        // "3456", while null or any other length, such as a 19-character value with spaces, gives
        // empty strings.
        bin = (formattedPAN != null && (formattedPAN.length() == 16 || formattedPAN.length() == 15)) ? formattedPAN
                .substring(0, 6) : "";
        pan4 = (formattedPAN != null && (formattedPAN.length() == 16 || formattedPAN.length() == 15)) ? formattedPAN
                .substring(formattedPAN.length() - 4) : "";
        this.branchName = branchName;
        this.cardKind = cardKind;
        this.transactionCapabilities = transactionCapabilities;
        cardOn = cardOn2;
        this.blockList = blockList;
    }


    /**
     * Falls back to getName() when alias is null or empty, so a card without an alias still shows
     * a label; an alias made only of spaces is returned as is.
     */
    @Override
    @CheckForNull
    public String getAlias() {
        if (alias == null || alias.equals("")) {
            return getName();
        }
        return alias;
    }

    @CheckForNull
    public AssociatedBankAccount getAssociatedBankAccount() {
        return associatedBankAccount;
    }

    @CheckForNull
    public AssociatedCard getAssociatedCard() {
        return associatedCard;
    }

    @CheckForNull
    public Double getAvailableBalance() {
        return availableBalance;
    }

    /**
     * @return the backImageUrl
     */
    public String getBackImageUrl() {
        return backImageUrl;
    }

    @CheckForNull
    public String getBin() {
        return bin;
    }

    public BlockList getBlockList() {
        return blockList;
    }

    /**
     * @return the branchName
     */
    public String getBranchName() {
        return branchName;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    @CheckForNull
    public String getCoverUrl() {
        return coverUrl;
    }

    @CheckForNull
    public String getCurrency() {
        return currency;
    }

    public String getCvv() {
        return cvv;
    }

    @CheckForNull
    public Date getExpirationDate() {
        return expirationDate;
    }

    public CardFamily getFamilyCode() {
        return familyCode;
    }

    @CheckForNull
    public String getFormattedPAN() {
        return formattedPAN;
    }

    /**
     * Every card reports the fixed LOCATION path.
     */
    @Override
    public String getLocation() {
        return LOCATION;
    }

    @CheckForNull
    public String getPan4() {
        return pan4;
    }

    @CheckForNull
    public CardStatusCode getStatusCode() {
        return statusCode;
    }

    @CheckForNull
    public CardTransactionsCapabilities getTransactionCapabilities() {
        return transactionCapabilities;
    }

    public boolean haveProductAssociated() {
        return false;
    }

    /**
     * True only for sticker cards whose associated card's contractId resolves to a card in the
     * given list; a null list, a non-sticker card or a missing associated card gives false.
     */
    public boolean hasAssociatedProducts(CardWalletList cardWalletList) {
        boolean hasAsociatedProducts = false;
        if (isStickerCard() && null != cardWalletList) {
            final AssociatedCard currentAssociatedCard = getAssociatedCard();
            if (null != currentAssociatedCard
                    && null != cardWalletList.getCardFromCardIdentifier(currentAssociatedCard
                    .getContractId())) {
                hasAsociatedProducts = true;
            }
        }

        return hasAsociatedProducts;
    }

    /**
     * True only for OPERATIVE; INOPERATIVE, CANCELED, UNKNOWN and null all give false.
     */
    public boolean isActive() {
        if (statusCode == CardStatusCode.OPERATIVE) {
            return true;
        }
        return false;
    }

    /**
     * Reads familyCode through its getter; null, or any family other than CREDIT, gives false.
     */
    public boolean isCardCredit() {
        final CardFamily familyCode = getFamilyCode();
        return (null != familyCode && familyCode.equals(CardFamily.CREDIT)) ? true : false;
    }

    /**
     * @return the cardOn
     */
    public boolean isCardOn() {
        return cardOn;
    }

    /**
     * Needs both cardKind equal to NORMAL_PLASTIC, ignoring case, and cardType DEBIT_CARD; a
     * sticker or virtual card is never a debit card here, even with a debit type.
     */
    public boolean isDebitCard() {
        boolean isDebitCard = false;
        if (cardKind.equalsIgnoreCase("NORMAL_PLASTIC")) {
            isDebitCard = null != cardType ? cardType.equals(CardType.DEBIT_CARD) : false;
        }
        return isDebitCard;
    }

    /**
     * Checks whether the card has an associated product and an associated card
     *
     * @return true if the card is associated to another one
     */
    public boolean isProductAssociatedCard() {
        // haveProductAssociated() returns false in this class, so the associated card check only
        // matters where that method is overridden.
        return haveProductAssociated() && getAssociatedCard() != null;
    }


    /**
     * @return the returnUI
     */

    public boolean isReturnUI() {
        return returnUI;
    }

    /**
     * Check if card is sticker one
     *
     * @return if it is a sticker card
     */
    public boolean isStickerCard() {
        return cardKind.equalsIgnoreCase("STICKER") ? true : false;
    }


    /**
     * Case-insensitive match on VIRTUAL; like isStickerCard, it requires a non-null cardKind.
     */
    public boolean isVirtualCard() {
        return cardKind.equalsIgnoreCase("VIRTUAL");
    }

    public void setAssociatedBankAccount(AssociatedBankAccount associatedBankAccount) {
        this.associatedBankAccount = associatedBankAccount;
    }

    public void setAssociatedCard(AssociatedCard associatedCard) {
        this.associatedCard = associatedCard;
    }

    public void setBlockList(BlockList blockList) {
        this.blockList = blockList;
    }

    /**
     * @param cardOn the cardOn to set
     */
    public void setCardOn(boolean cardOn) {
        this.cardOn = cardOn;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    /**
     * @param returnUI the returnUI to set
     */
    public void setReturnUI(boolean returnUI) {
        this.returnUI = returnUI;
    }

    public void setStatusCode(CardStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Prefers the trimmed name and falls back to formattedPAN when the name is null or blank;
     * StringBuffer appends a null PAN as the text "null".
     */
    @Override
    public String toString() {
        String nickname = getName();
        StringBuffer description = new StringBuffer();

        if ((nickname != null) && (nickname.trim().length() > 0)) {
            description.append(nickname.trim());
        } else {
            description.append(getFormattedPAN());
        }
        return description.toString();
    }
}
