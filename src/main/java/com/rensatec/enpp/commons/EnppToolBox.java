/*
 * Holds the shared logger and the client handed to modules. The logger is fixed at construction,
 * while the client is stored later by setup.
 */
package com.rensatec.enpp.commons;

import com.rensatec.enpp.io.EnppClient;
import com.cybenor.blocks.logging.LoggingSupport;

import javax.annotation.CheckForNull;

/**
 * ToolBox offered to Enpp modules to access common utilities
 */
public class EnppToolBox {

    public EnppClient enppClient;
    public LoggingSupport logger;

    public EnppToolBox(LoggingSupport logger) {
        this.logger = logger;
    }

    public @CheckForNull EnppClient getEnppClient() {
        return enppClient;
    }

    public @CheckForNull LoggingSupport getLogger() {
        return logger;
    }

    /**
     * Until this runs, or the public field is assigned directly, getEnppClient returns null.
     */
    public void setup(EnppClient enppClient) {
        this.enppClient = enppClient;
    }
}
