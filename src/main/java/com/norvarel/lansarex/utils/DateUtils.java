/*
 * Formats and reparses dates with SimpleDateFormat, using "yyyy-MM-dd" when the pattern is null or
 * empty. toSeconds and toDate format a value and parse it back with the same pattern, which drops
 * every field the pattern lacks.
 */
package com.norvarel.lansarex.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(Date tMdate, String formatTo){
        if(TextUtils.isEmpty(formatTo))
            formatTo = "yyyy-MM-dd";
        return new SimpleDateFormat(formatTo).format(tMdate);
    }

    public static long toSeconds(Date date, String format) {
        if(TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String tMdate = formatter.format(date);
        long time = 0;
        try {
            // With the default pattern this gives the seconds at midnight of that day in the
            // default zone, or 0 if parsing fails.
            time = formatter.parse(tMdate).getTime() / 1000;
        } catch (Exception e) {

        }
        return time;
    }

    public static String formatMillis(long millis, String formatTo){
        if(TextUtils.isEmpty(formatTo))
            formatTo = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(formatTo);
        return formatter.format(millis);
    }

    public static Date toDate(long millis, String format) {
        if(TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String tMdate = formatter.format(millis);
        Date date = null;
        try {
            // Truncates the same way as toSeconds, and returns null if parsing fails.
            date = formatter.parse(tMdate);
        } catch (Exception e) {
        }
        return date;
    }
}
