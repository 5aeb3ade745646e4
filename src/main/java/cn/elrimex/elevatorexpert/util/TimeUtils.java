package cn.elrimex.elevatorexpert.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class TimeUtils {

    public enum SimpleDateFormatType {
        /**
         * file names: no spaces or colons
         */
        DEFAULT("yyyyMMddHHmmss"),
        FORMAT_1("yyyy-MM-dd HH:mm:ss"),
        FORMAT_2("MM-dd HH:mm:ss"),
        FORMAT_HH_MM_SS("HH:mm:ss"),
        /**
         * a duration in milliseconds as minutes and seconds
         */
        FORMAT_MM_SS("mm:ss");

        private final String pattern;

        SimpleDateFormatType(String pattern) {
            this.pattern = pattern;
        }

        SimpleDateFormat getFormat() {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (this == FORMAT_MM_SS) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return format;
        }
    }

    public static String getCurrentTimeToString() {
        return getCurrentTimeToString(SimpleDateFormatType.DEFAULT);
    }

    public static String getCurrentTimeToString(SimpleDateFormatType type) {
        return getTime(System.currentTimeMillis(), type);
    }

    public static String getTime(long millis, SimpleDateFormatType type) {
        return getTime(new Date(millis), type);
    }

    public static String getTime(Date date, SimpleDateFormatType type) {
        return type.getFormat().format(date);
    }

    /**
     * Reads the time at the start of the text, so "20240102030405.record" parses as DEFAULT.
     *
     * @return the time in ms, 0 when the text does not start with such a time
     */
    public static long parseTimeToMillis(String time, SimpleDateFormatType type) {
        try {
            Date date = type.getFormat().parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * @return true when more than the given hours have passed since the time (ms)
     */
    public static boolean overHours(long time, long hours) {
        return System.currentTimeMillis() - time > hours * 60 * 60 * 1000;
    }
}
