package com.rensatec.proguarded.android.keymng;

/**
 * Marks a JSON object: a map of names to values.
 */
public interface JsonMappable {
}
