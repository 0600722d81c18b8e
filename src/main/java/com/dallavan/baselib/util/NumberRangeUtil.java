package com.dallavan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and number-range checks.
 */
public class NumberRangeUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Formats epoch milliseconds with pattern.
     */
    public static String formatDate(String pattern, long millis) {
        // A new SimpleDateFormat is made per call. Instances are not safe to share between
        // threads, so do not cache one in a static.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Same as formatDate(pattern, millis) with the arguments swapped.
     */
    public static String formatDate(long millis, String pattern) {
        return formatDate(pattern, millis);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Re-formats date from fromPattern to toPattern; a date that does not parse is returned as is.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        Date d = parseDate(fromPattern, date);
        // For example, a yyyy-MM-dd value re-formatted to MM-dd keeps only the month and day. A
        // null date returns null.
        return d == null ? date : formatDate(d, toPattern);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String currentDate() {
        return formatDate(new Date(), DATE_PATTERN);
    }

    /**
     * Parses value with pattern; null when value is null or does not parse.
     */
    public static Date parseDate(String pattern, String value) {
        if (value == null) {
            return null;
        }
        try {
            // The default is lenient, so out-of-range fields roll over rather than fail. Text
            // after a parsed prefix is ignored.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whether the number value lies in [min, max]; throws NumberFormatException on non-numbers.
     */
    public static boolean inRange(String value, String min, String max) {
        // trim allows surrounding spaces. Both bounds are inclusive, and a null argument throws
        // NullPointerException.
        double v = Double.parseDouble(value.trim());
        return v >= Double.parseDouble(min.trim()) && v <= Double.parseDouble(max.trim());
    }
}
