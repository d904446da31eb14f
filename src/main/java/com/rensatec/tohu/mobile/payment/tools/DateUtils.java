/*
 * Formats a non-null Date as its two-digit month ("MM", such as 03 for March) or its four-digit
 * year. A null date yields null.
 */
package com.rensatec.tohu.mobile.payment.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getMonthFromDate(Date date) {
        if(date == null){
            return null;
        }

        // Each call makes a fresh formatter, so these static methods never share a
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        return monthFormat.format(date);
    }

    public static String getYearFromDate(Date date) {
        if(date == null){
            return null;
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        return yearFormat.format(date);
    }
}
