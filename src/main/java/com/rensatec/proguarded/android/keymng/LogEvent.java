package com.rensatec.proguarded.android.keymng;

/**
 * A logged message: the name of its logger, its level (an android.util.Log priority), its text
 * and cause.
 */
public interface LogEvent {

	String getLoggerName();

	int getLevel();

	String getMessage();

	Throwable getThrowable();
}
