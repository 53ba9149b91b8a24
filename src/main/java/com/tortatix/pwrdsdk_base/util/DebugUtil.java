/*
 * Turns SDK debug logging on or off by forwarding the flag to Logger's single debug switch.
 */
package com.tortatix.pwrdsdk_base.util;

/**
 * 调试模式：打开时输出SDK调试日志
 */
public class DebugUtil {

    public static void setDebugMode(boolean isDebug) {
        Logger.setDebug(isDebug);
    }
}
