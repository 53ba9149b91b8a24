package com.tortatix.dfga.sdk.util;

import android.util.Log;

import java.util.Arrays;

/**
 * SDK log. A message with format arguments is formatted; without a '%' in it, the arguments are
 * appended, so a (tag, message) pair prints as "tag: message".
 */
public class Logger {
	private static final String TAG = "DfgaSDK";
	/**
	 * Volatile, so a change made by setDebugMode on one thread is seen by loggers running on other
	 * threads.
	 */
	private static volatile boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void log(String msg, Object... args) {
		debug(msg, args);
	}

	public static void debug(String msg, Object... args) {
		if (debugMode) {
			Log.d(TAG, text(msg, args));
		}
	}

	public static void info(String msg, Object... args) {
		if (debugMode) {
			Log.i(TAG, text(msg, args));
		}
	}

	/**
	 * Unlike debug and info, warn and error print whether or not debug mode is on.
	 */
	public static void warn(String msg, Object... args) {
		Log.w(TAG, text(msg, args));
	}

	public static void error(String msg, Object... args) {
		Log.e(TAG, text(msg, args));
	}

	private static String text(String msg, Object... args) {
		if (args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		if (msg != null && msg.contains("%")) {
			return String.format(msg, args);
		}
		// Example: ("tag", "message") gives "[message]", the brackets are cut, and the result is
		// "tag: message"; ("a", 1, 2) gives "a: 1, 2".
		String joined = Arrays.toString(args);
		return msg + ": " + joined.substring(1, joined.length() - 1);
	}
}
