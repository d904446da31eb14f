package com.rensatec.proguarded.android.keymng;

/**
 * Network availability check held by the {@link CatalogStore}; no present code asks it anything.
 */
public interface NetworkChecker {
}
