/*
 * Writes payment SDK logs to the Android log under a tag that init sets. release puts the tag back
 * to GateWaySDK and turns debug output off, so debug messages stay hidden until setDebug(true)
 * runs again.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;
import android.util.Log;

/**
 * 支付SDK日志：debug 只在调试模式输出，error 总是输出
 */
public class GWSdkLogger {
    private static final String DEFAULT_TAG = "GateWaySDK";
    private static String tag = DEFAULT_TAG;
    private static volatile boolean debug;

    public static void init(Context context, String logTag) {
        tag = logTag;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void release() {
        tag = DEFAULT_TAG;
        debug = false;
    }
}
