package com.sylatix.mpsdk.mcbp.mcmlite;

/**
 * What the wallet knows of the transaction before the tap: the amount it expects the terminal to
 * ask for, if any.
 */
public final class BusinessLogicTransactionInformation {

    public final long amount;
    public final int currencyCode;
    public final boolean exactAmount;

    /**
     * @param amount       amount in minor units; negative when the wallet expects none
     * @param currencyCode ISO 4217 numeric currency code
     * @param exactAmount  true when the terminal must ask for exactly this amount
     */
    public BusinessLogicTransactionInformation(final long amount, final int currencyCode, final boolean exactAmount) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.exactAmount = exactAmount;
    }

    public long getAmount() {
        return amount;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public boolean isExactAmount() {
        return exactAmount;
    }
}
