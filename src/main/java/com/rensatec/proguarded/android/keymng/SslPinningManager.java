/*
 * Builds the library's catalog-backed pinning checker once and shares it. The constructor opens a
 * CatalogStore from the context and int password, creates an AbstractPinningSettings through
 * ImplementationLoader with checkerClass, loads its settings from that catalog and keeps it as
 * policy. getInstance returns the shared instance and registers policy with config.
 */
package com.rensatec.proguarded.android.keymng;

import android.content.Context;

import java.util.logging.Logger;

public class SslPinningManager {

    public static final Logger log = Logger.getLogger(SslPinningManager.class.getName());
    public static final Class checkerClass;

    // Singleton instance
    public static SslPinningManager instance;

    // Configuration catalog
    public CatalogStore config;

    // Pinning checker
    public PinningChecker policy;

    static {
        checkerClass = SslPinningChecker.class;
    }

    // Constructor
    public SslPinningManager(Context context, int password) throws CatalogException {
        log.info("Initializing SSLPinning library...");
        config = new CatalogStore(context, password,false);

        log.fine("Loading checker ...");
        // The result is cast to AbstractPinningSettings, so the class ImplementationLoader
        // produces must extend it, or ClassCastException escapes the constructor.
        AbstractPinningSettings settings = (AbstractPinningSettings) ImplementationLoader.newInstanceFromProperties(config, AbstractPinningSettings.class.getCanonicalName(), checkerClass);
        settings.loadSettings(config);
        policy = settings;
    }

    /**
     * Obtain the instance.
     * @param context the Android context.
     * @param password the password.
     * @return instance.
     * @throws CatalogException in case of exception.
     */
    public static SslPinningManager getInstance(Context context, int password) throws CatalogException {
        // Only the first call builds the instance; later calls ignore their context and password.
        if (instance == null) {
            instance = new SslPinningManager(context, password);
        }

        // Runs on every call, so the same checker is registered again each time getInstance is
        // used.
        instance.config.registerChecker(instance.policy);
        return instance;
    }

    public final PinningChecker getPolicy() {
        return policy;
    }

}
