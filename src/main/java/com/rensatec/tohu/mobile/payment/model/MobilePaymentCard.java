/*
 * Holds one card's unique reference, PAN and expiry month and year, all as public, mutable
 * strings. Expiry is given either as separate month and year strings or as a Date that DateUtils
 * splits into those two strings, so both constructors end with the same field layout.
 */
package com.rensatec.tohu.mobile.payment.model;

import com.rensatec.tohu.mobile.payment.tools.DateUtils;

import java.util.Date;

/**
 * Represents a card where the Tohu service can operate.
 */
public class MobilePaymentCard {

    /**
     * The fields are public, so callers can change them directly as well as through the setters.
     */
    public String cardUniqueReference;
    public String pan;
    public String expiryMonth;
    public String expiryYear;


    public MobilePaymentCard(String cardUniqueReference, String pan, String month, String year) {
        this.cardUniqueReference = cardUniqueReference;
        this.pan = pan;
        this.expiryMonth = month;
        this.expiryYear = year;
    }

    /**
     * The Date is not stored; only the month and year strings DateUtils derives from it are kept,
     * in whatever format that helper returns.
     */
    public MobilePaymentCard(String cardUniqueReference, String pan, Date expiryDate) {
        this.cardUniqueReference = cardUniqueReference;
        this.pan = pan;
        this.expiryMonth = DateUtils.getMonthFromDate(expiryDate);
        this.expiryYear = DateUtils.getYearFromDate(expiryDate);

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

    public void setCardUniqueReference(String cardUniqueReference) {
        this.cardUniqueReference = cardUniqueReference;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }
}
