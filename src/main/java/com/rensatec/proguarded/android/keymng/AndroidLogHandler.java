/*
 * Routes java.util.logging output to the Android log. redirectRootLogger swaps the platform
 * handler on the root logger for a supplied one, opens the root logger to every level, and sets
 * the level of the logger named by baseDomain, so that logger's level decides what gets through.
 * publish then writes each loggable record's formatted message, plus its stack trace when there is
 * one, to android.util.Log under a shortened tag.
 */
package com.rensatec.proguarded.android.keymng;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class AndroidLogHandler extends Handler {
   // Replaces the platform's default handler on the root logger with the given one
   public static void redirectRootLogger(Handler newHandler, String baseDomain, Level defaultLevel) {
      Logger rootLogger = LogManager.getLogManager().getLogger("");

      // getHandlers returns an array, so removing a handler inside the loop does not disturb
      // iteration. If no handler has the matching class name, nothing changes, not even the domain
      // level.
      for (Handler handler : rootLogger.getHandlers()) {
         if (handler.getClass().getCanonicalName().equals("com.android.internal.logging.AndroidHandler")) {
            rootLogger.removeHandler(handler);
            rootLogger.addHandler(newHandler);
            rootLogger.setLevel(Level.ALL);
            Logger enpplog = Logger.getLogger(baseDomain);
            enpplog.setLevel(defaultLevel);
         }
      }

   }

   /**
    * Each record is written straight to the Android log, so there is nothing to buffer, flush or
    * close.
    */
   @Override
   public final void close() {
   }

   @Override
   public final void flush() {
   }

   @Override
   public final void publish(LogRecord r) {
      if (this.isLoggable(r)) {
         String name = r.getLoggerName();
         // Tags keep only the last 30 characters; for example, a 40-character logger name loses
         // its first 10.
         if (name.length() > 30) {
            name = name.substring(name.length() - 30);
         }

         // Runtime failures while writing are swallowed below, so a logging call never throws into
         // its caller.
         try {
            // Map java.util.logging levels to android.util.Log priorities
            int level = 3;
            int value = r.getLevel().intValue();
            // SEVERE (1000) maps to ERROR 6, WARNING (900) to WARN 5 and INFO (800) to INFO 4;
            // anything lower, such as FINE (500), maps to DEBUG 3.
            if (value >= 1000) {
               level = 6;
            } else if (value >= 900) {
               level = 5;
            } else if (value >= 800) {
               level = 4;
            } else {
               level = 3;
            }

            Log.println(level, name, new SimpleFormatter().formatMessage(r));
            if (r.getThrown() != null) {
               Log.println(level, name, Log.getStackTraceString(r.getThrown()));
            }
         } catch (RuntimeException e) {
         }
      }

   }
}
