package com.rensatec.enpp.model;

import java.io.Serializable;

/**
 * Value type compared on all four fields. hashCode mixes the same four, so equal instances hash
 * alike.
 */
public class Currency implements Serializable {

    /**
     * Alphabetic code for a currency
     */
    private String alphabeticCode;

    /**
     * Number of decimals for a currency
     */
    private int decimal = 2;

    /**
     * Position the currency has on a concatenation of text
     */
    private int position = 1;

    /**
     * Symbol of a currency that is concatenated with numeric amounts
     */
    private String symbol;

    /**
     * This is the only constructor, and it always overwrites the field defaults of 2 and 1.
     */
    public Currency(final String alphabeticCode, final String symbol, final int position, final int decimal) {
        this.alphabeticCode = alphabeticCode;
        this.symbol = symbol;
        this.position = position;
        this.decimal = decimal;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a plain Currency.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final Currency other = (Currency) obj;

        if (alphabeticCode == null) {

            if (other.alphabeticCode != null) {
                return false;
            }

        } else if (!alphabeticCode.equals(other.alphabeticCode)) {
            return false;
        }

        if (decimal != other.decimal) {
            return false;
        }

        if (position != other.position) {
            return false;
        }

        if (symbol == null) {

            if (other.symbol != null) {
                return false;
            }

        } else if (!symbol.equals(other.symbol)) {
            return false;
        }

        return true;
    }

    /**
     * Alphabetic code index of the Currency class
     *
     * @return the alphabetic code
     */
    public String getAlphabeticCode() {
        return this.alphabeticCode;
    }

    /**
     * Decimal index of the Currency class
     *
     * @return amount of decimals for this currency
     */
    public int getDecimal() {
        return this.decimal;
    }

    /**
     * Position index of the Currency class
     *
     * @return position for this currency
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Symbol for the Currency
     *
     * @return string representing the symbol for this currency ( ex. \u20AC )
     */
    public String getSymbol() {
        return this.symbol;
    }

    @Override
    public int hashCode() {
        // Example: a null code and symbol with decimal 2 and position 1 give 31, then 963, then
        // 29854, then 925474.
        final int prime = 31;
        int result = 1;
        result = prime * result + (alphabeticCode == null ? 0 : alphabeticCode.hashCode());
        result = prime * result + decimal;
        result = prime * result + position;
        result = prime * result + (symbol == null ? 0 : symbol.hashCode());
        return result;
    }

}
