package app.base.common.util.log;

import android.util.Log;

/**
 * Debug log of the storage code. A null message (an exception without one) is logged as "null".
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
