package com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;

/**
 * Exception indicating that a card could not be found.
 */
public class CardNotFoundException extends TohuSdkException {

    /**
     * The card Unique reference that could not be found
     **/
    private String cardUniqueReference;

    /**
     * This constructor leaves cardUniqueReference null, so getCardUniqueReference returns null for
     * exceptions built this way.
     */
    public CardNotFoundException(Exception exception) {
        super(ResponseCodes.TOHU_CARD_NOT_FOUND, exception);
    }

    /**
     * Both constructors report TOHU_CARD_NOT_FOUND. Only this one records which card was missing.
     */
    public CardNotFoundException(Exception exception, String cardUniqueReference) {
        super(ResponseCodes.TOHU_CARD_NOT_FOUND, exception);
        this.cardUniqueReference = cardUniqueReference;
    }

    /**
     * @return The cardUniqueReference that could not be found
     */
    public String getCardUniqueReference() {
        return cardUniqueReference;
    }
}
