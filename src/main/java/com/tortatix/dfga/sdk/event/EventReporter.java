package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.LoginCheckDetail;
import com.tortatix.dfga.sdk.bean.UpdateCheckResult;
import com.tortatix.dfga.sdk.event.log.ErrorLogTask;
import com.tortatix.dfga.sdk.event.log.ExceptionLogTask;
import com.tortatix.dfga.sdk.event.log.ExtendedEventTask;
import com.tortatix.dfga.sdk.event.log.NetworkEventTask;
import com.tortatix.dfga.sdk.event.report.BatchNetErrorTask;
import com.tortatix.dfga.sdk.event.report.UrlNetErrorTask;
import com.tortatix.dfga.sdk.device.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; the holder class creates it lazily and thread-safely on first use.
 */
public class EventReporter {
    private static class InstanceHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The appId argument travels on as the task's taskId.
     */
    public void reportNetErrors(Context context, int appId, String userId, int code, List<UpdateCheckResult> list) {
        new BatchNetErrorTask(context, appId, userId, code, list).start();
    }

    public void reportUrlError(Context context, int appId, String userId, String url, int code, LoginCheckDetail detail) {
        new UrlNetErrorTask(context, appId, userId, url, code, detail).start();
    }

    public void reportNetEvent(Context context, int appId, String eventKey,
                               String userId, int code, Map<String, String> hint) {
        new NetworkEventTask(context, appId, eventKey, userId, code, hint).start();
    }

    public void reportExtendedEvent(Context context, int appId, String eventKey,
                                    String userId, String message, String additionalMessage,
                                    String url, String netCode, Map<String, String> hint) {
        new ExtendedEventTask(context, appId, eventKey, userId, message, additionalMessage,
                url, netCode, hint).start();
    }

    public void reportCustomEvent(Context context, int appId, String eventKey, String message, Map<String, String> hint) {
        // Rejects empty keys up front, since DeviceEventTask would otherwise get a null event.
        if (TextUtils.isEmpty(eventKey)) throw new NullPointerException("code can't be null!!!");
        new DeviceEventTask(context, appId, eventKey, message, hint).start();
    }

    public void reportHintEvent(Context context, int appId, String eventKey, Map<String, String> hint) {
        new HintEventTask(context, appId, eventKey, hint).start();
    }

    public void reportErrorLog(Context context, String url, int netCode, String userId) {
        new ErrorLogTask(context, url, netCode, userId).start();
    }

    public void reportExceptionLog(Context context, String eventKey, int code, String msg, String method, String url) {
        new ExceptionLogTask(context, eventKey, code, msg, method, url).start();
    }

    public void reportException(Context context, String method, String appId, int exceptionCode, Exception e, Map<String, String> eventParas) {
        if (context == null) return;
        // A missing appId falls back to the one DeviceUtil resolves for this context.
        if (TextUtils.isEmpty(appId)) appId = "" + DeviceUtil.getAppId(context);
        if (eventParas == null) eventParas = new HashMap<>();
        // A caller-supplied map gets a "method" entry added to it.
        eventParas.put("method", method);
        // appId must parse as an integer or a NumberFormatException is thrown; e must not be null.
        reportCustomEvent(context, Integer.parseInt(appId), String.valueOf(exceptionCode), e.toString(), eventParas);
    }
}
