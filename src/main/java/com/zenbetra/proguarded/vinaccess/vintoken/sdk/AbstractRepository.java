package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

/**
 * Abstract class to abstract repository id generation and basic token operations: load, store, remove, etc.
 */
public abstract class AbstractRepository implements Repository {

    /**
     * Separator to be used to split tokens
     */
    public static final String TOKEN_SEPARATOR = "#";
    /**
     * Key to be used to store the Repository ID.
     */
    private static final String REPO_ID_KEY = "repoId";

    /**
     * Generates a repository id depending on repository implementation.
     *
     * @param repoClass name of the repository class
     */
    private static String createRepoId(String repoClass) {
        // A 36-character random UUID, then '-', then the class name.
        return UUID.randomUUID().toString() + '-' + repoClass;
    }

    /**
     * If not initialized previously, initializes repository Id depending on repository implementation.
     *
     * @param repoClass name of the repository class
     */
    public void initRepoId(String repoClass) {
        // An existing id is kept. If store fails, the error is swallowed and getRepoId returns
        // whatever load yields, or "".
        if (!contains(REPO_ID_KEY)) {
            try {
                store(REPO_ID_KEY, createRepoId(repoClass));
            } catch (RepositoryException2 ex) {
                // the repository id is left unset
            }
        }
    }

    /**
     * Returns the Repository ID, which is used when exporting/importing
     */
    @Override
    public String getRepoId() {
        try {
            return load(REPO_ID_KEY);
        } catch (RepositoryException2 ex) {
            // A load failure gives "" rather than an exception.
            return "";
        }
    }

    /**
     * Return the key for the tokens to be stored/loaded. Used to define where all tokens are stored.
     */
    public abstract String getTokensKey();

    /**
     * Loads all tokens stored in the repository
     *
     * @return the stored tokens as {@link Token}, keyed by their serial
     */
    @Override
    public Map<String, Token> loadAll() throws RepositoryException2 {

        // Hashtable rejects null keys and values, so a token whose serial is null throws
        // NullPointerException. With duplicate serials the last entry wins.
        Map<String, Token> tokens = new Hashtable<String, Token>();

        if (contains(getTokensKey())) {
            String allTokensRawData = load(getTokensKey());
            if (allTokensRawData == null) {
                throw new RepositoryException2(2001, "Could not load data from repository");
            } else {
                // split drops trailing empty strings. A single entry that fails to decode or parse
                // aborts the whole load.
                String[] tokenArray = allTokensRawData.split(TOKEN_SEPARATOR);
                for (String serializedToken : tokenArray) {
                    try {
                        Token token = new ExtendedTokenParser().parse(EncodingUtil.decode(serializedToken));
                        tokens.put(token.getSerialValue(), token);
                    } catch (IllegalArgumentException ex) {
                        throw new RepositoryException2(2001, "Bad encoding", ex);
                    } catch (ExtendedTokenException ex) {
                        throw new RepositoryException2(ex);
                    }
                }
            }
        }

        return tokens;
    }

    /**
     * Removes all tokens stored in the repository.
     */
    @Override
    public void removeAll() throws RepositoryException2 {
        if (contains(getTokensKey())) {
            remove(getTokensKey());
        }
    }

    /**
     * Stores a batch of tokens only if there are tokens, otherwise removes all stored tokens.
     *
     * @param tokens a batch of tokens to store
     */
    @Override
    public void storeAll(Map<String, Token> tokens) throws RepositoryException2 {

        StringBuilder allTokensRawData = new StringBuilder();

        // An empty map removes the key instead of storing "". "".split("#") yields one empty
        // entry, which loadAll would then try to parse.
        if (tokens.size() > 0) {

            String serializedToken;
            for (String serialKey : tokens.keySet()) {
                // The map key itself is not written; loadAll re-keys each token by getSerialValue.
                // A serialized token must not contain '#'.
                serializedToken = tokens.get(serialKey).serialize();
                allTokensRawData.append(allTokensRawData.length() == 0 ? "" : TOKEN_SEPARATOR).append(serializedToken);
            }

            store(getTokensKey(), allTokensRawData.toString());
        } else {

            removeAll();
        }
    }

}
