/*
 * Static helpers that supply the session id, the clock, Build fields, the screen size and the
 * phone ids used in the device record.
 */
package com.tortatix.dfga.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.core.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

	public static String getSessionId(Context context) {
		return SessionManager.getInstance().getSessionId();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Locale.US keeps digits and month names independent of the device language. A new formatter
	 * on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
	 */
	public static String formatCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * The phone's device id, or "NULL" when the app may not read it.
	 */
	public static String getDeviceId(Context context) {
		try {
			String deviceId = DeviceUtils.getDeviceId(context);
			// A null id is also turned into "NULL".
			return deviceId == null ? "NULL" : deviceId;
		} catch (SecurityException e) {
			return "NULL";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Width*height of the screen in pixels.
	 */
	public static String getScreenSize() {
		// Resources.getSystem gives the system display metrics without needing an activity,
		// producing a value such as "1080*2340".
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static String getDeviceType() {
		return Build.MANUFACTURER;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getUdid(Context context, String primaryId, String secondaryId) {
		return DeviceUtils.getDfgaUdid(context, primaryId, secondaryId);
	}
}
