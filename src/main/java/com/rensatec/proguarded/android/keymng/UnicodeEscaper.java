package com.rensatec.proguarded.android.keymng;

/**
 * Writes the escaped characters of a string, without the surrounding quotes.
 */
public interface UnicodeEscaper {

	void escape(String str, Appendable out);
}
