package com.rensatec.proguarded.android.keymng;

/**
 * Enum for representing verification level.
 */
public enum ResultLevel {

    /**
     * Severity comes from these numbers, not from the declaration order. isWorseThan compares the
     * numbers.
     */
    SUCCESS(0),
    WARNING(1),
    FAILED(2);

    private int value;

    private ResultLevel(int value) {
        this.value = value;
    }

    /**
     * Check if the current level is worse than the given one.
     *
     * @param level level to compare
     * @return true if current level is worse than the parameter level
     */
    public final boolean isWorseThan(ResultLevel level) {
        return this.value > level.value;
    }
}
