/*
 * Turns any Java value into JSON text by choosing a ValueSerializer for its runtime class from the
 * shared JsonSerializers registry. The static block runs first, setting defaultOptions and
 * building the registry that writeValue consults. escape and writeString only apply a config's
 * character escaping.
 */
package com.rensatec.proguarded.android.keymng;

import java.io.IOException;

public final class JsonSerializer {

	public static JsonWriterConfig defaultOptions;
	public static JsonSerializers serializers;

	/*
	 * Static init
	 */

	static {
		defaultOptions = JsonWriterConfig.DEFAULT;
		// The instance is discarded; the call is made only for what its constructor does, before
		// serializers is created.
		new ConverterDefaults();
		serializers = new JsonSerializers();
	}

	public static String escape(final String str) {
		final JsonWriterConfig opts = JsonSerializer.defaultOptions;
		if (str == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		opts.writeEscapedChars(str, sb);
		return sb.toString();
	}

	public static void writeValue(final Object obj, final Appendable out, final JsonWriterConfig opts)
			throws IOException {
		if (obj == null) {
			out.append("null");
			return;
		}

		final Class<?> cls = obj.getClass();
		// Resolution order is an exact-class writer already registered, then ARRAY_WRITER for any
		// array, then lookupWriter, then FALLBACK_WRITER. The choice is registered for cls, so
		// later values of that class hit the first lookup.
		ValueSerializer converter = JsonSerializer.serializers.getWriter(cls);
		if (converter == null) {
			if (cls.isArray()) {
				converter = JsonSerializers.ARRAY_WRITER;
			} else {
				converter = JsonSerializer.serializers.lookupWriter(obj.getClass());
				if (converter == null) {
					converter = JsonSerializers.FALLBACK_WRITER;
				}
			}
			// Cache the resolved writer for this class
			JsonSerializer.serializers.registerWriter(converter, cls);
		}
		converter.writeValue(obj, out, opts);
	}

	public static void writeString(final String s, final Appendable out, final JsonWriterConfig opts) {
		// Unlike writeValue, a null string writes nothing at all rather than the text null.
		if (s == null) {
			return;
		}
		opts.writeEscapedChars(s, out);
	}

}
