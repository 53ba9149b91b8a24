/*
 * Names the four log upload modes: client, monitor, both, or either.
 */
package com.tortatix.dfga.sdk.service;

public enum  LogUploadType {
        /**
         * 日志上传类型
         */
        CLIENT_AND_MONITOR,
        CLIENT,
        MONITOR,
        CLIENT_OR_MONITOR;
    }
