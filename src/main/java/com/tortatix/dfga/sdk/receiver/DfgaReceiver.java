/*
 * Turns package install and removal broadcasts into analytics events. onReceive maps the broadcast
 * action to an event name, ignoring every other action, and uploadEvent strips the URI prefix from
 * the package data, skips the host app's own package, and hands the package name and a device id
 * to DfgaPlatform under the task id read from DeviceUtil.
 */
package com.tortatix.dfga.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.device.DeviceUtil;
import com.tortatix.dfga.sdk.util.CommonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DfgaReceiver extends BroadcastReceiver {
	private static final String TAG = DfgaReceiver.class.getSimpleName();



    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "DfgaReceiver------------onReceive");
        // Reported under the task of the last initAppInfo.
        int taskId = DeviceUtil.getTaskId(context);
        String action = intent.getAction();
        String eventName;
        // For these broadcasts the data is a package URI such as "package:com.example.game", which
        // uploadEvent trims; a null value is only logged there.
        String packageName = intent.getDataString();
        if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)) {
            eventName = "appIns";
        } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)) {
            eventName = "appUnins";
        } else {
            // Any other action, including a null one, ends here without an upload;
            // TextUtils.equals accepts null on either side.
            return;
        }
        uploadEvent(context,taskId,eventName,packageName);
    }

    /**
     * 上传数据 安装 卸载
     * @param context
     * @param taskId
     * @param eventName
     * @param packageName
     */
    private void uploadEvent(Context context, int taskId, String eventName, String packageName) {
        // The minute-precision time only goes into the debug log below and is not part of the
        // uploaded event.
        String time = CommonUtils.formatCurrentTime("yyyy-MM-dd HH:mm");
        Logger.debug(TAG, "-----" + time + "-----" + eventName + "-----" + packageName);
        Map<String, String> customEventMap = new HashMap<>();
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.startsWith("package:")) {
                // For example "package:com.example.game" becomes "com.example.game", the form
                // compared with getPackageName below.
                packageName = packageName.replace("package:","");
            }
            // Installs and removals of the host app itself are dropped, so the receiver never
            // reports its own package.
            if(packageName.equals(context.getPackageName())){
                return;
            }
            customEventMap.put("app",packageName);
            customEventMap.put("did", CommonUtils.getDeviceId(context));
            DfgaPlatform.getInstance().uploadEvent(context, taskId, eventName, customEventMap);
        } else {
            Logger.error(TAG, eventName + " packageName is null!!!!");
        }
    }
}
