/*
 * Single entry point that turns each kind of report into an EventTask subclass and starts it, so
 * reports are built and sent on an AsyncTask. Network-check results go to the NetStatusTask
 * subclasses and custom events to DeviceEventTask. Hint-only events go to HintEventTask, and logs
 * go to the log task classes. The reporter keeps no state beyond its lazily created singleton.
 */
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

public class EventReporter {
    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class loading ensures a
     * single instance without locking.
     */
    private static class InstanceHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * errorCode selects the event key in NetStatusTask. LoginChecker.RESULT_OK gives NetCorrect,
     * which is only stored; any other code gives NetError, which is stored and uploaded.
     */
    public void reportNetErrors(Context context, int taskId, String userId, int errorCode, List<UpdateCheckResult> records) {
        new BatchNetErrorTask(context, taskId, userId, errorCode, records).start();
    }

    public void reportUrlError(Context context, int taskId, String userId, String url, int errorCode, LoginCheckDetail detail) {
        new UrlNetErrorTask(context, taskId, userId, url, errorCode, detail).start();
    }

    public void reportNetEvent(Context context, int taskId, String url,
                               String message, int duration, Map<String, String> hints) {
        new NetworkEventTask(context, taskId, url, message, duration, hints).start();
    }

    public void reportExtendedEvent(Context context, int taskId, String eventKey,
                                    String url, String message, String errorCode,
                                    String library, String level, Map<String, String> hints) {
        new ExtendedEventTask(context, taskId, eventKey, url, message, errorCode,
                library, level, hints).start();
    }

    public void reportCustomEvent(Context context, int taskId, String eventKey, String message, Map<String, String> hints) {
        // An empty key is rejected here because EventTask would otherwise skip building the event
        // and pass null to send.
        if (TextUtils.isEmpty(eventKey)) throw new NullPointerException("code can't be null!!!");
        new DeviceEventTask(context, taskId, eventKey, message, hints).start();
    }

    public void reportHintEvent(Context context, int taskId, String eventKey, Map<String, String> hints) {
        new HintEventTask(context, taskId, eventKey, hints).start();
    }

    public void reportErrorLog(Context context, String logType, int taskId, String target) {
        new ErrorLogTask(context, logType, taskId, target).start();
    }

    public void reportExceptionLog(Context context, String logType, int taskId, String target, String errorCode, String errorMsg) {
        new ExceptionLogTask(context, logType, taskId, target, errorCode, errorMsg).start();
    }

    /**
     * Wraps an exception as a custom event. The exception code becomes the key, e.toString() the
     * message, and the method name is added to eventParas, changing a caller's map in place. A
     * missing appId falls back to DeviceUtil.getAppId, and the parsed appId is used as the task
     * id. For example, appId "12" with code 500 gives taskId 12 and key "500".
     */
    public void reportException(Context context, String method, String appId, int exceptionCode, Exception e, Map<String, String> eventParas) {
        if (context == null) return;
        if (TextUtils.isEmpty(appId)) appId = "" + DeviceUtil.getAppId(context);
        if (eventParas == null) eventParas = new HashMap<>();
        eventParas.put("method", method);
        reportCustomEvent(context, Integer.parseInt(appId), String.valueOf(exceptionCode), e.toString(), eventParas);
    }
}
