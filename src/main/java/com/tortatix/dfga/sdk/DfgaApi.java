/*
 * Entry points of the analytics SDK: initialisation, login and update checks with their outcomes,
 * event and network reports, device info, and disposal. DfgaApiBase gives every method a default,
 * so an implementation overrides only what it uses.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/*
 * 对外接口
 * */

public interface DfgaApi {
    void checkLogin(Context context, int taskId, String sn, String deviceId, int type);

    void checkUpdate(Context context, int taskId, String deviceId, int type);

    void dispose(Context context);

    void gameLoginCorrect(Context context, int taskId, String deviceId);

    void gameLoginError(Context context, int taskId, String deviceId, String ec, String msg);

    void gameUpdateCorrect(Context context, int taskId, String sn);

    void gameUpdateError(Context context, int taskId, String sn, String ec, String msg);

    HashMap<String, String> getDeviceInfo(Context context);

    void initAppInfo(Context context, DfgaConfig config);

    /**
     * Kept for compatibility; DfgaApiBase leaves both as no-ops.
     */
    @Deprecated
    void setAfId(Context context, String afId);

    @Deprecated
    void setGooglePlayAdId(Context context, String adId);

    void uploadEvent(Context context, int taskId, String k, Map<String, String> kvs);

    void uploadNetCorrect(Context context, int taskId, String sn, String msg, int duration, Map<String, String> kvs);

    void uploadNetError(Context context, int taskId, String sn, String msg, String ec, String lng, String level, Map<String, String> kvs);
}
