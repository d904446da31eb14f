/*
 * Holds the values of one token's info. Each static accessor takes the builder as its argument and
 * returns the matching field. All fields are object types, so any field not assigned reads as
 * null.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

/** The values a TokenInfo is built from, read through the static accessors TokenInfo uses. */
public class TokenInfoBuilder {

    private String tokenId;
    private TokenType tokenType;
    private String serialNumber;
    private String model;
    private String status;
    private String alias;
    /**
     * Version and expiry time are boxed, so null means absent rather than 0.
     */
    private Integer version;
    private Long expiryTime;

    public static String getTokenId(TokenInfoBuilder builder) {
        return builder.tokenId;
    }

    public static TokenType getTokenType(TokenInfoBuilder builder) {
        return builder.tokenType;
    }

    public static String getSerialNumber(TokenInfoBuilder builder) {
        return builder.serialNumber;
    }

    public static String getModel(TokenInfoBuilder builder) {
        return builder.model;
    }

    public static String getStatus(TokenInfoBuilder builder) {
        return builder.status;
    }

    public static String getAlias(TokenInfoBuilder builder) {
        return builder.alias;
    }

    public static Integer getVersion(TokenInfoBuilder builder) {
        return builder.version;
    }

    public static Long getExpiryTime(TokenInfoBuilder builder) {
        return builder.expiryTime;
    }
}
