/*
 * Turns server time strings into epoch milliseconds, read in the device's default time zone.
 */
package com.zallazo.liveroom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time.
     */
    public static long parseTime(String time) throws ParseException {
        // A new formatter is made per call because SimpleDateFormat must not be shared across
        // threads. Input in any other format throws ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
    }
}
