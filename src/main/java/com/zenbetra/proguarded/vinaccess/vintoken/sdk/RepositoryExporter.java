package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will represent the operations to be done when exporting a
 * repository to a shared repository. It will deal with the tokens to be
 * exported and also with the protected info. It will enable to define options
 * to define the behavior to follow when finish exporting (delete tokens,
 * migrate private info, keep info...).
 *
 */
public class RepositoryExporter {

    /**
     * Repository Exporter operation mode definition: No special operation mode,
     * tokens are exported and left in source repository.
     */
    public static final int MODE_NONE = 0;

    /**
     * Repository Exporter operation mode definition: Operation will try to
     * export also protected information to target/shared repo.
     */
    public static final int MODE_MIGRATE = 1;

    /**
     * Repository Exporter operation mode definition: If any token is
     * successfully exported, it should be then deleted together with any secret
     * info.
     */
    public static final int MODE_REMOVE = 2;
    private static final Logger LOGGER = LoggerFactory.getLogger(RepositoryExporter.class);
    private Repository sharedRepository;
    private final String protectionKey;
    private final String protectionSalt;

    /**
     * Creates a new exporter instance where data will be exported to the
     * repository specified in the parameter. The key and salt are used to
     * protect the private info of the exported tokens.
     *
     * @param sharedRepository repository where data will be exported
     * @param protectionKey key to protect token private info
     * @param protectionSalt salt used together with the key
     */
    public RepositoryExporter(Repository sharedRepository, String protectionKey, String protectionSalt) {
        this.sharedRepository = sharedRepository;
        this.protectionKey = protectionKey;
        this.protectionSalt = protectionSalt;
    }

    /**
     * Iterates tokens and changes their pin with the key and salt provided.
     * This key will then be used to protect token private information.
     */
    private Map<String, Token> secureTokens(Map<String, Token> tokensMap, String key, String salt)
            throws RepositoryException2 {
        LOGGER.trace("Update token private info for {} token/s", tokensMap.size());
        Token token;
        for (Map.Entry<String, Token> entry : tokensMap.entrySet()) {
            LOGGER.trace("Securing token [{}]", entry.getKey());
            token = entry.getValue();
            try {
                // One failing token aborts the whole export before anything is written to the
                // shared repository.
                token.changePin(key, salt);
            } catch (ExtendedTokenException ex) {
                throw new RepositoryException2(ex);
            }
            // Replacing the value of an existing key is not a structural change, so the iteration
            // goes on. The caller's map is modified in place and returned.
            tokensMap.put(entry.getKey(), token);
        }
        return tokensMap;
    }

    /**
     * Migrates protected info. Iterates exported tokens and copies their
     * private information to the shared repository, unless it already holds
     * information for that token.
     */
    private void migratePrivateInfo(Repository source, Set<String> exportedTokens)
            throws RepositoryException2 {
        for (String serial : exportedTokens) {
            if (source.contains(serial)) {
                if (!sharedRepository.contains(serial)) {
                    LOGGER.trace("Migrating private token [{}] info", serial);
                    // Private info is keyed by token serial. An entry the shared repository
                    // already holds is kept, not overwritten.
                    sharedRepository.store(serial, source.load(serial));
                }
            }
        }
    }

    /**
     * Protects token information and then exports the tokens list. For each
     * token, it will update the secure information with the key and salt.
     * After that, it will just merge current shared tokens with the ones to
     * export. This way, if there any clash on token serials, it will reuse the
     * token from the shared repository.
     */
    private void exportTokens(Repository sourceRepository, int depth)
            throws RepositoryException2 {
        Map<String, Token> toExport = sourceRepository.loadAll();
        int tokensToExport = toExport.size();
        // An empty source stores nothing and skips both modes, so MODE_REMOVE then removes no
        // private info either.
        if (tokensToExport > 0) {
            LOGGER.trace("Exporting '{}' private token/s", tokensToExport);
            Map<String, Token> toExportRepo = new HashMap<String, Token>();
            toExport = secureTokens(toExport, protectionKey, protectionSalt);
            toExportRepo.putAll(toExport); //shared tokens not replaced if clash
            Map<String, Token> sharedTokens = sharedRepository.loadAll();
            LOGGER.trace("Shared repository has {} shared token/s before migration", sharedTokens.size());
            // Shared tokens go in after the exported ones, so on a serial clash the shared token
            // replaces the exported copy. storeAll then writes this merged map as the whole token
            // list.
            toExportRepo.putAll(sharedTokens);
            sharedRepository.storeAll(toExportRepo);
            LOGGER.info("Exported '{}' token/s succesfully", tokensToExport);
            // Modes are bit flags tested one by one; 3 (MODE_MIGRATE | MODE_REMOVE) does both.
            // Migration must run before removal, because removal deletes the source private info
            // it copies.
            if (MODE_MIGRATE == (depth & MODE_MIGRATE)) {
                // The key set includes serials that clashed, so their private info is copied only
                // when the shared repository has none.
                migratePrivateInfo(sourceRepository, toExport.keySet());
            }
            if (MODE_REMOVE == (depth & MODE_REMOVE)) {
                clearTokensAndInfo(sourceRepository, toExport.keySet());
            }
        } else {
            LOGGER.info("Local Repository is empty: No token/s to export");
        }
    }

    /**
     * Unconditionally removes tokens and private information from the given
     * repository.
     */
    private static void clearTokensAndInfo(Repository source, Set<String> exportedTokens)
            throws RepositoryException2 {
        LOGGER.trace("Removing private token/s");
        // The token list goes first, and a failure there propagates. A failure while removing
        // private info is only logged, so those entries can remain.
        source.removeAll();
        try {
            removePrivateInfo(source, exportedTokens);
        } catch (RepositoryException2 ex) {
            LOGGER.warn("Error deleting token info", ex);
        }
    }

    /**
     * Removes the private information of the given tokens from the given
     * repository.
     */
    private static void removePrivateInfo(Repository source, Set<String> exportedTokens)
            throws RepositoryException2 {
        for (String serial : exportedTokens) {
            if (source.contains(serial)) {
                LOGGER.trace("Removing private token [{}] info", serial);
                source.remove(serial);
            }
        }
    }

    /**
     * Exports a repository to this repository. Definitions to take into account
     * when merging the repositories: Shared repository wins on clash.
     *
     * @param repositoryToExport repository to export
     * @param operationModes definition of the expected behavior when exporting
     * (which will be done and which not), see RepositoryExporter.MODE_*
     */
    public void exportRepository(Repository repositoryToExport, int operationModes)
            throws RepositoryException2 {
        LOGGER.info("Exporting repository data [" +
                repositoryToExport.getRepoId() + "] -> [" +
                sharedRepository.getRepoId() + "] with option mask [" +
                operationModes + "]");
        exportTokens(repositoryToExport, operationModes);
    }
}
