/*
 * Immutable card value made of four strings that Android can pass between components as a
 * Parcelable. writeToParcel writes cardUniqueReference, pan, expiryMonth and expiryYear in that
 * order, and CREATOR rebuilds a Card through the Parcel constructor, which reads them back in the
 * same order, so both sides must change together. toString hides the card number.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Representation of a card
 */
public class Card implements Parcelable {

    /**
     * Internal identifier of a card
     **/
    private final String cardUniqueReference;
    /**
     * Card number
     **/
    private final String pan;
    /**
     * Expiration month
     **/
    private final String expiryMonth;
    /**
     * Expiration year
     **/
    private final String expiryYear;

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; reordering either
     * side would shift values, for example putting the pan into cardUniqueReference.
     */
    public Card(Parcel in) {
        this.cardUniqueReference = in.readString();
        this.pan = in.readString();
        this.expiryMonth = in.readString();
        this.expiryYear = in.readString();
    }

    public Card(String cardUniqueReference, String pan, String expiryMonth, String expiryYear) {
        this.cardUniqueReference = cardUniqueReference;
        this.pan = pan;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors that would need the
        // CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    public String getCardUniqueReference() {
        return cardUniqueReference;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getPan() {
        return pan;
    }

    @Override
    public String toString() {
        // The card number is never printed here: whatever its length, it becomes a single '*',
        // while the reference and expiry values are shown as they are.
        final StringBuilder sb = new StringBuilder("Card{");
        sb.append("cardUniqueReference='").append(cardUniqueReference).append('\'');
        // The card number is masked
        sb.append(", pan='").append('*').append('\'');
        sb.append(", expiryMonth='").append(expiryMonth).append('\'');
        sb.append(", expiryYear='").append(expiryYear).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order.
        dest.writeString(cardUniqueReference);
        dest.writeString(pan);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
    }

    /**
     * Android finds this by the name CREATOR, so it must stay public, static and named exactly so.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {

        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        @Override
        public Card[] newArray(int size) {
            // The new array holds nulls of the given size; Android fills it.
            return new Card[size];
        }
    };
}
