package com.rensatec.wallet.tools;

import android.text.TextUtils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;

import java.util.Locale;

public class StringUtils {

	public static final String EMPTY = "";

	public static String defaultString(final String str) {
		return defaultString(str, EMPTY);

	}

	public static String defaultString(final String str,
			final String defaultStr) {
		return str == null ? defaultStr : str;

	}

	/**
	 * Two nulls count as equal. Exactly one null is never equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		return (a == null && b == null)
				|| (a != null && b != null && a.equalsIgnoreCase(b));
	}

	public static String firstLetterUpperCase(String string) {
		String stringFirstLetter = new String(string);
		if (string != null && string.length() > 0) {
			stringFirstLetter = string.substring(0, 1).toUpperCase(
					Locale.getDefault())
					+ string.substring(1, string.length());
		}
		return stringFirstLetter;
	}

	public static String firstLetterWordsUpperCase(String string) {
		String stringFirstLetter = StringUtils.EMPTY;

		if (!TextUtils.isEmpty(string)) {

			// A string made only of spaces splits into an empty array, which is why the else
			// branch exists. Runs of spaces give empty tokens, so double spaces survive the
			// rejoin.
			String[] words = string.split(" ");
			int wordsLength = words.length;

			if (wordsLength > 0) {
				for (String word : words) {
					stringFirstLetter += firstLetterUpperCase(word) + " ";
				}

				// Drops the single trailing space added after the last word.
				if (stringFirstLetter.length() > 1) {
					stringFirstLetter = stringFirstLetter.substring(0,
							stringFirstLetter.length() - 1);
				}
			} else {
				stringFirstLetter = firstLetterUpperCase(string);
			}
		}

		return stringFirstLetter;
	}

	/**
	 * Metodo encargado de insertar un blanco / espacio entre cada
	 * <code>chars</code> caracteres especificado en <code>string</code> de tal
	 * manera que proporciona algunos caracteres como espacio.
	 * <p>
	 * Ejemplo:
	 * 
	 * <pre>
	 * String textMixed = &quot;1233456&quot;;
	 * String textAgain = insertBlankEveryChars(textMixed, 2);
	 * 
	 * Resultado:
	 * 12 33 45 6
	 * 
	 * String textMixed = &quot;12334568&quot;;
	 * String textAgain = insertBlankEveryChars(textMixed, 2);
	 * 
	 * Resultado:
	 * 12 33 45 68
	 * 
	 * String textMixed = &quot;1233456&quot;;
	 * String textAgain = insertBlankEveryChars(textMixed, 3);
	 * 
	 * Resultado:
	 * 123 345 6
	 * </pre>
	 * 
	 * @param string
	 *            La cadena.
	 * @param chars
	 *            La cantidad de caracteres a separar con un espacio.
	 * 
	 * @return La cadena con la separacion de caracteres.
	 */
	public static String insertBlankEveryChars(String string, int chars) {
		// Each run of exactly chars characters gets a space after it. trim removes the one added
		// after a final full group.
		return string.replaceAll("(.{" + chars + "})", "$1 ").trim();
	}

	/**
	 * Null entries are skipped rather than appended as "null"; a null array gives "".
	 */
	public static String joinStrings(String... strings) {
		StringBuffer result = new StringBuffer();

		if (strings != null) {
			for (String string : strings) {
				if (string != null) {
					result.append(string);
				}
			}
		}

		return result.toString();
	}

	/**
	 * Null entries are skipped. The separator follows every non-null entry except the one at the
	 * last index.
	 */
	public static String joinStringsWithSeparator(char separator,
			String... strings) {
		StringBuffer result = new StringBuffer();

		if (strings != null) {
			int length = strings.length;

			for (int i = 0; i < length; i++) {
				String string = strings[i];

				if (string != null) {
					result.append(string);

					if (i != (length - 1)) {
						result.append(separator);
					}
				}
			}
		}

		return result.toString();
	}

	/**
	 * The whole caracter string is prepended on each pass. With a multi-character pad the result
	 * can pass size: leftPad("7", 4, "00") gives "0007", leftPad("7", 4, "000") gives "0000007".
	 */
	public static String leftPad(String cadena, int size, String caracter) {
		final StringBuilder result = new StringBuilder(cadena);
		while (result.length() < size) {
			result.insert(0, caracter);
		}
		return result.toString();
	}

	public static String parseBoolean(Boolean bool) {
		return bool != null && bool ? WalletApplication.getInstance().getString(R.string.yes) : WalletApplication.getInstance().getString(R.string.no);
	}

	/**
	 * Doubles the string until it is long enough, then cuts it. repeat("ab", 5): "ab" -> "abab" ->
	 * "abababab" -> "ababa".
	 */
	public static String repeat(String string, int length) {
		if (string.length() >= length) {
			return string.substring(0, length);
		} else {
			return repeat(string + string, length);
		}
	}

	public static String replaceAllChars(String string, String replacement,
			Integer defaultPosition) {
		Integer position = defaultPosition;

		return replaceFirstChars(string, replacement, position);
	}

	/**
	 * A negative position masks the whole string, and a position beyond the length is capped to
	 * it. replaceFirstChars("123456", "*", 4) gives "****56".
	 */
	public static String replaceFirstChars(String string, String replacement,
			int position) {
		int length = string.length();

		if (position < 0) {
			position = length;
		}

		if (length >= position) {
			length = position;
		}

		return string.replaceFirst("^.{" + length + "}", repeat(replacement, length));
	}

	/**
	 * Realiza un Upper Case a una palabra especifica que se encuentra en una
	 * cadena completa. El caracter <code>string.split(String regex)</code> se
	 * usara para dividir cada palabra existente en la cadena completa.
	 * 
	 */
	public static String upperCaseWord(String string, String word) {
		String stringFirstLetter = StringUtils.EMPTY;

		if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(word)) {
			// Matching is case-insensitive on space-separated tokens. Every matching token is
			// uppercased, not only the first one.
			String[] words = string.split(" ");
			int length = words.length;

			if (length > 0) {
				for (int i = 0; i < length; i++) {
					String currentWord = words[i];

					if (currentWord.equalsIgnoreCase(word)) {
						currentWord = currentWord.toUpperCase();
					}

					stringFirstLetter = stringFirstLetter + currentWord + " ";
				}

				if (stringFirstLetter.length() > 1) {
					stringFirstLetter = stringFirstLetter.substring(0, stringFirstLetter.length() - 1);

				}
			} else {

				if (string.equalsIgnoreCase(word)) {
					string = string.toUpperCase();
				}

				stringFirstLetter = string;
			}
		}

		return stringFirstLetter;
	}

}
