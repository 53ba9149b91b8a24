/*
 * Builds a custom event as a single JSON upload that pairs device details with event details,
 * instead of storing it through EventStore. EventTask builds the Event in the background and calls
 * send. send joins the two JSON objects under "device" and "event" keys, cleans the text and hands
 * it to UploadManager. Type, hint and network type are all null, so those Event fields stay unset;
 * the hints map travels inside the event JSON instead.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.event.task.EventTask;
import com.tortatix.dfga.sdk.device.DeviceUtil;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.upload.UploadManager;
import com.tortatix.dfga.sdk.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public final class DeviceEventTask extends EventTask {
    private String message;
    private Map<String, String> hints;

    public DeviceEventTask(Context context, int taskId, String eventKey,
                           String message, Map<String, String> hints) {
        super(context, taskId, eventKey);
        this.message = message;
        this.hints = hints;
    }

    @Override
    protected String getType() {
        return null;
    }

    @Override
    protected String getHint() {
        return null;
    }

    @Override
    protected String getNetworkType(int appId) {
        return null;
    }

    /**
     * Copies selected Event fields into a flat map. The hints are serialized first, so they end up
     * as a JSON string value rather than a nested object. The message comes from the constructor,
     * not from the Event.
     */
    private String buildEvent(Event event) {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("aid", event.getAppId());
        eventInfo.put("chn", event.getChannel());
        eventInfo.put("code", event.getEventKey());
        eventInfo.put("hint", JsonUtils.mapToJson(hints));
        eventInfo.put("msg", message);
        eventInfo.put("snid", event.getSessionId());
        eventInfo.put("tid", event.getTaskId());
        eventInfo.put("ts", event.getTimestamp());
        eventInfo.put("tvn", event.getTaskVersion());
        return JsonUtils.mapToJson(eventInfo);
    }

    /**
     * Device part of the payload. The udid is derived by CommonUtils from the application context
     * and both device ids supplied by DeviceUtil.
     */
    private String buildEventJson() {
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("dmd", CommonUtils.getDeviceModel());
        deviceInfo.put("dss", CommonUtils.getScreenSize());
        deviceInfo.put("dtp", CommonUtils.getDeviceType());
        deviceInfo.put("jb", "NULL");
        deviceInfo.put("os", CommonUtils.getOsVersion());
        deviceInfo.put("pn", appContext.getPackageName());
        deviceInfo.put("sdk", "2.2.1");
        deviceInfo.put("udid",
                CommonUtils.getUdid(appContext, DeviceUtil.getPrimaryDeviceId(appContext),
                        DeviceUtil.getSecondaryDeviceId(appContext)));
        return JsonUtils.mapToJson(deviceInfo);
    }

    /**
     * Runs on the AsyncTask's background thread, so the device lookups and the upload call happen
     * off the caller's thread.
     */
    @Override
    protected void send(Event event) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"device\":").append(buildEventJson());
        builder.append(",\"event\":").append(buildEvent(event));
        builder.append("}");
        UploadManager.getInstance().uploadByType(appContext,
                JsonUtils.cleanJson(builder.toString()));
    }
}
