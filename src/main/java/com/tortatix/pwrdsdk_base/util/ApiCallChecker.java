package com.tortatix.pwrdsdk_base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止同一接口被连续重复调用
 */
public class ApiCallChecker {

    /**
     * The window is kept per apiName. elapsedRealtime keeps counting in deep sleep and ignores
     * changes to the wall clock.
     */
    private static final long MIN_INTERVAL_MS = 1000;
    private static final Map<String, Long> sLastCallTimes = new HashMap<>();

    /**
     * True when the same API was called less than a second ago; that call is then dropped.
     */
    public static synchronized boolean shouldIntercept(String apiName) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLastCallTimes.get(apiName);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            Logger.error("---ApiCallChecker---" + apiName + " called again within " + MIN_INTERVAL_MS + "ms");
            return true;
        }
        // Only accepted calls update the time, so the window runs from the last accepted call.
        // Calls at 0, 600 and 1100 ms keep the first and the third.
        sLastCallTimes.put(apiName, now);
        return false;
    }
}
