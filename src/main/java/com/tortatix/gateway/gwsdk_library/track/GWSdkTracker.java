/*
 * Reports payment steps as named events through DfgaPlatform under the fixed task id 3. init
 * stores the app id, server id and channel in static fields, and track adds them to every event as
 * gwAppId, serverId and channel. init should run before the first event, because until then events
 * carry app id 0 and null ids.
 */
package com.tortatix.gateway.gwsdk_library.track;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付埋点：各支付环节作为 Dfga 事件上报，使用游戏侧的任务（3，DfgaEventReporter 初始化的任务）
 */
public class GWSdkTracker {
    private static final int TASK_ID = 3;

    private static int appId;
    private static String serverId;
    private static String channel;

    /**
     * Only the three ids are stored here, and each later event reads them.
     */
    public static void init(Context context, int gwAppId, String gwServerId, String gwChannel, boolean isDebug) {
        appId = gwAppId;
        serverId = gwServerId;
        channel = gwChannel;
    }

    public static void start(Context context) {
        // gwStart carries only the three shared fields.
        track(context, "gwStart", new HashMap<String, String>());
    }

    /**
     * result: "1" submitted, "0" refused.
     */
    public static void trackSubmitOrder(Context context, String sku, String userId, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("sku", sku);
        params.put("uid", userId);
        params.put("result", result);
        track(context, "gwSubmitOrder", params);
    }

    /**
     * result: "1" consumed, "0" not; code is the billing response code.
     */
    public static void trackConsume(Context context, String sku, String userId, String orderId, String result, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("sku", sku);
        params.put("uid", userId);
        params.put("order", orderId);
        params.put("result", result);
        params.put("code", code);
        track(context, "gwConsume", params);
    }

    public static void trackInitialConsume(Context context, String sku, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("sku", sku);
        params.put("uid", userId);
        track(context, "gwInitialConsume", params);
    }

    private static void track(Context context, String key, Map<String, String> params) {
        // The shared fields are written into the caller's map and overwrite any gwAppId, serverId
        // or channel key the event already set.
        params.put("gwAppId", String.valueOf(appId));
        params.put("serverId", serverId);
        params.put("channel", channel);
        DfgaPlatform.getInstance().uploadEvent(context, TASK_ID, key, params);
    }
}
