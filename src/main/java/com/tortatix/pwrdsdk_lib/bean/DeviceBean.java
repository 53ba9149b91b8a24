/*
 * Describes one device record read by Gson: an ndid, a name, a last login time and two integer
 * codes. Its natural order comes from compareTo, which puts a larger isSelf value first and, among
 * equal isSelf values, a larger lastLoginTime first. Sorting a list with Collections.sort, or
 * keeping the records in a sorted collection, therefore yields that order.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceBean implements Comparable<DeviceBean> {
    @Expose
    @SerializedName("ndid")
    private String ndid;
    @Expose
    @SerializedName("deviceName")
    private String deviceName;
    @Expose
    @SerializedName("lastLoginTime")
    private int lastLoginTime;
    @Expose
    @SerializedName("osType")
    private int osType;
    @Expose
    @SerializedName("isSelf")
    private int isSelf;

    /**
     * Compares with relational tests rather than subtraction, so large int values can't overflow.
     * Example: isSelf 1 against 0 gives -1, which places this device first; with equal isSelf
     * values, lastLoginTime 200 against 100 also gives -1. Two records that are equal in both
     * fields return 0. ndid and name play no part, so two different devices can compare as equal.
     */
    @Override
    public int compareTo(DeviceBean deviceBean) {
        int result = 0;
        if (getIsSelf() < deviceBean.getIsSelf()) {
            result = 1;
        } else if (getIsSelf() == deviceBean.getIsSelf()) {
            result = 0;
        } else {
            result = -1;
        }
        if (result == 0) {
            if (getLastLoginTime() < deviceBean.getLastLoginTime()) {
                result = 1;
            } else if (getLastLoginTime() == deviceBean.getLastLoginTime()) {
                result = 0;
            } else {
                result = -1;
            }
        }
        return result;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public String getNdid() {
        return ndid;
    }

    public int getOsType() {
        return osType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "ndid='" + ndid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", osType='" + osType + '\'' +
                ", isSelf=" + isSelf +
                '}';
    }

}
