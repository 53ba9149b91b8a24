/*
 * Holds the device and app details that go with an order, and turns them into one JSON object
 * whose keys come from the SerializedName annotations, such as device_id and os_version.
 */
package com.tortatix.gateway.gwsdk_library.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 安卓设备信息，随订单提交
 */
public class AndroidDeviceInfo {
    @SerializedName("device_id")
    private final String deviceId;
    @SerializedName("device_model")
    private final String deviceModel;
    @SerializedName("os_version")
    private final String osVersion;
    @SerializedName("package_name")
    private final String packageName;
    @SerializedName("server_id")
    private final String serverId;
    @SerializedName("channel")
    private final String channel;

    public AndroidDeviceInfo(String deviceId, String deviceModel, String osVersion, String packageName,
                             String serverId, String channel) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.packageName = packageName;
        this.serverId = serverId;
        this.channel = channel;
    }

    /**
     * Builds a new Gson on each call, and Gson's default settings leave out null fields, so a null
     * channel produces no channel key at all.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
