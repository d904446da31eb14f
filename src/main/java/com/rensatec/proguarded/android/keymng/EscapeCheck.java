package com.rensatec.proguarded.android.keymng;

/**
 * Decides whether a key or value must be written between quotes.
 */
public interface EscapeCheck {

	boolean needsQuotes(String str);
}
