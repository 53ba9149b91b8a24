/*
 * Builds and caches one DeviceInfo record from the saved ids, Build fields, screen, locale,
 * carrier and network state. init always rebuilds it, while getDeviceInfo builds it only when
 * nothing is cached, so a process that never ran init still gets a record on first request. Values
 * such as the device time and network type are snapshots from when the record was built.
 */
package com.tortatix.dfga.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brimemex.framework.base.device.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.util.CommonUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The device record sent with the uploads, built at initAppInfo.
 */
public class DeviceInfoProvider {
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    private DeviceInfo deviceInfo;

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, AccessType accessType) {
        deviceInfo = build(context);
    }

    /**
     * Synchronized with init, so two threads never build the record at the same time.
     */
    public synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            deviceInfo = build(context);
        }
        return deviceInfo;
    }

    /**
     * The record under its JSON keys ("udid", "ndid", ...).
     */
    public HashMap<String, String> getDeviceInfoMap(Context context) {
        // Serialising through the @Expose-only Gson and parsing back gives a fresh map on each
        // call, keyed by the JSON names rather than the Java field names.
        return JsonUtils.GSON.fromJson(JsonUtils.toJson(getDeviceInfo(context)),
                new TypeToken<HashMap<String, String>>() {}.getType());
    }

    private static DeviceInfo build(Context context) {
        // Both ids come from preferences written by DeviceUtil, so they are null until a config or
        // a setter has supplied them.
        String adId = DeviceUtil.getPrimaryDeviceId(context);
        String afId = DeviceUtil.getSecondaryDeviceId(context);
        DeviceInfo info = new DeviceInfo()
                .setUniqueDeviceId(CommonUtils.getUdid(context, adId, afId))
                .setDeviceId(CommonUtils.getDeviceId(context))
                .setNewDeviceId(DeviceUtils.getDeviceUUID(context))
                .setAndroidId(DeviceUtils.getAndroidId(context))
                .setDeviceType(CommonUtils.getDeviceType())
                .setDeviceModel(CommonUtils.getDeviceModel())
                .setDeviceSys(CommonUtils.getOsVersion())
                .setDeviceName(Build.DEVICE)
                .setResolution(CommonUtils.getScreenSize())
                .setLanguage(Locale.getDefault().toString())
                .setPackageName(context.getPackageName())
                .setDeviceTime(String.valueOf(CommonUtils.currentTime()))
                .setOsType("2")
                .setSdkVersion("2.2.1");
        // A missing id is not set, which leaves whatever DeviceInfo holds by default.
        if (adId != null) {
            info.setAdId(adId);
        }
        if (afId != null) {
            info.setAfid(afId);
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService may return null, and the carrier is then left unset.
        if (telephony != null) {
            info.setDeviceCarrier(telephony.getNetworkOperatorName());
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, net stays unset.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network != null) {
            info.setNet(network.getTypeName());
        }
        return info;
    }
}
