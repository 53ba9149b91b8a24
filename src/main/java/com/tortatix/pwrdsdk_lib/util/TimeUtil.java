/*
 * Converts wall-clock time to whole seconds since the epoch and formats such seconds as month-day
 * text.
 */
package com.tortatix.pwrdsdk_lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "MM-dd" of a time in seconds.
     */
    public static String formatMonthDay(long seconds) {
        // The seconds are scaled back to milliseconds and formatted in the default locale and time
        // zone, so 0 gives 01-01 where the zone is UTC.
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
