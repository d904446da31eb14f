package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * A string builder whose appends chain, with appendIf for parts (such as separators) that are
 * added only when a condition holds.
 */
public class DelimitedStringBuilder {

    private final StringBuilder sb;

    public DelimitedStringBuilder() {
        this("");
    }

    public DelimitedStringBuilder(String start) {
        this.sb = new StringBuilder(start != null ? start : "");
    }

    public DelimitedStringBuilder append(String part) {
        sb.append(part);
        return this;
    }

    public DelimitedStringBuilder appendIf(boolean condition, String part) {
        if (condition) {
            sb.append(part);
        }
        return this;
    }

    public boolean isEmpty() {
        return sb.length() == 0;
    }

    public String build() {
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
