package com.tortatix.show.sdk.utils;

import android.util.Log;

/**
 * SDK log, printed only in debug mode (ShowHelper.setDebugMode).
 */
public class LogUtil {
    public static boolean DEBUG = false;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf prints "null" for a null message instead of throwing.
            Log.e(tag, String.valueOf(msg));
        }
    }
}
