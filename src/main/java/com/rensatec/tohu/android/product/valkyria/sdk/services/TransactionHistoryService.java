/*
 * Keeps each card's transactions as one serialized JSON array in UserPreferencesManager, stored
 * under the card's reference. A read deserializes the whole array into a list. addTransaction
 * reads that list, appends to its end and writes the whole array back, so the stored order is
 * insertion order.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.services;

import com.rensatec.tohu.android.core.utils.Serializer;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.TransactionDetailsResponse;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.TransactionHistoryResponse;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The payments made with each card on this device, newest last.
 */
public class TransactionHistoryService {

    private final UserPreferencesManager userPreferencesManager;
    private final Serializer serializer;

    public TransactionHistoryService(UserPreferencesManager userPreferencesManager, Serializer serializer) {
        this.userPreferencesManager = userPreferencesManager;
        this.serializer = serializer;
    }

    private List<TransactionDetailsResponse> details(String cardUniqueReference) {
        final String json = userPreferencesManager.getHistory(cardUniqueReference);
        // When no history is stored the result is an empty mutable list. The deserialized array is
        // copied into an ArrayList because the list from Arrays.asList is fixed-size, and add on
        // it would throw.
        return json == null ? new ArrayList<TransactionDetailsResponse>()
                : new ArrayList<>(Arrays.asList(serializer.deserialize(json, TransactionDetailsResponse[].class)));
    }

    public TransactionHistoryResponse getTransactionHistory(String cardUniqueReference) {
        final TransactionHistoryResponse response = new TransactionHistoryResponse();
        // Each call builds a new response around a freshly read list.
        response.setTransactionsDetails(details(cardUniqueReference));
        return response;
    }

    public void addTransaction(String cardUniqueReference, TransactionDetailsResponse transaction) {
        final List<TransactionDetailsResponse> details = details(cardUniqueReference);
        details.add(transaction);
        userPreferencesManager.setHistory(cardUniqueReference, serializer.serialize(details));
    }
}
