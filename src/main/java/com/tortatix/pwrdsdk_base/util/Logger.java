/*
 * Static logger over android.util.Log that shares one tag and one debug flag. debug and info, and
 * their aliases log and i, write only while the flag is set, whereas error and e always write.
 * init replaces the tag, and release puts back the default tag and turns the flag off. setDebug
 * and setEnabled both write the same flag.
 */
package com.tortatix.pwrdsdk_base.util;

import android.app.Application;
import android.util.Log;

/**
 * SDK日志：debug/info 只在调试开关打开时输出，error 总是输出
 */
public class Logger {

    private static final String DEFAULT_TAG = "PwrdSdk";

    private static String sTag = DEFAULT_TAG;

    /**
     * The one debug switch: setDebug and setEnabled set it, isDebug reads it.
     */
    private static volatile boolean sDebug;

    public static void init(Application application, String tag) {
        sTag = tag;
    }

    public static void release() {
        sTag = DEFAULT_TAG;
        sDebug = false;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setEnabled(boolean enabled) {
        setDebug(enabled);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void debug(String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(sTag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (sDebug) {
            Log.i(sTag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        // Written whatever the debug flag holds, so errors appear in release builds too.
        Log.e(sTag, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    /**
     * log is gated like debug and writes at debug level, not at info.
     */
    public static void log(String msg) {
        debug(msg);
    }
}
