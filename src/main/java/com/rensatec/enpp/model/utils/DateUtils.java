/*
 * Converts between Date and Calendar in the device's default time zone: one method wraps a Date,
 * or the current time when it is null, in a Calendar, and the other reduces a Calendar to midnight
 * of its year, month and day.
 */
package com.rensatec.enpp.model.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
    public static Calendar getCalendarFromDate(Date date) {
        Calendar calendarMoscow = GregorianCalendar.getInstance();
        if (date != null) {
            calendarMoscow.setTime(date);
        }
        return calendarMoscow;
    }

    public static Date getDateFromCalendarYearMonthHour(Calendar calendar) {
        Calendar calendarAndroid = GregorianCalendar.getInstance();	//timeZone Android
        if (calendarAndroid != null) {
            // Clearing to zero millis matters because the set call below fixes only the fields
            // down to seconds and leaves milliseconds as they were.
            calendarAndroid.setTimeInMillis(0);
            calendarAndroid.setTimeZone(TimeZone.getDefault());
            calendarAndroid.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        }
        return calendarAndroid.getTime();
    }
}
