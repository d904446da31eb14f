/*
 * Wraps a list of TransactionDetailsResponse that is stored and returned as the same instance,
 * with null until setTransactionsDetails is called.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.responses;

import java.util.List;

/**
 * Transaction history of a card
 */
public class TransactionHistoryResponse {

    /**
     * List of transactions
     **/
    private List<TransactionDetailsResponse> transactionsDetails;

    public List<TransactionDetailsResponse> getTransactionsDetails() {
        return transactionsDetails;
    }

    public void setTransactionsDetails(List<TransactionDetailsResponse> transactionsDetails) {
        this.transactionsDetails = transactionsDetails;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TransactionHistoryResponse{");
        // List.toString calls each element's toString, so every transaction's fields appear.
        sb.append("transactionsDetails=").append(transactionsDetails);
        sb.append('}');
        return sb.toString();
    }
}
