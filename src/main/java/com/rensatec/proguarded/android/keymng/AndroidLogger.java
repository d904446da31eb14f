/*
 * Sends log messages to Android's Log with the logger name as the tag, and maps verbose, debug and
 * error calls onto the matching priority.
 */
package com.rensatec.proguarded.android.keymng;

import android.util.Log;

public final class AndroidLogger extends AbstractLogSink {

    
    public AndroidLogger(String name) {
    	this.name = name;
    }

    public final void logWithLevel(int level, String msg, Throwable t) {
    	
    	 // Nothing is built or written when the tag is not loggable at this level. A throwable's
    	 // stack trace is added after a newline.
    	 if (Log.isLoggable(name, level)) {
             String message;
             if (t != null) {
                 message = msg + '\n' + Log.getStackTraceString(t);
             } else {
                 message = msg;
             }

             Log.println(level, name, message);
         }    	
    }
    
    @Override
    public void logVerbose(String msg) {
    	logWithLevel(android.util.Log.VERBOSE, msg, null);
    }

    @Override
    public void logError(String msg, Throwable t) {
    	logWithLevel(android.util.Log.ERROR, msg, t);
    }
    
    @Override
    public void logDebug(String msg) {
    	logWithLevel(android.util.Log.DEBUG, msg, null);
    }

	@Override
	public void logError(String msg) {
    	logWithLevel(android.util.Log.ERROR, msg, null);
		
	}
}
