/*
 * Gathers the device info sent with payment orders: the device UUID from DeviceUtils, the model
 * and Android release from Build, the app package, and the given server id and channel.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;
import android.os.Build;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;

public class GWSdkDeviceUtils {

    public static AndroidDeviceInfo getDeviceInfo(Context context, String serverId, String channel) {
        return new AndroidDeviceInfo(getDeviceId(context, serverId, channel), Build.MODEL, Build.VERSION.RELEASE,
                context.getPackageName(), serverId, channel);
    }

    /**
     * The device's persistent id, the same for every server and channel.
     */
    public static String getDeviceId(Context context, String serverId, String channel) {
        return DeviceUtils.getDeviceUUID(context);
    }
}
