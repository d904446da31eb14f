package com.rensatec.enpp.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An Offer can only be created through OfferBuilder, because the constructor is private. equals
 * and hashCode use id, both dates, both descriptions, originalPurchase and tradeName. cardNumber,
 * pointsToRedeem and amountToRedeem are left out, so offers that differ only in those fields are
 * equal.
 */
public class Offer implements Serializable {

    public static class OfferBuilder {
        public String cardNumber;
        public String descriptionTrade;
        public String descriptionTransaction;
        public String id;
        public Date offerDate;
        public Date offerExpireDate;
        /**
         * Wrapper-typed fields stay null when unset, while pointsToRedeem defaults to 0.
         */
        public Double originalPurchase;
        public int pointsToRedeem;
        public Integer amountToRedeem;
        public String tradeName;

        public Offer build() {
            // This is a positional call. pointsToRedeem must come before amountToRedeem so that
            // each lands in the constructor's amountToRed and amountToBeRed slots. Each call
            // builds a new Offer from the current field values.
            return new Offer(this.id, this.offerDate, this.offerExpireDate, this.descriptionTransaction, this.descriptionTrade, this.originalPurchase, this.cardNumber,
                    this.pointsToRedeem, this.amountToRedeem, this.tradeName);
        }

        public OfferBuilder setAmountToRedeem(final Integer amountToBeRedeem) {
            this.amountToRedeem = amountToBeRedeem;
            return this;
        }

        public OfferBuilder setCardNumber(final String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public OfferBuilder setDescriptionTrade(final String descriptionTrade) {
            this.descriptionTrade = descriptionTrade;
            return this;
        }

        public OfferBuilder setDescriptionTransaction(final String descriptionTransaction) {
            this.descriptionTransaction = descriptionTransaction;
            return this;
        }

        public OfferBuilder setId(final String id) {
            this.id = id;
            return this;
        }

        public OfferBuilder setOfferDate(final Date offerDate) {
            this.offerDate = offerDate;
            return this;
        }

        public OfferBuilder setOfferExpireDate(final Date offerExpireDate) {
            this.offerExpireDate = offerExpireDate;
            return this;
        }

        public OfferBuilder setOriginalPurchase(final Double originalPurchaseAmount) {
            this.originalPurchase = originalPurchaseAmount;
            return this;
        }

        public OfferBuilder setPointsToRedeem(final int pointsToBeRedeemed) {
            this.pointsToRedeem = pointsToBeRedeemed;
            return this;
        }

        public OfferBuilder setTradeName(final String tradeName) {
            this.tradeName = tradeName;
            return this;
        }
    }

    /**
     * Offer's owner's card number
     */
    private String cardNumber;

    /**
     * Offer's trade description
     */
    private String descriptionTrade;

    /**
     * Offer transaction description
     */
    private String descriptionTransaction;

    /**
     * Offer identifier
     */
    private String id;

    /**
     * Offer's date
     */
    private Date offerDate;

    /**
     * Expire date for this offer
     */
    private Date offerExpireDate;

    /**
     * Original purchase that will be redeemed
     */
    private Double originalPurchase;

    /**
     * Points that will be redeemed on this offer
     */
    private int pointsToRedeem;

    /**
     * Money amount that will be redeemed in this offer
     */
    private Integer amountToRedeem;

    /**
     * Trade name where the purchase was originated
     */
    private String tradeName;

    /**
     * Creates a new Offer with the given parameters
     *
     * @param offerId         id for the new instance offer
     * @param dateOffer       date when this offer was created
     * @param dateExpire      expiring date for this offer
     * @param descTransaction description for the new instance offer
     * @param descTrade       trade description for the new instance offer
     * @param originalPurch   original purch amount for the new instance offer
     * @param cardNum         card number that this offer belongs to
     * @param amountToRed     amount in points to be redeemed for this offer
     * @param amountToBeRed   amount in money to be redeemed for this offer
     * @param tradeNam        trade name where the purchaser attended
     */
    private Offer(final String offerId, final Date dateOffer, final Date dateExpire, final String descTransaction, final String descTrade,
                  final Double originalPurch, final String cardNum, final int amountToRed, final Integer amountToBeRed, final String tradeNam) {
        // Dates are stored as given, not copied. Mutating a caller's Date after build therefore
        // changes this offer's equality and hash.
        this.id = offerId;
        this.offerDate = dateOffer;
        this.offerExpireDate = dateExpire;
        this.descriptionTransaction = descTransaction;
        this.descriptionTrade = descTrade;
        this.originalPurchase = originalPurch;
        this.cardNumber = cardNum;
        this.pointsToRedeem = amountToRed;
        this.amountToRedeem = amountToBeRed;
        this.tradeName = tradeNam;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final Offer offer = (Offer) obj;

        if (id != null ? !id.equals(offer.id) : offer.id != null) {
            return false;
        }
        // Date equality compares millisecond values.
        if (offerDate != null ? !offerDate.equals(offer.offerDate) : offer.offerDate != null) {
            return false;
        }
        if (offerExpireDate != null ? !offerExpireDate.equals(offer.offerExpireDate) : offer.offerExpireDate != null) {
            return false;
        }
        if (descriptionTransaction != null ? !descriptionTransaction.equals(offer.descriptionTransaction) : offer.descriptionTransaction != null) {
            return false;
        }
        // Double.equals compares bit patterns, so two NaN purchases are equal and 0.0 differs from
        // -0.0.
        if (originalPurchase != null ? !originalPurchase.equals(offer.originalPurchase) : offer.originalPurchase != null) {
            return false;
        }
        if (tradeName != null ? !tradeName.equals(offer.tradeName) : offer.tradeName != null) {
            return false;
        }

        // The last field is checked through a result flag instead of an early return; the outcome
        // follows the same rule as the checks above.
        boolean result = true;

        if (descriptionTrade != null) {
            result = descriptionTrade.equals(offer.descriptionTrade);
        } else if (offer.descriptionTrade != null) {
            result = false;
        }

        return result;
    }

    public Integer getAmountToRedeem() {
        return this.amountToRedeem;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getDescriptionTrade() {
        return this.descriptionTrade;
    }

    public String getId() {
        return this.id;
    }

    public Date getOfferDate() {
        return this.offerDate;
    }

    public Date getOfferExpireDate() {
        return this.offerExpireDate;
    }

    public Double getOriginalPurchase() {
        return this.originalPurchase;
    }

    public int getPointsToRedeem() {
        return this.pointsToRedeem;
    }

    public String getTradeName() {
        return this.tradeName;
    }

    /**
     * The hash uses the same seven fields as equals, so equal offers hash alike. If a field
     * changes while the offer is in a hash-based collection, that collection can no longer find
     * it.
     */
    @Override
    public int hashCode() {
        // Each step computes result * 31 plus the next field's hash, using 0 for null. Int
        // overflow wraps silently.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (offerDate != null ? offerDate.hashCode() : 0);
        result = 31 * result + (offerExpireDate != null ? offerExpireDate.hashCode() : 0);
        result = 31 * result + (descriptionTransaction != null ? descriptionTransaction.hashCode() : 0);
        result = 31 * result + (descriptionTrade != null ? descriptionTrade.hashCode() : 0);
        result = 31 * result + (originalPurchase != null ? originalPurchase.hashCode() : 0);
        result = 31 * result + (tradeName != null ? tradeName.hashCode() : 0);
        return result;
    }

}
