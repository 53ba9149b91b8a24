package com.tortatix.dfga.sdk;

/**
 * MAIN_LAND is the Builder default, and the deprecated initAppInfo overloads map DEFAULT to
 * MAIN_LAND before building a config.
 */
public enum AccessType {
    MAIN_LAND,          // 中国大陆
    OVERSEA,            // 海外
    @Deprecated EAST_ASIA,      // 东亚, 将弃用此接入类型
    @Deprecated DEFAULT         // 默认, 将弃用此接入类型
}
