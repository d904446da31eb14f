/*
 * Mutable holder for one transaction in a card's history; every field, amount and date included,
 * is a String kept exactly as set, so nothing here parses, formats or converts values. Instances
 * are gathered in the list of TransactionHistoryResponse. Fields left unset stay null, and
 * toString then prints them as 'null' inside quotes, which looks the same as the text null.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.responses;

/**
 * Details of a card's transaction
 */
public class TransactionDetailsResponse {
    /**
     * Token identifier
     **/
    private String tokenId;

    /**
     * Date of the transaction
     **/
    private String transactionDate;

    /**
     * Transaction type
     **/
    private String transactionType;

    /**
     * Transaction amount
     **/
    private String amount;

    /**
     * Currency code
     **/
    private String currencyCode;

    /**
     * Merchant name
     **/
    private String merchantName;

    /**
     * Transaction status
     **/
    private String transactionStatus;


    /**
     * amount is text rather than a number, so callers must parse it themselves and decide how to
     * treat null or malformed values.
     */
    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTokenId() {
        return tokenId;
    }

    /**
     * The date is a plain String whose format is not fixed by this class.
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Any string is accepted, null or empty included.
     */
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    @Override
    public String toString() {
        // Fields appear in a different order from their declaration: token, type, date, merchant,
        // amount, status, then currency code.
        final StringBuilder sb = new StringBuilder("TransactionDetailsResponse{");
        sb.append("tokenId='").append(tokenId).append('\'');
        sb.append(", transactionType='").append(transactionType).append('\'');
        sb.append(", transactionDate='").append(transactionDate).append('\'');
        sb.append(", merchantName='").append(merchantName).append('\'');
        sb.append(", amount='").append(amount).append('\'');
        sb.append(", transactionStatus='").append(transactionStatus).append('\'');
        sb.append(", currencyCode='").append(currencyCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
