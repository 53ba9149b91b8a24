/*
 * Gives the device ids and basic device facts. initDeviceId computes both ids together and caches
 * them in static volatile fields, and each getter computes them on first use. udid depends on the
 * advertising and AppsFlyer ids saved in BindHintPrefs at that moment.
 */
package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brimemex.framework.base.device.DeviceUtils;

/**
 * 设备标识：ndid 为设备持久ID，udid 为统计用ID（广告ID优先）
 */
public class DeviceIdUtil {
    private static final int OS_ANDROID = 2;

    private static volatile String ndid;
    private static volatile String udid;

    /**
     * Fixes both ids once the advertising id is saved, so every request of this run sends the same.
     */
    public static void initDeviceId(Context context) {
        ndid = DeviceUtils.getDeviceUUID(context);
        // If the ad id is not saved yet, an empty string is passed; calling initDeviceId again
        // later replaces both cached ids.
        udid = DeviceUtils.getDfgaUdid(context, BindHintPrefs.getAdId(context), BindHintPrefs.getAfId(context));
    }

    public static String getNdid(Context context) {
        if (ndid == null) {
            initDeviceId(context);
        }
        return ndid;
    }

    public static String getUdid(Context context) {
        if (udid == null) {
            initDeviceId(context);
        }
        return udid;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty when the package cannot be found.
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static int getOsType() {
        return OS_ANDROID;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
