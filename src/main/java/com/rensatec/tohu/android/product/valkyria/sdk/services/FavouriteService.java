/*
 * Chooses the card the HCE service pays with, by checking the card's stored status before saving
 * it as the favourite, and reads that choice back. Both go through UserPreferencesManager, where
 * IntentManager keeps the statuses.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.services;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;
import com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions.CardNotFoundException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions.CardSuspendedException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions.TemporaryUnavailableException;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.UserPreferencesManager;

/**
 * The card the HCE service pays with. Only an enabled card can be the favourite.
 */
public class FavouriteService {

    private final UserPreferencesManager userPreferencesManager;

    public FavouriteService(UserPreferencesManager userPreferencesManager) {
        this.userPreferencesManager = userPreferencesManager;
    }

    public String getFavourite() {
        return userPreferencesManager.getFavouriteCard();
    }

    public void setFavourite(String cardUniqueReference) throws TohuSdkException {
        // The checks run in order: no status, then SUSPENDED, then TEMP_DISABLED, then anything
        // else that is not ENABLED; only ENABLED reaches the save. Example: NOT_ENABLED fails with
        // TOHU_ENABLE_CARD_NEEDED and 3, and the previous favourite stays.
        final String status = userPreferencesManager.getCardStatus(cardUniqueReference);
        if (status == null) {
            throw new CardNotFoundException(null, cardUniqueReference);
        } else if (PaymentStatus.SUSPENDED.equals(status)) {
            throw new CardSuspendedException();
        } else if (PaymentStatus.TEMP_DISABLED.equals(status)) {
            throw new TemporaryUnavailableException();
        } else if (!PaymentStatus.ENABLED.equals(status)) {
            throw new TohuSdkException(ResponseCodes.TOHU_ENABLE_CARD_NEEDED, 3);
        }
        userPreferencesManager.setFavouriteCard(cardUniqueReference);
    }
}
