/*
 * Reads a card's stored status string through UserPreferencesManager, keyed by the card's unique
 * reference, and returns PaymentStatus.NOT_ENABLED when nothing is stored.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.services;

import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

/**
 * A card's payment status (PaymentStatus), as last learned; NOT_ENABLED for a card never digitized here.
 */
public class PaymentStatusService {

    private final UserPreferencesManager userPreferencesManager;

    public PaymentStatusService(UserPreferencesManager userPreferencesManager) {
        this.userPreferencesManager = userPreferencesManager;
    }

    public String getPaymentStatus(String cardUniqueReference) {
        final String status = userPreferencesManager.getCardStatus(cardUniqueReference);
        // A null from the preferences means no status was ever saved for this reference, so this
        // method never returns null to its callers.
        return status == null ? PaymentStatus.NOT_ENABLED : status;
    }
}
