package com.rensatec.proguarded.android.keymng;

import java.util.Properties;

/**
 * The verified configuration properties, with typed reads. A checker registered here gets the
 * catalog update check.
 */
public abstract class BaseConfig extends Properties {

    /**
     * Missing or non-numeric values give defaultValue.
     */
    public final int getIntProperty(final String name, final int defaultValue) {
        final String value = getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Missing or non-numeric values give 0.
     */
    public final long getLongProperty(final String name) {
        final String value = getProperty(name);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (final NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Called once a checker has read its settings. The properties stay, because the update
     * fetcher reads them later.
     */
    public void release() {
    }

    /**
     * Starts the update check for the catalog this checker uses.
     */
    public final void registerChecker(final PinningChecker checker) {
        checkForUpdate(checker);
    }

    public abstract void checkForUpdate(PinningChecker checker);
}
