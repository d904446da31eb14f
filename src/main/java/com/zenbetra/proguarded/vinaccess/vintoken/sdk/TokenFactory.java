package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Token Factory Contract.
 * It generates an entire Token from the serialization string.
 */
public interface TokenFactory {
    /**
     * Builds a Token from the plain or encoded string form of a token.
     */
    Token parse(String token) throws ExtendedTokenException;
}
