/*
 * Implements each SDK call by first calling into the base class, then silently dropping the call
 * when its context, task id or key argument is invalid, and otherwise handing the data to a
 * singleton reporter or a checker. Login and update checks run through checker objects whose
 * callbacks pass their results on to EventReporter. initAppInfo brings up the session, event
 * store, device, config, access and device-info singletons in turn, then starts the background
 * upload service. DfgaPlatform holds an instance behind a proxy and catches whatever these methods
 * throw.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tortatix.dfga.sdk.config.AccessManager;
import com.tortatix.dfga.sdk.bean.LoginCheckDetail;
import com.tortatix.dfga.sdk.bean.UpdateCheckResult;
import com.tortatix.dfga.sdk.device.ConfigManager;
import com.tortatix.dfga.sdk.device.DeviceInfoProvider;
import com.tortatix.dfga.sdk.device.DeviceUtil;
import com.tortatix.dfga.sdk.core.SessionManager;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.netcheck.checker.LoginChecker;
import com.tortatix.dfga.sdk.netcheck.checker.UpdateChecker;
import com.tortatix.dfga.sdk.event.EventReporter;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 默认的接口实现
 * */

final class DefaultDfgaApi extends DfgaApiBase {
    /**
     * Writes at info level under a fixed tag with a marker prefix through android Log directly,
     * without going through Logger's debug flag.
     */
    private void logWarning(String msg) {
        String TAG = "DfgaPlatform";
        Log.i(TAG, "====wmwarning====>" + msg);
    }

    @Override
    public void checkLogin(Context context, int taskId, String sn, String deviceId, int type) {
        // The base call runs before validation, so it sees even calls that are then dropped.
        super.checkLogin(context, taskId, sn, deviceId, type);

        // A missing context, a task id below 1 or an empty serial ends the call with nothing
        // reported; deviceId is not checked.
        if (context == null || taskId < 1 || TextUtils.isEmpty(sn)) {
            return;
        }

        LoginChecker checker = new LoginChecker(context);
        checker.check(taskId, sn, deviceId, new LoginChecker.LoginCheckCallback() {
            @Override
            public void onResult(Context context, String taskId, String sn, String deviceId, int type, LoginCheckDetail detail) {
                // The callback hands the task id back as a string, so it is parsed into an int
                // before reporting; the callback's own context and type parameters shadow this
                // method's arguments.
                EventReporter.getInstance().reportUrlError(context, Integer.parseInt(taskId), deviceId, sn, type, detail);
            }
        });
    }

    @Override
    public void checkUpdate(Context context, int taskId, String deviceId, int type) {
        super.checkUpdate(context, taskId, deviceId, type);

        if (context == null || taskId < 1) {
            return;
        }

        UpdateChecker checker = new UpdateChecker(context);
        checker.check(taskId, deviceId, new UpdateChecker.UpdateCheckCallback() {
            @Override
            public void onResult(Context context, int taskId, String deviceId, int type, List<UpdateCheckResult> results) {
                // All results of one update check are passed on in a single call.
                EventReporter.getInstance().reportNetErrors(context, taskId, deviceId, type, results);
            }
        });
    }

    @Override
    public void dispose(Context context) {
        super.dispose(context);
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String deviceId) {
        // Code 1004 matches the one DfgaPlatform reports if this call throws.
        super.verifyCorrectCall(context, taskId, deviceId, "gameLoginCorrect", 1004);

        if (context == null || taskId < 1) {
            return;
        }

        // Success goes through reportErrorLog with the "login" tag, while failure below uses
        // reportExceptionLog with the same tag.
        EventReporter.getInstance().reportErrorLog(context, "login", taskId, deviceId);
        logWarning("game login success");
    }

    @Override
    public void gameLoginError(Context context, int taskId, String deviceId, String errorCode, String errorMsg) {
        super.verifyErrorCall(context, taskId, deviceId, errorCode, errorMsg, "gameLoginError", 1005);

        if (context == null || taskId < 1) {
            return;
        }

        EventReporter.getInstance().reportExceptionLog(context, "login", taskId, deviceId, errorCode, errorMsg);
        logWarning("game login fail");
    }

    @Override
    public void gameUpdateCorrect(Context context, int taskId, String url) {
        // The url fills the slot that the login calls use for a device id.
        super.verifyCorrectCall(context, taskId, url, "gameUpdateCorrect", 1013);

        if (context == null || taskId < 1) {
            return;
        }

        // Both update outcomes share the "mxsupdate" tag, as both login outcomes share "login".
        EventReporter.getInstance().reportErrorLog(context, "mxsupdate", taskId, url);
        logWarning("resource update success");
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String url, String errorCode, String errorMsg) {
        super.verifyErrorCall(context, taskId, url, errorCode, errorMsg, "gameUpdateError", 1014);

        if (context == null || taskId < 1) {
            return;
        }

        EventReporter.getInstance().reportExceptionLog(context, "mxsupdate", taskId, url, errorCode, errorMsg);
        logWarning("resource update fail");
    }


    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        super.getDeviceInfo(context);

        if (context == null) {
            // An empty map instead of null lets callers read keys without a null check, as
            // DfgaPlatform.getDeviceId does.
            return new HashMap<>();
        }

        return DeviceInfoProvider.getInstance().getDeviceInfoMap(context);
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        super.initAppInfo(context, config);

        // An incomplete config is ignored without any error: taskId must be at least 1 and appId
        // non-zero, so a negative appId passes; with the Builder's default of 0 for both, each
        // must be set explicitly.
        if (config == null || config.taskId < 1 || config.appId == 0) {
            return;
        }

        Logger.setDebugMode(config.debugMode);
        // The managers below are given the inherited appContext rather than the context argument.
        SessionManager.getInstance().init(appContext);
        // 初始化数据库
        EventStore.getInstance().init(appContext, config.dbSize);
        DeviceUtil.init(appContext, config);
        ConfigManager.getInstance().init(appContext, config);
        AccessManager.getInstance().init(appContext, config.taskId, config.accessType);
        DeviceInfoProvider.getInstance().init(appContext, config.accessType);
        // 启动后台上传服务
        appContext.startService(new Intent(appContext, UploadEventService.class)
                .setAction(UploadEventService.ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD)
                .setType(UploadEventService.FLAG_FIRST_START));

        // 打日志
        Logger.log("DfgaSDK initAppInfo: taskId = %d, appId = %d, channelId = %d, taskVersion = %s, AccessType = %s",
                config.taskId, config.appId, config.channelId, config.taskVersion, String.valueOf(config.accessType));
    }


    @Override
    @Deprecated
    public void setAfId(Context context, String afId) {
        super.setAfId(context, afId);

        if (context == null) {
            return;
        }

        // afId is saved without any check on its value.
        DeviceUtil.saveAfId(context, afId);
    }

    @Override
    @Deprecated
    public void setGooglePlayAdId(Context context, String adId) {
        super.setGooglePlayAdId(context, adId);

        if (context == null) {
            return;
        }

        DeviceUtil.saveAdId(context, adId);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kvs) {
        super.uploadEvent(context, taskId, k, kvs);

        // A null or empty event key drops the call; a null kvs map is passed on unchanged.
        if (context == null || taskId < 1 || TextUtils.isEmpty(k)) {
            return;
        }

        EventReporter.getInstance().reportHintEvent(context, taskId, k, kvs);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String sn, String msg, int duration, Map<String, String> kvs) {
        super.uploadNetCorrect(context, taskId, sn, msg, duration, kvs);

        // Unlike checkLogin, sn is not checked here, so an empty url is still reported.
        if (context == null || taskId < 1) {
            return;
        }

        EventReporter.getInstance().reportNetEvent(context, taskId, sn, msg, duration, kvs);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String sn, String msg, String ec, String lng, String level, Map<String, String> kvs) {
        super.uploadNetError(context, taskId, sn, msg, ec, lng, level, kvs);

        if (context == null || taskId < 1) {
            return;
        }

        // Net errors are reported under the fixed event name "NetError", with msg, ec, lng and
        // level passed through as given.
        EventReporter.getInstance().reportExtendedEvent(context, taskId, "NetError", sn, msg, ec, lng, level, kvs);
    }

}
