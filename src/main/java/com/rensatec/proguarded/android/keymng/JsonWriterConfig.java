/*
 * Holds the JSON writer's output options, derived once from a feature bit mask, plus static
 * helpers that append single structural characters. Callers such as JsonSerializer read its
 * escapers to decide whether a token needs quotes and how its characters are escaped.
 */
package com.rensatec.proguarded.android.keymng;

import java.io.IOException;

import json.serialize.JsonTokens;

public final class JsonWriterConfig {

	public static final JsonWriterConfig DEFAULT = new JsonWriterConfig();

	public boolean quoteKeys;
	public boolean escapeNonAscii;
	public boolean escapeSlashes;

	public boolean prettyPrint;
	public EscapeCheck keyEscaper;
	public EscapeCheck valueEscaper;
	public UnicodeEscaper charWriter;

	public JsonWriterConfig() {
		this(0);
	}

	/**
	 * Bits 0x1, 0x2 and 0x4 turn features off when set, while 0x8 and 0x10 turn them on. Example:
	 * features 0 makes quoteKeys, escapeNonAscii and escapeSlashes true and prettyPrint false, so
	 * both checkers are ALWAYS_CHECKER and charWriter is SLASH_ESCAPER. Features 0x5 clears
	 * quoteKeys and escapeNonAscii, so both checkers become STRICT_CHECKER unless 0x8 selects
	 * LENIENT_CHECKER.
	 */
	public JsonWriterConfig(final int features) {
		this.quoteKeys = ((features & 0x1) == 0x0);
		this.escapeNonAscii = ((features & 0x4) == 0x0);
		this.escapeSlashes = ((features & 0x2) == 0x0);
		this.prettyPrint = ((features & 0x10) > 0);
		final EscapeCheck lenientChecker = ((features & 0x8) > 0) ? JsonTokens.LENIENT_CHECKER
				: JsonTokens.STRICT_CHECKER;
		// keyEscaper follows escapeNonAscii and valueEscaper follows quoteKeys; changing a flag
		// field after construction does not update these derived fields.
		this.keyEscaper = this.escapeNonAscii ? JsonTokens.ALWAYS_CHECKER : lenientChecker;
		this.valueEscaper = this.quoteKeys ? JsonTokens.ALWAYS_CHECKER : lenientChecker;
		this.charWriter = this.escapeSlashes ? JsonTokens.SLASH_ESCAPER : JsonTokens.STRING_ESCAPER;
	}

	public static void beginObject(final Appendable out) throws IOException {
		out.append('{');
	}

	public static void endObject(final Appendable out) throws IOException {
		out.append('}');
	}

	public static void appendComma(final Appendable out) throws IOException {
		out.append(',');
	}

	public static void appendColon(final Appendable out) throws IOException {
		out.append(':');
	}

	public static void beginArray(final Appendable out) throws IOException {
		out.append('[');
	}

	public static void endArray(final Appendable out) throws IOException {
		out.append(']');
	}

	public static void appendSeparator(final Appendable out) throws IOException {
		// Writes the same comma as appendComma.
		out.append(',');
	}

	public final void writeString(final Appendable out, final String str) throws IOException {
		// When keyEscaper says no quotes are needed, the string is appended raw, without escaping;
		// otherwise it is quoted and escaped through charWriter.
		if (!this.keyEscaper.needsQuotes(str)) {
			out.append(str);
			return;
		}
		out.append('\"');
		JsonSerializer.writeString(str, out, this);
		out.append('\"');
	}

	public final void writeEscapedChars(final String s, final Appendable out) {
		this.charWriter.escape(s, out);
	}

	public final boolean isPrettyPrint() {
		return this.prettyPrint;
	}

	public final boolean needsQuotes(final String str) {
		// Consults valueEscaper, whereas writeString consults keyEscaper.
		return this.valueEscaper.needsQuotes(str);
	}

}
