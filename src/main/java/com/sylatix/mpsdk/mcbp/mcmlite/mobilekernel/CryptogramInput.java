package com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel;

/**
 * The transaction a remote (DSRP) cryptogram is made for, as the merchant sends it.
 */
public final class CryptogramInput {

    public final long amountAuthorized;
    public final long amountOther;
    public final int currencyCode;
    public final int countryCode;
    public final byte transactionType;
    public final byte[] transactionDate;
    public final byte[] unpredictableNumber;

    /**
     * @param amountAuthorized    amount in minor units
     * @param amountOther         cashback amount in minor units
     * @param currencyCode        ISO 4217 numeric currency code
     * @param countryCode         ISO 3166 numeric country code of the merchant
     * @param transactionType     EMV transaction type (00 purchase)
     * @param transactionDate     YYMMDD, 3 bytes BCD; null for today
     * @param unpredictableNumber 4 bytes from the merchant
     */
    public CryptogramInput(final long amountAuthorized, final long amountOther, final int currencyCode,
                           final int countryCode, final byte transactionType, final byte[] transactionDate,
                           final byte[] unpredictableNumber) {
        this.amountAuthorized = amountAuthorized;
        this.amountOther = amountOther;
        this.currencyCode = currencyCode;
        this.countryCode = countryCode;
        this.transactionType = transactionType;
        this.transactionDate = transactionDate;
        this.unpredictableNumber = unpredictableNumber;
    }

    public long getAmountAuthorized() {
        return amountAuthorized;
    }

    public long getAmountOther() {
        return amountOther;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public byte getTransactionType() {
        return transactionType;
    }

    public byte[] getTransactionDate() {
        return transactionDate;
    }

    public byte[] getUnpredictableNumber() {
        return unpredictableNumber;
    }
}
