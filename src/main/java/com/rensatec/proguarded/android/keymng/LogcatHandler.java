/*
 * Routes java.util.logging records to Android Logcat. install swaps the platform AndroidHandler on
 * the root logger for the given handler, after which publish maps each record's level and logger
 * name to a Logcat priority and tag.
 */
package com.rensatec.proguarded.android.keymng;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class LogcatHandler extends Handler {

    /**
     * Nothing changes unless the root logger holds an AndroidHandler; the root is then opened to
     * ALL so the level set on the fqcn logger decides what it emits.
     */
    public static void install(final Handler logHandler, final String fqcn, final Level level) {
        final LogManager manager = LogManager.getLogManager();
        final Logger rootLogger = manager.getLogger("");
        for (Handler handler : rootLogger.getHandlers()) {
            if (handler.getClass().getCanonicalName().equals("com.android.internal.logging.AndroidHandler")) {
                rootLogger.removeHandler(handler);
                rootLogger.addHandler(logHandler);
                rootLogger.setLevel(Level.ALL);

                final Logger logger = Logger.getLogger(fqcn);
                logger.setLevel(level);
            }
        }
    }

    @Override
    public void publish(final LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }

        String tag = record.getLoggerName();
        if (tag.length() > 30) {
            // Keep only the last 30 characters of long logger names
            tag = tag.substring(tag.length() - 30);
        }

        // Runtime failures while formatting or writing are swallowed so they do not propagate to
        // the code that logged.
        try {
            int level;
            final int value = record.getLevel().intValue();
            // SEVERE maps to ERROR, WARNING to WARN, INFO to INFO, and CONFIG, FINE and lower to
            // DEBUG.
            if (value >= Level.SEVERE.intValue()) {
                level = Log.ERROR;
            } else if (value >= Level.WARNING.intValue()) {
                level = Log.WARN;
            } else if (value >= Level.INFO.intValue()) {
                level = Log.INFO;
            } else {
                level = Log.DEBUG;
            }

            // formatMessage fills in the record's parameters without adding a timestamp or source
            // line.
            String message = new SimpleFormatter().formatMessage(record);

            Log.println(level, tag, message);

            if (null != record.getThrown()) {
                final String stackMessage = Log.getStackTraceString(record.getThrown());
                // The stack trace is written as a second entry with the same priority and tag.
                Log.println(level, tag, stackMessage);
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

}
