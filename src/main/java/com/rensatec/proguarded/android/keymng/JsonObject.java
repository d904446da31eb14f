package com.rensatec.proguarded.android.keymng;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JsonObject extends HashMap<String, Object> implements JsonMappable, JsonSerializable,
		JsonStreamable {

	/**
	 * Quickly builds an empty object.
	 */
	public JsonObject() {
	}

	/**
	 * Quickly builds an {@link JsonObject} from an already existing map of
	 * key-value pairs.
	 * 
	 * @param from
	 *            A map from which to make a new JsonObject
	 */
	public JsonObject(final Map<String, ?> from) {
		super(from);
	}

	/*
	 * Public API
	 */

	public static String escape(final String s) {
		return JsonSerializer.escape(s);
	}

	public static String serializeMap(final Map<String, ? extends Object> map) {
		return JsonObject.serializeMapWith(map, JsonSerializer.defaultOptions);
	}

	public static String serializeMapWith(final Map<String, ? extends Object> map, final JsonWriterConfig opts) {
		final StringBuilder result = new StringBuilder();
		try {
			JsonObject.writeMap(map, result, opts);
		} catch (final IOException e) {
			/* StringBuilder does not throw IOException */
		}
		return result.toString();
	}

	/**
	 * Writes a map as a JSON object.
	 * 
	 * @param map
	 *            The map to write
	 * @param out
	 *            Output destination
	 * @param opts
	 *            Writer options
	 */
	public static void writeMap(final Map<String, ? extends Object> map, final Appendable out,
			final JsonWriterConfig opts) throws IOException {
		if (map == null) {
			out.append("null");
			return;
		}
		JsonSerializers.MAP_WRITER.writeValue(map, out, opts);
	}

	@Override
	public final String serialize(final JsonWriterConfig opts) {
		return JsonObject.serializeMapWith(this, opts);
	}

	@Override
	public final void writeTo(final Appendable out) throws IOException {
		JsonObject.writeMap(this, out, JsonSerializer.defaultOptions);
	}

	@Override
	public final void writeTo(final Appendable out, final JsonWriterConfig options) throws IOException {
		JsonObject.writeMap(this, out, options);
	}

	@Override
	public String toJSONString() {
		return JsonObject.serializeMap(this);
	}

	@Override
	public String toString() {
		return JsonObject.serializeMap(this);
	}
}
