package com.rensatec.tohu.android.product.valkyria.sdk.services;

import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

/**
 * A card's payment status (PaymentStatus), as last learned; null for a card never digitized here.
 */
public class PaymentStatusService {

    private final UserPreferencesManager userPreferencesManager;

    public PaymentStatusService(UserPreferencesManager userPreferencesManager) {
        this.userPreferencesManager = userPreferencesManager;
    }

    public String getPaymentStatus(String cardUniqueReference) {
        return userPreferencesManager.getCardStatus(cardUniqueReference);
    }
}
