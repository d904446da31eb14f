/*
 * Keeps the ValueSerializer for each value type, plus the built-in writers for strings, arrays,
 * iterables, maps and other objects. getWriter matches only the exact class. lookupWriter falls
 * back to the first entry of interfaceWriters the class is assignable to, in insertion order.
 * Container writers send each element back through JsonSerializer.writeValue, so nesting is
 * handled one value at a time.
 */
package com.rensatec.proguarded.android.keymng;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import json.serialize.BooleanSerializer;
import json.serialize.DateSerializer;
import json.serialize.DoubleSerializer;
import json.serialize.FloatSerializer;
import json.serialize.IntArraySerializer;
import json.serialize.JsonWritableSerializer;
import json.serialize.LongArraySerializer;
import json.serialize.NumberSerializer;
import json.serialize.ShortArraySerializer;

/**
 * Registry of the value writers: one per class, and fallbacks by interface.
 */
public final class JsonSerializers {

	/** Writes any Iterable as a JSON array. */
	public static final ValueSerializer<Iterable<?>> ITERABLE_WRITER = new ValueSerializer<Iterable<?>>() {
		@Override
		public void writeValue(Object value, Appendable out, JsonWriterConfig config) throws IOException {
			// The flag puts a separator before every element but the first; an empty Iterable
			// writes only the brackets.
			boolean first = true;
			JsonWriterConfig.beginArray(out);
			for (Object o : (Iterable<?>) value) {
				if (first) {
					first = false;
				} else {
					JsonWriterConfig.appendSeparator(out);
				}
				JsonSerializer.writeValue(o, out, config);
			}
			JsonWriterConfig.endArray(out);
		}
	};

	/** Writes a Map as a JSON object, its keys as strings. */
	public static final ValueSerializer<Map<String, ?>> MAP_WRITER = new ValueSerializer<Map<String, ?>>() {
		@Override
		public void writeValue(Object value, Appendable out, JsonWriterConfig config) throws IOException {
			boolean first = true;
			JsonWriterConfig.beginObject(out);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (first) {
					first = false;
				} else {
					JsonWriterConfig.appendComma(out);
				}
				// Keys go through String.valueOf, so a null key is written as the text null and
				// non-String keys as their toString.
				config.writeString(out, String.valueOf(e.getKey()));
				JsonWriterConfig.appendColon(out);
				JsonSerializer.writeValue(e.getValue(), out, config);
			}
			JsonWriterConfig.endObject(out);
		}
	};

	/** Writes any array as a JSON array. */
	public static final ValueSerializer<Object> ARRAY_WRITER = new ValueSerializer<Object>() {
		@Override
		public void writeValue(Object value, Appendable out, JsonWriterConfig config) throws IOException {
			JsonWriterConfig.beginArray(out);
			// Array.get boxes primitive elements, so this works for any array type; int, long and
			// short arrays have dedicated writers registered in the constructor.
			for (int i = 0; i < Array.getLength(value); i++) {
				if (i > 0) {
					JsonWriterConfig.appendSeparator(out);
				}
				JsonSerializer.writeValue(Array.get(value, i), out, config);
			}
			JsonWriterConfig.endArray(out);
		}
	};

	/** Writes any other object as the JSON string of its toString(). */
	public static final ValueSerializer<Object> FALLBACK_WRITER = new ValueSerializer<Object>() {
		@Override
		public void writeValue(Object value, Appendable out, JsonWriterConfig config) throws IOException {
			// Reusing STRING_WRITER makes the needsQuotes decision apply to the toString text too.
			STRING_WRITER.writeValue(value.toString(), out, config);
		}
	};

	/** Writes a string, quoted when the value escaper asks for it. */
	public static final ValueSerializer<String> STRING_WRITER = new ValueSerializer<String>() {
		@Override
		public void writeValue(Object value, Appendable out, JsonWriterConfig config) throws IOException {
			final String s = (String) value;
			// Text that needs no quotes is appended as is, without escaping; otherwise writeString
			// emits the escaped body between the quotes added here.
			if (!config.needsQuotes(s)) {
				out.append(s);
				return;
			}
			out.append('"');
			JsonSerializer.writeString(s, out, config);
			out.append('"');
		}
	};

	/**
	 * A ConcurrentHashMap lets registerWriter and getWriter run from several threads;
	 * interfaceWriters is a LinkedHashMap because its order decides the fallback.
	 */
	public final Map<Class<?>, ValueSerializer<?>> writers = new ConcurrentHashMap<Class<?>, ValueSerializer<?>>();
	public final Map<Class<?>, ValueSerializer<?>> interfaceWriters = new LinkedHashMap<Class<?>, ValueSerializer<?>>();

	public JsonSerializers() {
		registerWriter(STRING_WRITER, String.class);
		registerWriter(new BooleanSerializer(), Boolean.class);
		registerWriter(new DoubleSerializer(), Double.class);
		registerWriter(new FloatSerializer(), Float.class);
		registerWriter(new NumberSerializer(), Integer.class, Long.class, Short.class, Byte.class, BigInteger.class, BigDecimal.class);
		registerWriter(new DateSerializer(), Date.class);
		registerWriter(new IntArraySerializer(), int[].class);
		registerWriter(new LongArraySerializer(), long[].class);
		registerWriter(new ShortArraySerializer(), short[].class);
		// Order decides lookupWriter: a class that is both Map and Iterable gets MAP_WRITER, and
		// Number, registered last, catches Number subclasses without an exact entry, such as
		// AtomicInteger.
		interfaceWriters.put(JsonStreamable.class, new JsonWritableSerializer());
		interfaceWriters.put(Map.class, MAP_WRITER);
		interfaceWriters.put(Iterable.class, ITERABLE_WRITER);
		interfaceWriters.put(Number.class, new NumberSerializer());
	}

	/**
	 * Exact match only: an ArrayList or a Date subclass gets null here.
	 */
	public final ValueSerializer getWriter(final Class<?> cls) {
		return writers.get(cls);
	}

	/**
	 * The first registered interface or superclass the class is assignable to; null if none.
	 */
	public final ValueSerializer lookupWriter(final Class<?> cls) {
		// Example: for ArrayList, neither JsonStreamable nor Map is assignable from it but
		// Iterable is, so ITERABLE_WRITER is returned.
		for (Map.Entry<Class<?>, ValueSerializer<?>> e : interfaceWriters.entrySet()) {
			if (e.getKey().isAssignableFrom(cls)) {
				return e.getValue();
			}
		}
		return null;
	}

	public final void registerWriter(final ValueSerializer<?> writer, final Class<?>... classes) {
		for (Class<?> cls : classes) {
			// A later registration for the same class replaces the earlier writer.
			writers.put(cls, writer);
		}
	}
}
