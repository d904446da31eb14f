package com.rensatec.proguarded.android.keymng;

/**
 * Logger of the key-management library. Sinks implement the four log methods; the short forms
 * map onto them.
 */
public interface Logger2 {

	String getName();

	void logVerbose(String msg);

	void logDebug(String msg);

	void logError(String msg);

	void logError(String msg, Throwable t);

	default void info(String msg) {
		logVerbose(msg);
	}

	default void debug(String msg) {
		logDebug(msg);
	}

	default void debug(String msg, Throwable t) {
		logDebug(t == null ? msg : msg + ": " + t);
	}

	default void error(String msg) {
		logError(msg);
	}
}
