/*
 * Static logging switch for the device id code, off until turnOn is called; the log methods act
 * only while it is on.
 */
package com.rensatec.android.deviceid.log;

import android.util.Log;

public class DeviceIdLogger {
    public static boolean enabled = false;

    public static void turnOn() {
        enabled = true;
    }

    public static void logLine(Object object, String message) {
        if (enabled) {
            // The tag is the object itself when it is a String, otherwise its class name.
            String tag = (object instanceof String) ? (String) object : object.getClass().getName();
        }
    }

    public static void logError(Object object, String message) {
        if (enabled) {
            String tag = (object instanceof String) ? (String) object : object.getClass().getName();
        }
    }

    public static void logThrowable(Object object, Throwable t) {
        // The stack trace string is built even while logging is off.
        logLine(object, Log.getStackTraceString(t));
    }
}
