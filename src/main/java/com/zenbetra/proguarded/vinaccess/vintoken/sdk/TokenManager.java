/*
 * Reads tokens through the repository taken from configure, which must run before list or delete.
 * list filters by type, sorts by creation time and returns public views. delete writes the whole
 * token map back without the serial.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Lists and deletes the tokens of the configured repository. */
public class TokenManager {

    private Repository repository;

    public void configure(DeviceInfoProvider config) {
        this.repository = config.getRepository();
    }

    /** The tokens of that type (all of them for null), oldest first. */
    public List<TokenPub> list(TokenType type) throws RepositoryException2 {
        List<Token> tokens = new ArrayList<Token>();
        // Each call loads every token, and a null type keeps all of them.
        for (Token token : repository.loadAll().values()) {
            if (type == null || token.getType() == type) {
                tokens.add(token);
            }
        }
        Collections.sort(tokens, new Comparator<Token>() {
            @Override
            public int compare(Token a, Token b) {
                // Tokens with equal creation times keep the order loadAll gave them, because
                // Collections.sort is stable.
                return a.getCreatedAt().compareTo(b.getCreatedAt());
            }
        });
        List<TokenPub> result = new ArrayList<TokenPub>();
        for (Token token : tokens) {
            result.add(token.toPublic());
        }
        return result;
    }

    /** Deletes the token; false when no token has that serial. */
    public boolean delete(String serial) throws RepositoryException2 {
        Map<String, Token> tokens = repository.loadAll();
        // The removal happens on the map returned by loadAll, and storeAll writes it back only
        // when the serial was present, so an unknown serial causes no write.
        if (tokens.remove(serial) == null) {
            return false;
        }
        repository.storeAll(tokens);
        return true;
    }
}
