/*
 * Static string helper whose isEmpty counts a string of spaces as not empty.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class StringUtil {

    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
