package com.rensatec.proguarded.android.keymng;

import java.io.IOException;

/**
 * Writes one kind of value as JSON.
 */
public interface ValueSerializer<T> {

	void writeValue(Object value, Appendable out, JsonWriterConfig config) throws IOException;
}
