/*
 * Mutable holder for the outcome of a payment, filled through setters and read through getters,
 * with no validation of any value. odaTransaction starts as ODA_UNKNOWN and stays so until
 * setOdaTransaction is called; ODA_APPLIED and ODA_NOT_APPLIED are the other values defined here,
 * but any string is accepted. The atc and card unpredictable number arrays are stored and returned
 * as the same instances that were passed in, so a caller that changes an array also changes this
 * object. toString prints every field, arrays by content.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.responses;

import java.util.Arrays;
import java.util.Currency;
import java.util.Date;

/**
 * Async Payment response
 */
public class PaymentResponse {

    /**
     * On-Device Authentication has not been applied
     */
    public static final String ODA_NOT_APPLIED = "ODA_APPLIED_FALSE";

    /**
     * On-Device Authentication has been applied
     */
    public static final String ODA_APPLIED = "ODA_APPLIED_TRUE";

    /**
     * On-Device Authentication state is unknown
     */
    public static final String ODA_UNKNOWN = "ODA_APPLIED_UNKNOWN";

    /**
     * Transaction operation type
     */
    private String operationType;

    /**
     * Transaction operation amount
     */
    private Double amount;

    /**
     * Internal identifier of a card
     */
    private String cardUniqueReference;

    /**
     * Transaction operation date
     */
    private Date operationDate;

    /**
     * Transaction operation currency
     */
    private Currency currency;

    /**
     * POI (Point of Interaction) Terminal type
     */
    private String terminalType;

    /**
     * Transaction complete
     */
    private boolean complete;

    /**
     * On-Device Authentication state of the transaction
     */
    private String odaTransaction = ODA_UNKNOWN;

    /**
     * ATC : Application Transaction Counter
     */
    private byte[] atc;

    /**
     * CUN: Card Unpredictable Number
     */
    private byte[] cardUnpredicableNumber;

    /**
     * Expected user action on the POI
     */
    private String expectedUserActionOnPoi;

    /**
     * amount is a boxed Double, so it is null until set; a caller unboxing it to double before
     * setAmount has been called gets a NullPointerException.
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * Returns the stored array itself, not a copy, so writes by the caller show up here.
     */
    public byte[] getAtc() {
        return atc;
    }

    public String getCardUniqueReference() {
        return cardUniqueReference;
    }

    public byte[] getCardUnpredicableNumber() {
        return cardUnpredicableNumber;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getExpectedUserActionOnPoi() {
        return expectedUserActionOnPoi;
    }

    /**
     * Returns ODA_UNKNOWN unless setOdaTransaction was called, even if other fields were set.
     */
    public String getOdaTransaction() {
        return odaTransaction;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    /**
     * A primitive, so it reads false rather than null when never set.
     */
    public boolean isComplete() {
        return complete;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAtc(byte[] atc) {
        this.atc = atc;
    }

    public void setCardUniqueReference(String cardUniqueReference) {
        this.cardUniqueReference = cardUniqueReference;
    }

    public void setCardUnpredicableNumber(byte[] cardUnpredicableNumber) {
        this.cardUnpredicableNumber = cardUnpredicableNumber;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setExpectedUserActionOnPoi(String expectedUserActionOnPoi) {
        this.expectedUserActionOnPoi = expectedUserActionOnPoi;
    }

    /**
     * Accepts any string, null included; nothing limits it to the three ODA constants.
     */
    public void setOdaTransaction(String odaTransaction) {
        this.odaTransaction = odaTransaction;
    }

    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    @Override
    public String toString() {
        // Strings are quoted, while amount, date, currency, complete and odaTransaction are
        // appended bare.
        final StringBuilder sb = new StringBuilder("PaymentResponse{");
        sb.append("operationType='").append(operationType).append('\'');
        sb.append(", amount=").append(amount);
        sb.append(", cardUniqueReference='").append(cardUniqueReference).append('\'');
        sb.append(", operationDate=").append(operationDate);
        sb.append(", currency=").append(currency);
        sb.append(", terminalType='").append(terminalType).append('\'');
        sb.append(", complete=").append(complete);
        sb.append(", odaTransaction=").append(odaTransaction);
        // Arrays.toString prints contents, for example [0, 12], instead of the array identity, and
        // prints null for an unset array.
        sb.append(", atc=").append(Arrays.toString(atc));
        sb.append(", cardUnpredicableNumber=")
                .append(Arrays.toString(cardUnpredicableNumber));
        sb.append(", expectedUserActionOnPoi='").append(expectedUserActionOnPoi).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
