/*
 * Stores the last config's app id and task id, each task's channel and version, the two device ids
 * and the installed-app list in one private SharedPreferences file. Reads fall back to fixed
 * defaults of 0 or null. Writes use apply, so they reach disk in the background but are visible to
 * readers in the same process at once.
 */
package com.tortatix.dfga.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.bean.TaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps what the SDK was initialised with in preferences, so the receiver, the upload service and
 * exception reports can read it in a process where initAppInfo has not run.
 */
public class DeviceUtil {
    private static final String PREFS = "dfga_device";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_TASK_ID = "task_id";
    private static final String KEY_AD_ID = "ad_id";
    private static final String KEY_AF_ID = "af_id";
    private static final String KEY_INSTALLED_APPS = "installed_apps";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context, DfgaConfig config) {
        // Per-task keys embed the task id: task 7 stores its channel under "task_7_channel" and
        // its version under "task_7_version". Several tasks can therefore coexist, while app_id
        // and task_id hold only the latest values.
        SharedPreferences.Editor editor = prefs(context).edit()
                .putInt(KEY_APP_ID, config.appId)
                .putInt(KEY_TASK_ID, config.taskId)
                .putInt("task_" + config.taskId + "_channel", config.channelId)
                .putString("task_" + config.taskId + "_version", config.taskVersion);
        // Ids given in the config replace saved ones; missing ones keep what setAfId/setGooglePlayAdId saved.
        if (!TextUtils.isEmpty(config.adId)) {
            editor.putString(KEY_AD_ID, config.adId);
        }
        if (!TextUtils.isEmpty(config.afId)) {
            editor.putString(KEY_AF_ID, config.afId);
        }
        editor.apply();
    }

    public static void saveAfId(Context context, String afId) {
        prefs(context).edit().putString(KEY_AF_ID, afId).apply();
    }

    public static void saveAdId(Context context, String adId) {
        prefs(context).edit().putString(KEY_AD_ID, adId).apply();
    }

    public static String getAppKey(Context context) {
        // Always the fixed key, whatever the context; getAppId reads under it.
        return KEY_APP_ID;
    }

    public static int getAppId(Context context) {
        return getAppId(context, getAppKey(context));
    }

    public static int getAppId(Context context, String appKey) {
        // 0 when nothing was saved under the key.
        return prefs(context).getInt(appKey, 0);
    }

    /**
     * The task id of the last initAppInfo, 0 before any.
     */
    public static int getTaskId(Context context) {
        return prefs(context).getInt(KEY_TASK_ID, 0);
    }

    /**
     * The advertising id, which outranks the AppsFlyer id as the device's udid.
     */
    public static String getPrimaryDeviceId(Context context) {
        return prefs(context).getString(KEY_AD_ID, null);
    }

    public static String getSecondaryDeviceId(Context context) {
        return prefs(context).getString(KEY_AF_ID, null);
    }

    /**
     * For a task that was never saved, the channel is 0 and the version is null. The app id is the
     * latest one saved, not one kept per task.
     */
    public static TaskInfo getTaskInfo(Context context, int taskId) {
        SharedPreferences prefs = prefs(context);
        return new TaskInfo(taskId, getAppId(context),
                prefs.getInt("task_" + taskId + "_channel", 0),
                prefs.getString("task_" + taskId + "_version", null));
    }

    public static void saveInstalledApps(Context context, List<String> apps) {
        // Entries are joined with commas, so [a, b] becomes "a,b".
        prefs(context).edit().putString(KEY_INSTALLED_APPS, TextUtils.join(",", apps)).apply();
    }

    public static List<String> getSavedInstalledApps(Context context) {
        String saved = prefs(context).getString(KEY_INSTALLED_APPS, "");
        // An empty or missing value gives an empty list rather than [""]. The result is a new,
        // mutable list either way.
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }
}
