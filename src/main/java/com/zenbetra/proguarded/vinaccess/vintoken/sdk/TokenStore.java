package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Where token clients keep the tokens they enrol and update. */
public interface TokenStore {

    /** Adds a new token; a token with the same serial replaces the stored one. */
    void addToken(Token token) throws RepositoryException2;

    void updateToken(Token token) throws RepositoryException2;
}
