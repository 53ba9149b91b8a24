/*
 * Holds two string settings, an app id and a dev key, that Gson fills from the JSON keys
 * appleAppId and devKey; either one stays null when its key is absent.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获取Appsflyer所需参数
 */


public class AppsflyerConfigBean{
    @Expose
    @SerializedName("appleAppId")
    private String appleAppId;
    @Expose
    @SerializedName("devKey")
    private String devKey;

    public String getAppleAppId() {
        return appleAppId;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setAppleAppId(String appleAppId) {
        this.appleAppId = appleAppId;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    /**
     * toString lists devKey before appleAppId, the reverse of field order.
     */
    @Override
    public String toString() {
        return "AppsflyerConfigBean{" +
                "devKey='" + devKey + '\'' +
                ", appleAppId='" + appleAppId + '\'' +
                '}';
    }
}
