package com.rensatec.wallet.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @ClassName: ToolsParser
 * @Description: TODO(Utility class containing various parser methods)
 */
public class ToolsParser {

    /**
     *  ISO 8601 UTC date format
     */
    public static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);


    static{
        // The 'Z' in the pattern is a quoted literal, not a parsed zone. The formatter itself must
        // therefore be in UTC for the suffix to be true.
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
    }

    /**
     *
     * @Title: parseBoolean
     * @Description: Method to parse a String to a boolean value.
     * @param string string to parse
     * @param defaultValue default value to use if parsing fails
     * @return Boolean result of parsing the string, or defaultValue if parsing fails/string is null
     *
     */
    public static boolean parseBoolean(String string, boolean defaultValue) {
        boolean result = defaultValue;

        if (string != null && ("true".equalsIgnoreCase(string) || "false".equalsIgnoreCase(string))) {
            result = Boolean.parseBoolean(string);
        }

        return result;
    }

    /**
     * Returns null for null or unparsable input. Double.parseDouble trims whitespace and also
     * accepts forms such as "NaN" and "Infinity".
     */
    public static Double parseDouble(String string) {
        Double result = null;

        if (string != null) {
            try {
                result = Double.parseDouble(string);
            } catch (NumberFormatException nfe) {

            }
        }

        return result;
    }

    /**
     *
     * @Title: parseInteger
     * @Description: Utility method to convert a String into an Integer.
     * @param string, string to convert
     * @return Integer instance representing number in string, null if something failed
     *
     */
    public static Integer parseInteger(String string) {
        Integer result = null;

        if (string != null) {
            try {
                result = Integer.parseInt(string);
            } catch (NumberFormatException nfe) {

            }
        }

        return result;
    }

    /**
     *
     * @Title: parseInteger
     * @Description: Utility method to convert a String into an Integer.
     * @param string, string to convert
     * @param defaultValue default value to use if parsing fails
     * @return Integer result of parsing the string, or defaultValue if parsing fails/string is null
     *
     */
    public static int parseInteger(String string, int defaultValue) {
        int result = defaultValue;

        if (string != null) {
            try {
                result = Integer.parseInt(string);
            } catch (NumberFormatException nfe) {

            }
        }

        return result;
    }

    /**
     *
     * @Title: parseLong
     * @Description: Utility method to convert a String into an long.
     * @param string, string to convert
     * @param defaultValue default value to use if parsing fails
     * @return long result of parsing the string, or defaultValue if parsing fails/string is null
     *
     */
    public static long parseLong(String string, long defaultValue) {
        long result = defaultValue;

        if (string != null) {
            try {
                result = Long.parseLong(string);
            } catch (NumberFormatException nfe) {

            }
        }

        return result;
    }

}
