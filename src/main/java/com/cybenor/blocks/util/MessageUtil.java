package com.cybenor.blocks.util;

/**
 * Message building utilities: the concatenations and string builders that the libraries and the app use for
 * their log, error and display texts. Parts are joined as the + operator joins them.
 **/
public class MessageUtil {

	public static String concat(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	public static String append(String text, String suffix) {
		return concat(text, suffix);
	}

	public static String prepend(String prefix, String text) {
		return concat(prefix, text);
	}

	public static String wrap(String prefix, String text, String suffix) {
		return concat(prefix, text, suffix);
	}

	public static String join(String first, String separator, String second) {
		return concat(first, separator, second);
	}

	public static String appendAll(StringBuilder builder, String... parts) {
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	public static String buildKey(String prefix, String lang) {
		return concat(prefix, lang);
	}

	public static String buildSlideKey(String prefix, String lang, String separator, String section) {
		return concat(prefix, lang, separator, section);
	}

	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}

	public static StringBuilder builderOf(String... parts) {
		return new StringBuilder(concat((Object[]) parts));
	}

	public static StringBuilder newStringBuilder(String text) {
		return newBuilder(text);
	}

	public static StringBuilder startMessage(String text) {
		return newBuilder(text);
	}

	public static String appendMessage(Exception e, StringBuilder builder) {
		return builder.append(e.getMessage()).toString();
	}

	public static String appendCause(Exception e, StringBuilder builder) {
		return appendMessage(e, builder);
	}

	/**
	 * The time of the next check after a failed one: the retry count times the base delay, from now.
	 */
	public static long nextCheckTime(int retries, long baseMillis, long currentTime, long previousCheckTime) {
		return currentTime + retries * baseMillis;
	}
}
