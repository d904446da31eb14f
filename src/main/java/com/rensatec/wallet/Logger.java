/*
 * Implements LoggingSupport with empty methods, so every log line and throwable handed to it is
 * dropped. ToolBox hands one to its superclass.
 */
package com.rensatec.wallet;

import com.cybenor.blocks.logging.LoggingSupport;

/*************************************************************************************************************
 * Logger implementation that discards all output
 * <p/>
 *************************************************************************************************************/
public class Logger implements LoggingSupport {

    public Logger() {
    }

    @Override
    public void logLine(String logUnit, String logLine) {
    }

    @Override
    public void logThrowable(String logUnit, Throwable e) {
    }

}
