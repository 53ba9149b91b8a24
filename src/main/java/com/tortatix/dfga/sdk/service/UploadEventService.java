/*
 * Runs queued upload requests one at a time on the IntentService worker thread. onHandleIntent
 * records each distinct action, sets the static first-start flag from the intent type, and sends
 * client, monitor or combined uploads to UploadManager. When the queue is done and the service is
 * destroyed, onDestroy either schedules one general upload, if the last handled intent was a first
 * start, or reschedules each recorded action. The flag outlives service instances; the action list
 * belongs to one instance.
 */
package com.tortatix.dfga.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.upload.UploadManager;
import com.tortatix.dfga.sdk.util.CommonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadEventService extends IntentService {
    private static final String TAG = "Dfga_Service";

    /**
     * 上传上来区分标志
     */
    public static final String ACTION_CLIENT_OR_MONITOR_LOG_UPLOAD = "ClientOrMonitorLogUploadEventAction";

    public static final String ACTION_CLIENT_LOG_UPLOAD = "ClientLogUploadEventAction";

    public static final String ACTION_MONITOR_LOG_UPLOAD = "MonitorLogUploadEventAction";

    public static final String ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD = "ClientAndMonitorLogUploadEventAction";

    /**
     * Intent type that marks a request as a first start; any other type, including null, clears
     * the flag in onHandleIntent.
     */
    public static final String FLAG_FIRST_START = "firstStart";

    /**
     * Static so it carries across service instances: true at process start, overwritten by every
     * intent with a non-empty action, and set false once onDestroy has scheduled the general
     * upload.
     */
    private static boolean isFirstStart = true;

    /**
     * Distinct actions handled by this instance, in first-seen order, which onDestroy replays for
     * rescheduling.
     */
    private List<String> actions = new ArrayList<>();

    /**
     * The system creates the service through this no-argument constructor; the name labels the
     * worker thread.
     */
    public UploadEventService() {
        super("uploadService");
    }

    public UploadEventService(String name) {
        super(name);
        Logger.debug(TAG, "upload service create: " + name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error(TAG, "upload service onCreate, currentTime = " + CommonUtils.currentTime() + ", isFirstStart = " + isFirstStart);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "upload completed. Service onDestroy, currentTime = " + CommonUtils.currentTime() + ", isFirstStart = " + isFirstStart);
        // Only the type of the last handled intent decides this branch, because each intent
        // overwrites the flag.
        if (isFirstStart) {
            UploadManager.getInstance().scheduleUpload(this);
            isFirstStart = false;
        } else {
            Logger.debug("upload service actions = " + Arrays.toString(actions.toArray()));
            for (String action : actions) {
                UploadManager.getInstance().scheduleUpload(this, action);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        Logger.error("upload service: " + action + ", type = " + type);
        Logger.debug("upload service, currentTime = " + CommonUtils.currentTime());

        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Duplicates are skipped so an action that arrives several times is rescheduled once.
        if (!actions.contains(action)) {
            actions.add(action);
        }
        // Set before the upload runs, so a failing upload still leaves the flag as this intent
        // asked.
        isFirstStart = FLAG_FIRST_START.equals(type);

        try {
            // true selects client logs and false monitor logs; an action with no case uploads
            // nothing here but stays recorded above for onDestroy.
            switch (action) {
                case ACTION_CLIENT_LOG_UPLOAD:
                    UploadManager.getInstance().uploadWithFlag(this, true);
                    break;
                case ACTION_MONITOR_LOG_UPLOAD:
                    UploadManager.getInstance().uploadWithFlag(this, false);
                    break;
                case ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD:
                    UploadManager.getInstance().uploadAll(this);
                    break;
            }
        } catch (Exception e) {
            // The failure is logged and swallowed so the worker goes on with the next queued
            // intent and onDestroy still reschedules.
            e.printStackTrace();
            Logger.error(TAG, "DfgaSDK uploadClientAndMonitorEvents error: " + e.getMessage());
        }
    }
}
