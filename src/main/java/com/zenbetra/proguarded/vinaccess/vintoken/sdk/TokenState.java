/*
 * Lists the token states and maps text onto them, with UNK as the catch-all.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public enum TokenState {
    ACTIVE,
    INACTIVE,
    REVOKED,
    SYNCFAILED,
    UNK;

    /**
     * Exact-name lookup; Enum.valueOf throws IllegalArgumentException for an unknown name.
     */
    public static TokenState fromName(String name) {
        return Enum.valueOf(TokenState.class, name);
    }

    public static TokenState[] copyValues() {
        return values().clone();
    }

    /**
     * Matches after trimming and ignoring case, so " revoked " gives REVOKED. Any other text,
     * including blank, gives UNK. The input must not be null.
     */
    public static TokenState fromString(String nameOrValue) {
        if (nameOrValue.trim().equalsIgnoreCase(ACTIVE.name())) {
            return ACTIVE;
        }
        if (nameOrValue.trim().equalsIgnoreCase(INACTIVE.name())) {
            return INACTIVE;
        }
        if (nameOrValue.trim().equalsIgnoreCase(REVOKED.name())) {
            return REVOKED;
        }
        if (nameOrValue.trim().equalsIgnoreCase(SYNCFAILED.name())) {
            return SYNCFAILED;
        }
        return UNK;
    }
}
