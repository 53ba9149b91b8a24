/*
 * Serves as the public entry point: an enum singleton that forwards each interface call to a
 * DefaultDfgaApi through a reflective proxy and wraps every forwarded call in a try/catch. On
 * failure, a catch block gathers the call's arguments into a map under short keys and passes it,
 * with the method name and a numeric code, to handleException, which logs the exception and
 * reports it through EventReporter instead of letting it reach the caller. Deprecated overloads
 * log a warning and then map their old arguments onto the current methods. initAppInfo alone
 * throws on purpose, when its context is null.
 */
package com.tortatix.dfga.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tortatix.dfga.sdk.event.EventReporter;
import com.tortatix.dfga.sdk.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/*
 * 接口总入口
 * */

public enum DfgaPlatform implements DfgaApi {
    /**
     * The only instance; the constructor runs once, when the enum class is initialized.
     */
    INSTANCE;
    /**
     * Every interface method calls through this proxy rather than calling the implementation
     * directly.
     */
    private DfgaApi mDelegate;
    private static final String TAG = DfgaPlatform.class.getSimpleName();

    DfgaPlatform() {
        DefaultDfgaApi defaultDfgaApi = new DefaultDfgaApi();
        mDelegate = getDelegateInstance(defaultDfgaApi);
    }

    /**
     * Logs at error level on every call, not just the first.
     */
    private void deprecatedStatement(String methodName) {
        Log.e(TAG, "This interface{" + "DfgaPlatform#" + methodName + "} is an obsolete interface and will be deleted in subsequent versions. Please do not call!!!");
    }

    // 通过动态代理将所有接口调用转发给实际实现
    private DfgaApi getDelegateInstance(final DfgaApi source) {
        return (DfgaApi) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[]{DfgaApi.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Method.invoke wraps any exception from the implementation in
                        // InvocationTargetException; as that is a checked exception, the proxy
                        // rethrows it as UndeclaredThrowableException unless the interface method
                        // declares it, so the catch blocks below generally see a wrapper rather
                        // than the original exception.
                        return method.invoke(source, args);
                    }
                });
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Creates params when null and adds a "class" entry, so a passed map is changed in place; m
     * names the failing method and sdkErrorName is the numeric code passed on to EventReporter.
     */
    private void handleException(Context context, String m, String tid, int sdkErrorName, Exception e, Map<String, String> params) {
        e.printStackTrace();
        Logger.log(TAG, "m = " + m + ", msg = " + e.toString());

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("class", DfgaPlatform.class.getSimpleName());

        EventReporter.getInstance().reportException(context, m, tid, sdkErrorName, e, params);
    }

    @Override
    public void checkLogin(Context context, int taskId, String sn, String deviceId, int type) {
        try {
            mDelegate.checkLogin(context, taskId, sn, deviceId, type);
        } catch (Exception e) {
            // The arguments go under short keys: task id as "tid", serial as "sn", device id as
            // "u" and type as "t".
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("sn", sn);
            params.put("u", deviceId);
            params.put("t", String.valueOf(type));

            handleException(context, "checkLogin", String.valueOf(taskId), 1006, e, params);
        }
    }

    @Override
    public void checkUpdate(Context context, int taskId, String deviceId, int type) {
        try {
            mDelegate.checkUpdate(context, taskId, deviceId, type);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("u", deviceId);
            params.put("t", String.valueOf(type));

            handleException(context, "checkUpdate", String.valueOf(taskId), 1007, e, params);
        }
    }

    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();

            // dispose has no task id, so an empty tid and a map holding only the class name are
            // reported.
            handleException(context, "dispose", "", 1007, e, params);
        }
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String deviceId) {
        try {
            mDelegate.gameLoginCorrect(context, taskId, deviceId);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            // The login calls report the device id under "d", while the check calls above use "u".
            params.put("d", deviceId);

            handleException(context, "gameLoginCorrect", String.valueOf(taskId), 1004, e, params);
        }
    }

    @Deprecated
    public void gameLoginCorrect(Context context, String deviceId) {
        deprecatedStatement("gameLoginCorrect(Context, String)");
        // The old signature had no task id, so this forwards with the task id fixed at 3 through
        // the guarded overload below.
        int currentTaskId = 3;
        gameLoginCorrect(context, currentTaskId, deviceId);
    }

    @Override
    public void gameLoginError(Context context, int taskId, String deviceId, String ec, String msg) {
        try {
            mDelegate.gameLoginError(context, taskId, deviceId, ec, msg);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("d", deviceId);
            params.put("ec", ec);
            params.put("em", msg);

            handleException(context, "gameLoginError", String.valueOf(taskId), 1005, e, params);
        }
    }

    @Deprecated
    public void gameLoginError(Context context, String deviceId, String ec, String msg) {
        deprecatedStatement("gameLoginError(Context, String, String, String)");

        int currentTaskId = 3;
        gameLoginError(context, currentTaskId, deviceId, ec, msg);
    }

    @Override
    public void gameUpdateCorrect(Context context, int taskId, String sn) {
        try {
            mDelegate.gameUpdateCorrect(context, taskId, sn);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            // The sn parameter carries the url, which DefaultDfgaApi names as such, and is
            // reported under "url".
            params.put("url", sn);

            handleException(context, "gameUpdateCorrect", String.valueOf(taskId), 1013, e, params);
        }
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String sn, String ec, String msg) {
        try {
            mDelegate.gameUpdateError(context, taskId, sn, ec, msg);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("url", sn);
            params.put("ec", ec);
            params.put("em", msg);

            handleException(context, "gameUpdateError", String.valueOf(taskId), 1014, e, params);
        }
    }

    @Deprecated
    public String getDeviceId(Context context) {
        deprecatedStatement("getDeviceId(Context)");
        String deviceId = "";
        try {
            // A missing "ndid" leaves the empty string; an error is reported, and the empty string
            // is returned.
            String ndid = getDeviceInfo(context).get("ndid");
            if (ndid != null) {
                deviceId = ndid;
            }
        } catch (Exception e) {
            handleException(context, "getDeviceId", "", 2000, e, null);
        }
        return deviceId;
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // Starting with an empty map means a failure returns an empty map rather than null.
        HashMap<String, String> deviceInfo = new HashMap<>();
        try {
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            handleException(context, "getDeviceInfo", "", 2000, e, null);
        }
        return deviceInfo;
    }

    @Deprecated
    public void initAppInfo(Activity activity, int taskId, int appId, int chanelId, String clientVersion, AccessType accessType) {
        deprecatedStatement("initAppInfo(Activity, int, int, int, String, AccessType)");
        // The cast selects the Context overload; without it, overload resolution would pick this
        // Activity method again and recurse without end.
        initAppInfo((Context) activity, taskId, appId, chanelId, clientVersion, accessType);
    }

    @Deprecated
    public void initAppInfo(Activity activity, DfgaConfig config) {
        deprecatedStatement("initAppInfo(Activity, DfgaConfig)");

        // Casting to Context picks the current overload instead of calling this method again.
        initAppInfo((Context) activity, config);
    }

    @Deprecated
    public void initAppInfo(Context context, int taskId, int appId, int chanelId, String clientVersion) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String)");

        // Defaults access to MAIN_LAND, as the Builder does.
        initAppInfo(context, taskId, appId, chanelId, clientVersion, AccessType.MAIN_LAND);
    }

    @Deprecated
    public void initAppInfo(Context context, int taskId, int appId, int chanelId, String clientVersion, AccessType accessType) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String, AccessType)");

        // DEFAULT is mapped to MAIN_LAND while EAST_ASIA passes through unchanged; adId, afId,
        // dbSize and the domains keep their Builder defaults.
        initAppInfo(context, new DfgaConfig.Builder().setTaskId(taskId)
                .setAppId(appId).setChannelId(chanelId)
                .setTaskVersion(clientVersion)
                .setAccessType((accessType == AccessType.DEFAULT) ? AccessType.MAIN_LAND : accessType).builder());
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // Thrown outside the try, so a null context reaches the caller instead of being reported.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }

        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            // Any other failure is reported with code 1000 and no parameters besides the class
            // name.
            handleException(context, "initAppInfo", "", 1000, e, null);
        }
    }

    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the deprecation; the permission result is not used.
        deprecatedStatement("onRequestPermissionsResult(int, String[], int[])");
    }

    @Deprecated
    @Override
    public void setAfId(Context context, String afId) {
        // Logs the deprecation and still forwards the call.
        deprecatedStatement("setAfId(Context, String)");
        try {
            mDelegate.setAfId(context, afId);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("afid", afId);

            handleException(context, "setAfId", "", 1000, e, params);
        }
    }

    @Deprecated
    public void setDebugMode(boolean debugMode) {
        deprecatedStatement("setDebugMode(boolean)");
        // Changes Logger directly, bypassing the proxy, and without a try/catch.
        Logger.setDebugMode(debugMode);
    }

    @Deprecated
    @Override
    public void setGooglePlayAdId(Context context, String adId) {
        deprecatedStatement("setGooglePlayAdId(Context, String)");
        try {
            mDelegate.setGooglePlayAdId(context, adId);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            // The ad id is recorded under "adid" so the report shows which value was being saved.
            params.put("adid", adId);

            handleException(context, "setGooglePlayAdId", "", 1000, e, params);
        }
    }

    @Deprecated
    public void uploadEvent(Context context, int taskId, String k, HashMap kvs) {
        deprecatedStatement("uploadEvent(Context, int, String, HashMap)");

        // The cast to raw Map selects the Map<String, String> overload; without it this HashMap
        // method would be chosen again.
        uploadEvent(context, taskId, k, (Map) kvs);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kvs) {
        try {
            mDelegate.uploadEvent(context, taskId, k, kvs);
        } catch (Exception e) {
            // A copy of the caller's map gets "tid" and "k", replacing any entries with those keys.
            Map<String, String> params;
            if (kvs == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(kvs);
            }
            params.put("tid", String.valueOf(taskId));
            params.put("k", k);

            handleException(context, "uploadEvent", String.valueOf(taskId), 1001, e, params);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String sn, String msg, int duration, Map<String, String> kvs) {
        try {
            mDelegate.uploadNetCorrect(context, taskId, sn, msg, duration, kvs);
        } catch (Exception e) {
            // A copy of the caller's kvs map gets "url", "rc" and "d", replacing its own.
            Map<String, String> params;
            if (kvs == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(kvs);
            }
            params.put("tid", String.valueOf(taskId));
            params.put("url", sn);
            params.put("rc", msg);
            params.put("d", String.valueOf(duration));

            handleException(context, "uploadNetCorrect", String.valueOf(taskId), 1002, e, params);
        }
    }

    @Deprecated
    public void uploadNetCorrect(Context context, int taskId, String ignored, String sn, String msg, int duration, Map kvs) {
        deprecatedStatement("uploadNetCorrect(Context, int, String, String, String, int, Map)");

        // The third argument is discarded and the rest shift into the current signature.
        uploadNetCorrect(context, taskId, sn, msg, duration, kvs);
    }

    @Deprecated
    public void uploadNetError(Context context, int taskId, String ignored, String sn,
                               String msg, String ec, String lng, String level, Map kvs) {
        deprecatedStatement("uploadNetError(Context, int, String, String, String, String, String, String, Map)");

        // As with uploadNetCorrect, the third argument is dropped before forwarding.
        uploadNetError(context, taskId, sn, msg, ec, lng, level, kvs);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String sn,
                               String msg, String ec, String lng, String level, Map<String, String> kvs) {
        try {
            mDelegate.uploadNetError(context, taskId, sn, msg, ec, lng, level, kvs);
        } catch (Exception e) {
            // A copy of the caller's kvs map gets "url", "rc", "ec", "l" and "lv", replacing its
            // own.
            Map<String, String> params;
            if (kvs == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(kvs);
            }
            params.put("tid", String.valueOf(taskId));
            params.put("url", sn);
            params.put("rc", msg);
            params.put("ec", ec);
            params.put("l", lng);
            params.put("lv", level);

            // Code 1003 separates net errors from net successes (1002) and plain events (1001).
            handleException(context, "uploadNetError", String.valueOf(taskId), 1003, e, params);
        }
    }
}
