/*
 * Wraps android.util.Log with printf-style formatting that is safe with null input. Debug messages
 * are emitted only in debug builds, while the other levels always log. The varargs overloads pass
 * their text through secureFormat before handing it to Log.
 */
package com.rensatec.tohu.android.core.utils;

import android.util.Log;

import com.rensatec.tohu.android.core.BuildConfig;

public class LogTohu {

    /**
     * In release builds nothing is logged and 0 is returned in place of Log's byte count.
     */
    private static int d(String tag, String msg) {
        return BuildConfig.DEBUG ? Log.d(tag, notNullMsg(msg)) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return BuildConfig.DEBUG ? Log.d(tag, msg, tr) : 0;
    }

    /**
     * Inside this class, the call resolves to the private two-argument d, so the formatted text
     * goes through the DEBUG check and the null guard.
     */
    public static int d(String tag, String format, Object... args) {
        return d(tag, secureFormat(format, args));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    public static int e(String tag, String format, Object... args) {
        return Log.e(tag, secureFormat(format, args));
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    public static int i(String tag, String format, Object... args) {
        return Log.i(tag, secureFormat(format, args));
    }

    private static String notNullMsg(String msg) {
        return msg != null ? msg : "";
    }

    /**
     * A null format becomes "". With no arguments, the format is returned verbatim, so a message
     * such as "50% done" is not run through String.format. Only when arguments are present is
     * String.format applied.
     */
    private static String secureFormat(String format, Object[] args) {
        String secureFormat;
        if (format == null) {
            secureFormat = "";
        } else if (args.length == 0) {
            secureFormat = format;
        } else {
            secureFormat = String.format(format, args);
        }
        return secureFormat;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    public static int v(String tag, String format, Object... args) {
        return Log.v(tag, secureFormat(format, args));
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    public static int w(String tag, String format, Object... args) {
        return Log.w(tag, secureFormat(format, args));
    }

    public static int w(String tag, Throwable tr) {
        return Log.w(tag, tr);
    }
}
