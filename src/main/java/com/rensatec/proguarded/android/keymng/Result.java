package com.rensatec.proguarded.android.keymng;

/**
 * Outcome of an operation: code 0 is success.
 */
public interface Result {

	int getCode();

	String getMessage();
}
