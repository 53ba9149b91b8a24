package com.tortatix.dfga.sdk.device;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.net.HostConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The task settings of each initAppInfo, by task id; the log domains of the config go to
 * HostConfig.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<Integer, TaskInfo> tasks = new HashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, DfgaConfig config) {
        // Initialising the same task id again replaces its entry, and other tasks are kept.
        tasks.put(config.taskId, new TaskInfo(config.taskId, config.appId, config.channelId, config.taskVersion));
        // HostConfig keeps the earlier domains when this config leaves them null.
        HostConfig.init(config);
    }

    /**
     * A task that was never initialised reads what DeviceUtil saved.
     */
    public synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        TaskInfo info = tasks.get(taskId);
        // Processes where init has not run fall back to the preferences that DeviceUtil.init
        // wrote.
        return info != null ? info : DeviceUtil.getTaskInfo(context, taskId);
    }
}
