package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.device.DeviceUtil;

public class UploadConfig {

    /**
     * The task that install and removal events are reported under: the task id of the last
     * initAppInfo, 0 (not reported) before any.
     */
    public static int getInteractionType(Context context) {
        return DeviceUtil.getTaskId(context);
    }
}
