package com.rensatec.proguarded.android.keymng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonArray extends ArrayList<Object> implements JsonSerializable, JsonStreamable, List<Object> {

	@Override
	public final String serialize(final JsonWriterConfig opts) {
		final StringBuilder result = new StringBuilder();
		try {
			writeIterable(this, result, opts);
		} catch (final IOException e) {
			/* StringBuilder does not throw IOException */
		}
		return result.toString();
	}

	/*
	 * Public API
	 */

	@Override
	public String toJSONString() {
		return this.serialize(JsonSerializer.defaultOptions);
	}

	@Override
	public String toString() {
		return this.toJSONString();
	}

	/**
	 * Writes the values of an iterable as a JSON array.
	 * 
	 * @param iterable
	 *            The values to write
	 * @param out
	 *            Output destination
	 * @param opts
	 *            Writer options
	 */
	public static void writeIterable(final Iterable<? extends Object> iterable, final Appendable out,
			final JsonWriterConfig opts) throws IOException {
		if (iterable == null) {
			out.append("null");
			return;
		}
		JsonSerializers.ITERABLE_WRITER.writeValue(iterable, out, opts);
	}

	@Override
	public final void writeTo(final Appendable out) throws IOException {
		JsonArray.writeIterable(this, out, JsonSerializer.defaultOptions);
	}

	@Override
	public final void writeTo(final Appendable out, final JsonWriterConfig options) throws IOException {
		JsonArray.writeIterable(this, out, options);
	}

}
