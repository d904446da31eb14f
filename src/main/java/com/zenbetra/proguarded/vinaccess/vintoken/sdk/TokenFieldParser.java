/*
 * Provides conversion helpers that turn one split token field into a typed value. Null or blank
 * numeric, boolean and date fields are rejected with ExtendedTokenException code 3001. The parser
 * subclasses call these helpers once per field and copy the results into a Token.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Date;
import java.util.Properties;

/**
 * Token Field Parser Contract.
 * This contract would help to parse requested fields.
 */
public abstract class TokenFieldParser {

    private static final String LIST_SEPARATOR =  ",";

    private static final String PROPERTY_SEPARATOR = "=";


    /**
     * Returns the field unchanged; the parsers pass text fields through it before storing them.
     */
    public static String unwrap(String val) {
        return val;
    }

    public static int parseInteger(String elem) throws ExtendedTokenException {
        if (elem == null || elem.trim().length() == 0) {
            throw new ExtendedTokenException(
                    3001,
                    "Null or empty element.");
        }
        // Integer.parseInt does not trim, so " 5" passes the blank check but lands in the catch
        // and is reported as non-numeric.
        try {
            return Integer.parseInt(elem);
        } catch (NumberFormatException ex) {
            throw new ExtendedTokenException(
                    3001,
                    "No numeric format for elem: [" + elem + "].");
        }
    }

    public long parseLong(String elem) throws ExtendedTokenException {
        if (elem == null || elem.trim().length() == 0) {
            throw new ExtendedTokenException(
                    3001,
                    "Null or empty element.");
        }
        try {
            return Long.parseLong(elem);
        } catch (NumberFormatException ex) {
            throw new ExtendedTokenException(
                    3001,
                    "No numeric format for elem: [" + elem + "].");
        }
    }

    public static boolean parseBoolean(String elem) throws ExtendedTokenException {
        if (elem == null || elem.trim().length() == 0) {
            throw new ExtendedTokenException(
                    3001,
                    "Null or empty element.");
        }
        // Any non-blank text other than "true" in any letter case gives false, for example "yes"
        // or "1".
        return Boolean.parseBoolean(elem);
    }

    public static Date parseDate(String elem) throws ExtendedTokenException {
        if (elem == null || elem.trim().length() == 0) {
            throw new ExtendedTokenException(
                    3001,
                    "Null or empty element.");
        }
        // The text is read as milliseconds since the epoch, the form Token.serialize writes using
        // getTime().
        long value = Long.parseLong(elem);
        return new Date(value);
    }

    public static byte[] parseBytes(String elem) throws ExtendedTokenException {
        try {
            return Base64Codec.decode(elem);
        } catch (NumberFormatException ex) {
            throw new ExtendedTokenException(
                    3001,
                    "Invalid Byte Array representation: [" + elem + "]",
                    ex);
        }
    }

    /**
     * Returns null rather than an empty Properties, both for a blank field and when no entry is
     * kept.
     */
    public static Properties parseProperties(String elem) throws ExtendedTokenException {
        Properties properties = null;
        if (elem != null && elem.trim().length() != 0) {
            String[] values = EncodingUtil.decode(elem).split(LIST_SEPARATOR);
            for (int i=0; (values != null) && i < values.length; i++) {
                // Each entry splits at its first "=", so values may themselves contain "=".
                // Entries with no "=" or a blank key are skipped, and a later duplicate key
                // replaces the earlier value. For decoded text "a=1,b=x=y,=z,c" the result holds
                // a=1 and b=x=y.
                int idx = values[i].indexOf(PROPERTY_SEPARATOR);
                if (idx != -1) {
                    String key = values[i].substring(0, idx);
                    String value = values[i].substring(idx+1,values[i].length());
                    if (key.trim().length() > 0) {
                        if (properties == null) {
                            properties = new Properties();
                        }
                        properties.setProperty(key,value);
                    }
                }
            }
        }
        return properties;
    }
}
