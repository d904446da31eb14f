/*
 * Carries the details of one payment (type, card reference, date, amount, currency, terminal
 * type), which the operation receiver builds and hands to the host's listener callbacks. It is
 * Parcelable, so Android can pass it across components: writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order, and Android rebuilds instances through
 * CREATOR.
 */
package com.rensatec.tohu.mobile.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;
import java.util.Date;

/**
 * Represents the information about a Payment operation.
 */
public class PaymentData implements Parcelable {

    public String operationType;
    public String cardUniqueReference;
    public Date operationDate;
    public Double amount;
    public Currency currency;
    public String terminalType;


    public PaymentData(String operationType, String cardUniqueReference, Date operationDate, Double amount, Currency currency, String terminalType) {
        this.operationType = operationType;
        this.cardUniqueReference = cardUniqueReference;
        this.operationDate = operationDate;
        this.amount = amount;
        this.currency = currency;
        this.terminalType = terminalType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field and breaks the casts below.
     */
    public PaymentData(Parcel in) {
        operationType = in.readString();
        cardUniqueReference = in.readString();
        long tmpOperationDate = in.readLong();
        // -1 marks a null date, so a real Date whose time is -1 (one millisecond before the epoch)
        // would come back as null.
        operationDate = tmpOperationDate == -1 ? null : new Date(tmpOperationDate);
        // The amount is read with readValue rather than readDouble so that a null amount written
        // by writeValue comes back as null.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        // Currency has no dedicated Parcel writer, so it travels through Java serialization and
        // must be read back with readSerializable.
        currency = (Currency) in.readSerializable();
        terminalType = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operationType);
        dest.writeString(cardUniqueReference);
        // Writes -1 when there is no date; the constructor turns -1 back into null.
        dest.writeLong(operationDate != null ? operationDate.getTime() : -1L);
        dest.writeValue(amount);
        dest.writeSerializable(currency);
        dest.writeString(terminalType);
    }

    public Double getAmount() {
        return amount;
    }

    public String getCardUniqueReference() {
        return cardUniqueReference;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCardUniqueReference(String cardUniqueReference) {
        this.cardUniqueReference = cardUniqueReference;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Android calls CREATOR to rebuild a PaymentData from a Parcel and to allocate arrays of it.
     */
    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };

}
