package com.rensatec.bbvasecuresharing;

import androidx.annotation.NonNull;

/**
 * The interface Secure sharing storage.
 */
public interface SecureSharingStorage {

    /**
     * Contains boolean.
     *
     * @param key the key
     * @return the boolean
     */
    boolean contains(@NonNull String key);

    /**
     * Get string.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @param salt         the salt
     * @return the string
     */
    String get(@NonNull String key, String defaultValue, String salt);

    /**
     * Put boolean.
     *
     * @param key   the key
     * @param value the value
     * @param salt  the salt
     * @return the boolean
     */
    boolean put(@NonNull String key, String value, String salt);

    boolean remove(@NonNull String key);
}
