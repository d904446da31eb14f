package com.rensatec.proguarded.android.keymng;

import java.io.IOException;

/**
 * An object that writes itself as JSON.
 */
public interface JsonStreamable {

	void writeTo(Appendable out) throws IOException;

	void writeTo(Appendable out, JsonWriterConfig options) throws IOException;
}
