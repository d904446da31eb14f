/*
 * Holds a discount amount and currency as strings. A caller fills a Builder through its chained
 * setters and calls build, which passes the builder to the constructor.
 */
package com.rensatec.enpp.model;

import java.io.Serializable;

public class Discount implements Serializable {

    /**
     * Amount of the discount
     */
    private String amount;

    /**
     * Currency of the discount
     */
    private String currency;

    /**
     * Reads the builder's fields once, at construction, so later changes to the builder do not
     * affect this instance; any field never set stays null.
     */
    public Discount(final Builder builder) {
        this.amount = builder.amount;
        this.currency = builder.currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public static class Builder {
        public String amount;
        public String currency;

        /**
         * Builds the Discount object
         *
         * @return new Discount that is built
         */
        public Discount build() {
            return new Discount(this);
        }

        public Builder setAmount(final String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCurrency(final String currency) {
            this.currency = currency;
            return this;
        }
    }
}
