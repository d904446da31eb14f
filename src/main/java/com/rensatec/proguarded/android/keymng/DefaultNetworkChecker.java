package com.rensatec.proguarded.android.keymng;

/**
 * The {@link NetworkChecker} a {@link CatalogStore} starts with.
 */
public final class DefaultNetworkChecker implements NetworkChecker {
}
