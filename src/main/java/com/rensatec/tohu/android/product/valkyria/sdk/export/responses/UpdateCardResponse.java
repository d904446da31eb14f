/*
 * Mutable pair of a card reference and a state string, filled either by the two-argument
 * constructor or by the empty constructor followed by setters. Neither path checks state against
 * PaymentStatus values or any other list, so any text or null is kept.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.responses;

/**
 * Status or action applied to a card.
 */
public class UpdateCardResponse {

    /**
     * Internal identifier of a card
     **/
    private String cardUniqueReference;
    /**
     * Status or action applied to a card
     **/
    private String state;

    /**
     * Empty constructor
     **/
    public UpdateCardResponse() {
    }

    /**
     * Sets both fields at once; null values are stored as given.
     */
    public UpdateCardResponse(String cardUniqueReference, String state) {
        this.cardUniqueReference = cardUniqueReference;
        this.state = state;
    }

    public String getCardUniqueReference() {
        return cardUniqueReference;
    }

    public String getState() {
        return state;
    }

    public void setCardUniqueReference(String cardUniqueReference) {
        this.cardUniqueReference = cardUniqueReference;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Both fields are printed quoted, so an unset field shows as 'null'.
        final StringBuilder sb = new StringBuilder("UpdateCardResponse{");
        sb.append("cardUniqueReference='").append(cardUniqueReference).append('\'');
        sb.append(", state='").append(state).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
