/*
 * Lists the two region values a game can use: GLOBAL and TW.
 */
package com.tortatix.gateway.gwsdk_library.common;

/**
 * 游戏区域，决定支付后台地址
 */
public enum RegionType {
    GLOBAL,
    TW
}
