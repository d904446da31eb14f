package com.zenbetra.vinaccess.vintoken.sdk.repository;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Token;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenStore;

import java.util.Map;

/**
 * Persistent storage of the SDK: keyed string entries (the token list under one key, the private
 * info of each token under its serial) and the tokens themselves.
 */
public interface Repository extends TokenStore {

    String getRepoId();

    String load(String key) throws RepositoryException2;

    void store(String key, String value) throws RepositoryException2;

    boolean contains(String key);

    void remove(String key) throws RepositoryException2;

    Map<String, Token> loadAll() throws RepositoryException2;

    void storeAll(Map<String, Token> tokens) throws RepositoryException2;

    void removeAll() throws RepositoryException2;

    /** The token with that serial, or null when none is stored. */
    Token getToken(String serial) throws RepositoryException2;
}
