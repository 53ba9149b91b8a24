/*
 * Sends events either through the stored-event uploader chain or directly to a log host. The chain
 * is built once, with the rc uploader at its head, and each dispatch walks it until one uploader
 * claims the type. The direct senders pick a random log host and try once more on the host from
 * selectLogHost when the first post fails. scheduleUpload arms one-shot alarms that start
 * UploadEventService with a given action one interval later.
 */
package com.tortatix.dfga.sdk.upload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.device.DeviceInfoProvider;
import com.tortatix.dfga.sdk.net.ApiRequests;
import com.tortatix.dfga.sdk.net.HostConfig;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.Collections;

public class UploadManager {
    private static final long UPLOAD_INTERVAL_MS = 60 * 1000;

    private EventUploader uploaders;

    private UploadManager() {
        // Dispatch order is rc, then net, then combined; types that none of them claims reach the
        // base class and are only logged.
        uploaders = new RcUploader(new NetUploader(new CombinedUploader(null)));
    }

    /**
     * The holder class is initialized on first call, so the single instance is created lazily and
     * the JVM runs its creation once.
     */
    public static UploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }

    private boolean sendEvent(Context context, DeviceInfo deviceInfo, Event event, String url) {
        OpsResult result = ApiRequests.postEvents(context, url, deviceInfo, Collections.singletonList(event), false);
        return result != null && result.getResult() == 0;
    }

    private boolean sendRecord(Context context, String url, String data) {
        OpsResult result = ApiRequests.postRawEvent(context, url, data);
        return result != null && result.getResult() == 0;
    }

    public void uploadAll(Context context) {
        uploaders.dispatch(context, "1");
        uploaders.dispatch(context, "2");
        // Type 4 is not dispatched separately because the uploader for type 3 also sends type 4
        // events.
        uploaders.dispatch(context, "3");
    }

    public void reportEvent(Context context, Event event) {
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);
        // If the retry also fails, the event is dropped and only the result is logged.
        String selected = HostConfig.randomLogHost();
        boolean result = sendEvent(context, deviceInfo, event, HostConfig.rcwarnUrl(selected));
        if (!result) {
            selected = HostConfig.selectLogHost(selected);
            result = sendEvent(context, deviceInfo, event, HostConfig.rcwarnUrl(selected));
        }
        Logger.debug("result = " + result);
    }

    public void uploadByType(Context context, String data) {
        String selected = HostConfig.randomLogHost();
        // The data string is posted as is and, like reportEvent, gets one retry on another host.
        boolean result = sendRecord(context, HostConfig.sdklogUrl(selected), data);
        if (!result) {
            selected = HostConfig.selectLogHost(selected);
            result = sendRecord(context, HostConfig.sdklogUrl(selected), data);
        }
        Logger.debug("result = " + result);
    }

    /**
     * true dispatches the client log (type 1); false the monitor logs (types 2, 3 and 4).
     */
    public void uploadWithFlag(Context ctx, boolean clientLog) {
        if (clientLog) {
            uploaders.dispatch(ctx, "1");
        } else {
            uploaders.dispatch(ctx, "2");
            uploaders.dispatch(ctx, "3");
        }
    }

    /**
     * Schedules the client and the monitor upload one interval from now.
     */
    public void scheduleUpload(Context context) {
        scheduleUpload(context, UploadEventService.ACTION_CLIENT_LOG_UPLOAD);
        scheduleUpload(context, UploadEventService.ACTION_MONITOR_LOG_UPLOAD);
    }

    /**
     * Starts UploadEventService with the action one interval from now.
     */
    public void scheduleUpload(Context context, String action) {
        Intent intent = new Intent(context, UploadEventService.class).setAction(action);
        // Using the action's hash as the request code keeps one pending intent per action, so
        // rescheduling the same action replaces its earlier alarm rather than adding another.
        PendingIntent pending = PendingIntent.getService(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot but does not wake the device, so the alarm can
        // fire later than one minute while the device sleeps.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPLOAD_INTERVAL_MS, pending);
        Logger.debug("schedule upload: " + action);
    }
}
