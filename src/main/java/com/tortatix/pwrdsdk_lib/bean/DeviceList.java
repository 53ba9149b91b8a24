/*
 * Holder for a list of DeviceBean. Nothing in this class writes devices, so getDevices returns
 * null unless the field is set by reflection.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * 账号登录过的设备列表
 */
public class DeviceList {
    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }
}
