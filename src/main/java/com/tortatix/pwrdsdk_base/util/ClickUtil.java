package com.tortatix.pwrdsdk_base.util;

import android.os.SystemClock;

/**
 * 连击判断
 */
public class ClickUtil {

    private static long[] sHits = new long[0];

    /**
     * Records a click; true when this is the times-th click within duration milliseconds, after
     * which the count starts again.
     */
    public static boolean checkClick(int times, long duration) {
        if (sHits.length != times) {
            sHits = new long[times];
        }
        System.arraycopy(sHits, 1, sHits, 0, times - 1);
        long now = SystemClock.uptimeMillis();
        sHits[times - 1] = now;
        // A zero oldest slot means fewer than times clicks so far. With times 3 and duration 500,
        // clicks at 100, 300 and 550 give 450, so the result is true.
        if (sHits[0] != 0 && now - sHits[0] <= duration) {
            sHits = new long[times];
            return true;
        }
        return false;
    }
}
