/*
 * Base for DfgaApi implementations. Every method is an empty hook except two: initAppInfo, which
 * stores the application context, and getDeviceInfo, which returns null. Subclasses call these
 * hooks first and add their own work. The two verify helpers only log calls whose arguments look
 * unusable. They never throw and never stop the call, so the subclass decides what to drop.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/*
 * 接口实现的基类：各方法为子类先调用的钩子
 * */

abstract class DfgaApiBase implements DfgaApi {
    /**
     * Set by initAppInfo; the stores and managers are initialised with it.
     */
    protected Context appContext;

    @Override
    public void checkLogin(Context context, int taskId, String sn, String deviceId, int type) {
    }

    @Override
    public void checkUpdate(Context context, int taskId, String deviceId, int type) {
    }

    @Override
    public void dispose(Context context) {
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String deviceId) {
    }

    @Override
    public void gameLoginError(Context context, int taskId, String deviceId, String ec, String msg) {
    }

    @Override
    public void gameUpdateCorrect(Context context, int taskId, String sn) {
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String sn, String ec, String msg) {
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // Returns null rather than an empty map, so callers of an implementation that does not
        // override this must check for null.
        return null;
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // Keeps the application context, so holding it does not keep an activity alive. A null
        // context throws NullPointerException here.
        appContext = context.getApplicationContext();
    }

    @Override
    public void setAfId(Context context, String afId) {
    }

    @Override
    public void setGooglePlayAdId(Context context, String adId) {
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kvs) {
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String sn, String msg, int duration, Map<String, String> kvs) {
    }

    @Override
    public void uploadNetError(Context context, int taskId, String sn, String msg, String ec, String lng, String level, Map<String, String> kvs) {
    }

    /**
     * Logs a call whose arguments the implementation is about to drop.
     */
    protected void verifyCorrectCall(Context context, int taskId, String target, String method, int errorNo) {
        // Three cases count as invalid: a null context, a taskId below 1, or an empty or null
        // target. For example, taskId 0 with target "abc" logs "taskId = 0, target = abc" under
        // the method name and errorNo.
        if (context == null || taskId < 1 || TextUtils.isEmpty(target)) {
            Logger.error("DfgaSDK %s(%d) invalid call: taskId = %d, target = %s", method, errorNo, taskId, target);
        }
    }

    protected void verifyErrorCall(Context context, int taskId, String target, String errorCode, String errorMsg, String method, int errorNo) {
        verifyCorrectCall(context, taskId, target, method, errorNo);
        // Error reports also need a code or a message. When both are empty, a second line is
        // logged, so one call can log twice.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
            Logger.error("DfgaSDK %s(%d) reported without error code or message", method, errorNo);
        }
    }
}
