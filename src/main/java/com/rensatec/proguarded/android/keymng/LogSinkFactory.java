package com.rensatec.proguarded.android.keymng;

/**
 * Gives the logger for a name.
 */
public interface LogSinkFactory {

	Logger2 getLogger(String name);
}
