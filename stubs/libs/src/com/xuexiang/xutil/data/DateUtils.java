// Stand-in for XUtil (com.xuexiang.xutil), written from this project's calls.
package com.xuexiang.xutil.data;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar fields of a date in the default time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** 1 (January) to 12. */
    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH) + 1;
    }

    /** Day of the month, from 1. */
    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
