package com.rensatec.wallet.model;

import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.commons.Enums;

import java.io.Serializable;
import java.util.Date;

/**
 * Base receipt. Identity is receiptId alone: equals and hashCode ignore every other field, so two
 * receipts with the same id are equal whatever their amounts or dates.
 */
public class Receipt implements Comparable<Receipt>, Serializable{

    public String receiptId;
    public int codeResponse;
    public Enums.RECEIPT_TYPE typeReceipt;
    public String aliasCard;
    public double balance;
    public boolean isRead;
    public Currency currency;
    public Date dateReceipt;
    public String descriptionReceipt;
    public String binNumber;
    public String numberPan4;
    public String numberCardObfuscated;

    @Override
    public int compareTo(final Receipt receipt){
        if (receipt != null){
            return receipt.getDateReceipt().compareTo(getDateReceipt());
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(final Object obj){
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Receipt that = (Receipt) obj;
        if (this.receiptId == null) {
            if (that.receiptId != null) {
                return false;
            }
        } else if (!this.receiptId.equals(that.receiptId)) {
            return false;
        }
        return true;
    }

    public double getBalance(){
        return this.balance;
    }

    /**
     * Method to return the first four digits of the bin number of the card
     *
     * @return binNumber
     */
    public String getBin4Number() {
        // Needs binNumber to be non-null with at least four characters, or substring throws.
        // Example: "4567890" gives "4567".
        return this.binNumber.substring(0, 4);
    }

    /**
     * Method to return the bin number of the card
     * @return String binNumber
     */
    public String getBinNumber(){
        return this.binNumber;
    }

    /**
     * Returns the code response of this receipt
     *
     * @return the codeResponse
     */
    public int getCodeResponse(){
        return this.codeResponse;
    }

    /**
     * @return the currency
     */
    public Currency getCurrency(){
        return this.currency;
    }

    /**
     * @return the dateReceipt
     */
    public Date getDateReceipt(){
        return this.dateReceipt;
    }

    /**
     * @return the descriptionReceipt
     */
    public String getDescriptionReceipt(){
        return this.descriptionReceipt;
    }

    /**
     * Method to obtain the CardNumber obfuscated
     * @return string card number obfuscated
     */
    public String getNumberCardObfuscated(){
        return (numberCardObfuscated == null) ? "" : numberCardObfuscated;
    }

    /**
     * Method to obtain the last four digits of CardNumber
     * @return the String number last four digits
     */
    public String getNumberPan4(){
        return this.numberPan4;
    }

    /**
     * @return the receiptId
     */
    public String getReceiptId() {
        return this.receiptId;
    }

    /**
     * @return the typeReceipt
     */
    public Enums.RECEIPT_TYPE getTypeReceipt(){
        // A missing type reads as ACCEPT.
        return (this.typeReceipt == null) ? Enums.RECEIPT_TYPE.ACCEPT : this.typeReceipt;
    }

    @Override
    public int hashCode(){
        // The result is 31 plus the id's hash, or 31 when the id is null. This matches equals,
        // which also looks only at receiptId.
        final int prime = 31;
        return prime + ((this.receiptId == null) ? 0 : this.receiptId.hashCode());
    }

    /**
     * @return the isRead
     */
    public boolean isRead(){
        return this.isRead;
    }

    /**
     * @param balance the balance to set
     */
    public void setBalance(final double balance){
        this.balance = balance;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(final Currency currency){
        this.currency = currency;
    }
}
