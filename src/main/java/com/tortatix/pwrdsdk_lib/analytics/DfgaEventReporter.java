/*
 * Turns game-side events into analytics calls on two back ends: the ad SDK facade (trackEvent or
 * report) and DfgaPlatform, which is reached through sendEvent and its uploadEvent call. Role
 * reports for create, login, update and logout first store the role and server IDs on SdkManager,
 * then send to both back ends. Resource stages map a state string of begin, error or success to an
 * event name, and the error state of the request, asset-update and server-list stages also calls
 * DfgaPlatform.gameUpdateError. initDfga reads the ad and AF IDs from BindHintPrefs, so they must
 * be saved before it runs.
 */
package com.tortatix.pwrdsdk_lib.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.pwrdsdk_ad.AdSdkFacade;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceIdUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Dfga 与广告 SDK 的游戏侧埋点上报封装。
 */
public class DfgaEventReporter {

    /** 初始化 Dfga 渠道与归因信息。 */
    public static void initDfga(Context activity) {
        // appId is parsed with Integer.valueOf, so a non-numeric resource value throws
        // NumberFormatException here. The ad and AF IDs are whatever BindHintPrefs holds at this
        // moment, and debug mode follows Logger.isDebug().
        DfgaConfig dfgaConfig = new DfgaConfig.Builder()
                .setTaskId(3)
                .setAppId(Integer.valueOf(ResourceHelper.getString(activity, "appId")))
                .setChannelId(0)
                .setTaskVersion(String.valueOf(DeviceIdUtil.getAppVersion(activity)))
                .setAccessType(AccessType.OVERSEA)
                .setAdId(BindHintPrefs.getAdId(activity))
                .setAfId(BindHintPrefs.getAfId(activity))
                .setDebugMode(Logger.isDebug())
                .builder();
        DfgaPlatform.getInstance().initAppInfo(activity, dfgaConfig);
    }

    public static void reportGameResDec(Context context, String state) {
        dispatchResDecState(context,state);
    }

    /**
     * Goes straight to DfgaPlatform; a null params map is replaced with an empty one in sendEvent.
     */
    public static void uploadEvent(Context context, String event, Map<String, String> params) {
        sendEvent(context, event, params);
    }

    /**
     * Game events: track* go to the ad SDK's trackEvent, report* to its report (eventValue as the
     * event's value) and log* to Dfga. eventParams names the params, comma separated, and the
     * values follow in that order.
     */
    public static void trackEvent(Context context, String uid, String eventType, String eventName, String eventParams, String paramValue) {
        // The String map from gameEventParams is wrapped in a HashMap<String, Object> to match the
        // facade's parameter type. With a single value, only the first named param gets it and any
        // further names get empty strings.
        AdSdkFacade.getInstance().trackEvent(eventName, new HashMap<String, Object>(gameEventParams(uid, eventType, eventParams, paramValue)));
    }

    /**
     * Up to three values. For example, eventParams "a,b" with values x, y, z gives a=x and b=y,
     * and z is dropped.
     */
    public static void trackEventWithParams(Context context, String uid, String eventType, String eventName, String eventParams,
                                            String paramValueOne, String paramValueTwo, String paramValueThree) {
        AdSdkFacade.getInstance().trackEvent(eventName, new HashMap<String, Object>(
                gameEventParams(uid, eventType, eventParams, paramValueOne, paramValueTwo, paramValueThree)));
    }

    public static void trackEventWithoutUser(Context context, String eventType, String eventName, String eventParams, String paramValue) {
        // A null uid makes gameEventParams leave the uid key out entirely rather than storing
        // null.
        trackEvent(context, null, eventType, eventName, eventParams, paramValue);
    }

    public static void reportEvent(Context context, String uid, String eventType, String eventName, String eventParams, String eventValue) {
        // No values are passed, so every name in eventParams maps to an empty string; only
        // eventValue carries data, as the report's value.
        AdSdkFacade.getInstance().report(eventName, eventValue, new HashMap<String, Object>(gameEventParams(uid, eventType, eventParams)));
    }

    public static void reportEventWithParams(Context context, String uid, String eventType, String eventName, String eventParams,
                                             String paramValueOne, String paramValueTwo, String paramValueThree) {
        // Uses the facade's report overload that takes no event value.
        AdSdkFacade.getInstance().report(eventName, new HashMap<String, Object>(
                gameEventParams(uid, eventType, eventParams, paramValueOne, paramValueTwo, paramValueThree)));
    }

    public static void reportEventWithoutUser(Context context, String eventType, String eventName, String eventParams, String eventValue) {
        reportEvent(context, null, eventType, eventName, eventParams, eventValue);
    }

    public static void logEvent(Context context, String uid, String eventType, String eventName, String eventParams, String paramValue) {
        // Builds the same map as trackEvent, but sends it to Dfga through sendEvent instead of to
        // the ad SDK.
        sendEvent(context, eventName, gameEventParams(uid, eventType, eventParams, paramValue));
    }

    public static void logEventWithoutUser(Context context, String eventType, String eventName, String eventParams, String paramValue) {
        logEvent(context, null, eventType, eventName, eventParams, paramValue);
    }

    /**
     * uid (when there is one) and type, then each named param with the value at its position.
     */
    private static Map<String, String> gameEventParams(String uid, String eventType, String eventParams, String... values) {
        Map<String, String> params = new HashMap<>();
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("type", eventType);
        // An empty or null eventParams gives no named params, so the map holds just type and
        // possibly uid. split keeps inner empty names: "a,,b" yields a "" key that takes the
        // second value.
        String[] names = TextUtils.isEmpty(eventParams) ? new String[0] : eventParams.split(",");
        for (int i = 0; i < names.length; i++) {
            // Trace: eventParams "stage, score" with values ("3") gives stage=3 and score="". A
            // repeated name, or a name equal to uid or type, overwrites the earlier entry.
            params.put(names[i].trim(), i < values.length ? values[i] : "");
        }
        return params;
    }

    public static void reportGameResReq(Context context, String state, String url, String httpStatusCode, String errorReason) {
        dispatchGameResReqState(context,state,url, httpStatusCode, errorReason);
    }

    /**
     * Order: SdkManager IDs first, then the ad SDK Create_role event, then the Dfga Create_role
     * event with the same five fields.
     */
    public static void reportRoleCreate(final Context context, String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga) {
        setUserIds(roleIdDfga,serverIdDfga);
        trackCreateRole(uid, roleIdDfga, serverIdDfga, vip, levelDfga);
        sendCreateRoleEvent(context,uid, roleIdDfga, serverIdDfga, vip,levelDfga);
    }

    public static void reportRoleLogin(final Context context, String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga, String ip, String port) {
        setUserIds(roleIdDfga,serverIdDfga);
        trackRoleLogin(uid, roleIdDfga, serverIdDfga, vip, levelDfga, ip, port);
        // reportRoleLoginSdk takes level before vip, the reverse of this method's parameter order,
        // so the two arguments are swapped here to line up.
        reportRoleLoginSdk(context,uid, roleIdDfga, serverIdDfga, levelDfga, vip, ip, port);
        // getDomainForDfga turns ip and port into the single address string that gameLoginCorrect
        // receives.
        DfgaPlatform.getInstance().gameLoginCorrect(context,3,getDomainForDfga(ip,port));
    }

    /**
     * Unlike the other role reports, this leaves SdkManager's role and server IDs unchanged. The
     * last two arguments to gameLoginError are empty strings.
     */
    public static void reportRoleLoginError(final Context context, String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga, String ip, String port) {
        trackRoleLoginError(uid, roleIdDfga, serverIdDfga, vip, levelDfga, ip, port);
        sendRoleLoginErrorEvent(context,uid, roleIdDfga, serverIdDfga, vip,levelDfga, ip, port);
        DfgaPlatform.getInstance().gameLoginError(context,3,getDomainForDfga(ip,port), "", "");
    }

    /**
     * Every role report except login error calls this before sending its events.
     */
    private static void setUserIds(String roleId, String serverId) {
        SdkManager.getInstance().setRoleId(roleId);
        SdkManager.getInstance().setServerId(serverId);
    }

    public static void reportGameUpdateAsset(Context context, String state, String url, String httpStatusCode, String errorReason) {
        dispatchUpdateAssetState(context,state, url, httpStatusCode, errorReason);
    }

    public static void trackCreateRole(String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga) {
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleIdDfga);
        params.put("serverid", serverIdDfga);
        params.put("vip", vip);
        params.put("level", levelDfga);
        AdSdkFacade.getInstance().trackEvent("Create_role", params);
    }

    /**
     * Receives level already prefixed by reportRoleUpdate, so for "12" both the event name and the
     * level param read "Level12".
     */
    private static void trackLevel(String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga, String originEvent) {
        HashMap params = new HashMap(5);
        params.put("uid", uid);
        params.put("roleid", roleIdDfga);
        params.put("serverid", serverIdDfga);
        params.put("vip", vip);
        params.put("level", levelDfga);
        //数据分析埋点：gm SDK级别上报
        AdSdkFacade.getInstance().trackEvent("Level" + originEvent, params);
    }

    public static void trackRoleLogin(String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga, String ip, String port) {
        HashMap<String, Object> params = new HashMap<>(7);
        params.put("uid", uid);
        params.put("roleid", roleIdDfga);
        params.put("serverid", serverIdDfga);
        params.put("vip", vip);
        params.put("level", levelDfga);
        params.put("ip", ip);
        params.put("port", port);
        AdSdkFacade.getInstance().trackEvent("RoleLogin", params);
    }

    /**
     * Levels of two or more characters are kept as they are, so "123" becomes "Level123". An empty
     * or null level skips the block: the ad event is then named "Level00", while the level param
     * keeps the original empty or null value.
     */
    public static void reportRoleUpdate(final Context context, String uid, String roleIdDfga, String serverIdDfga, String vip, String level) {
        // 等级补足两位并加上 "Level" 前缀，例如 "5" -> "Level05"
        String paddedLevel = "00";
        if (!TextUtils.isEmpty(level)) {
            if (level.length() < 2) {
                paddedLevel = "0" + level;
            } else {
                paddedLevel = level;
            }
            level = "Level" + paddedLevel;
        }
        setUserIds(roleIdDfga,serverIdDfga);
        trackLevel(uid, roleIdDfga, serverIdDfga, vip, level, paddedLevel);
        sendRoleUpdateEvent(context,uid, roleIdDfga, serverIdDfga, vip,level);
    }

    /**
     * InetAddress.getByName parses an IP literal directly but resolves a host name through DNS, so
     * a name can block. An unresolvable name is caught and gives false.
     */
    private static boolean isIpv6Address(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        try {
            InetAddress notIp = InetAddress.getByName(ip);
            if (notIp instanceof Inet6Address) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String nullToEmpty(String url) {
        return url == null ? "" : url;
    }

    private static String getDomainForDfga(String ip, String port) {
        String domain = "";
        if (isIpv6Address(ip)) {
            domain = domain + "[" + ip + "]:";
        } else {
            domain = domain + ip + ":";
        }
        domain = domain + port;
        Logger.debug( "---GameRecord---" + "getDomainForDFGA = " + domain);
        return domain;
    }

    /**
     * An empty or null state returns before anything is sent. event starts at the Begin name, so
     * an unknown state is logged and still sent as gameResDecBegin. No params are built, so
     * sendEvent supplies an empty map.
     */
    private static void dispatchResDecState(Context context, String state) {
        if (TextUtils.isEmpty(state)) {
            return;
        }
        String event = "gameResDecBegin";
        switch (state) {
            case "begin":
                event = "gameResDecBegin";
                break;
            case "error":
                event = "gameResDecError";
                break;
            case "success":
                event = "gameResDecSuccess";
                break;
            default:
                Logger.error("dfgaGameResDecEvent unknown state : " + state);
                break;
        }
        sendEvent(context,event, null);
    }

    public static void reportGameGetServerList(Context context, String state, String url, String httpStatusCode, String errorReason) {
        dispatchGetServerListState(context,state,url, httpStatusCode, errorReason);
    }

    public static void reportRoleLogout(final Context context, String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga) {
        setUserIds(roleIdDfga,serverIdDfga);
        //数据分析埋点：gm 角色登出上报
        trackRoleLogout( uid, roleIdDfga, serverIdDfga, vip,levelDfga);
        //DFGA 角色登出上报
         sendRoleLogoutEvent(context,uid, roleIdDfga, serverIdDfga, vip,levelDfga);
    }

    /**
     * Sent to Dfga only, as roleLoginSDK; reportRoleLogin calls it after the ad SDK's RoleLogin
     * event.
     */
    public static void reportRoleLoginSdk(Context context, String uid, String roleId, String serverId, String level, String vip, String ip, String port) {
                HashMap<String, String> params = new HashMap<>(7);
                params.put("uid", uid);
                params.put("roleid", roleId);
                params.put("serverid", serverId);
                params.put("level", level);
                params.put("vip", vip);
                params.put("ip", ip);
                params.put("port", port);
                sendEvent(context,"roleLoginSDK", params);
    }

    /**
     * Only the error state also reports to DfgaPlatform.gameUpdateError, with a null url passed as
     * "". The uploaded event carries the raw url, which may be null in the map.
     */
    private static void dispatchGameResReqState(Context context, String state, String url, String httpStatusCode, String errorReason) {
        if (TextUtils.isEmpty(state)) {
            return;
        }

        String event = "gameResReqBegin";
        switch (state) {
            case "begin":
                event = "gameResReqBegin";
                break;
            case "error":
               {
                    event = "gameResReqError";
                    DfgaPlatform.getInstance().gameUpdateError(context,3, nullToEmpty(url), httpStatusCode, errorReason);
                    break;
                }
            case "success":
                event = "gameResReqSuccess";
                break;
            default:
                Logger.error("acmeGameResReqEvent unknown state : " + state);
                break;
        }
        final Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        sendEvent(context,event, params);
    }

    private static void sendCreateRoleEvent(Context context, String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleIdDfga);
        params.put("serverid", serverIdDfga);
        params.put("vip", vip);
        params.put("level", levelDfga);
        sendEvent(context,"Create_role", params);
    }

    private static void sendRoleLoginErrorEvent(Context context, String uid, String roleId, String serverId, String vip, String level, String ip, String port) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("vip", vip);
        params.put("level", level);
        params.put("ip", ip);
        params.put("port", port);
        sendEvent(context,"roleLoginErrorSDK", params);
    }

    /**
     * Same flow as dispatchGameResReqState, using the gameUpdateAsset event names.
     */
    private static void dispatchUpdateAssetState(Context context, String state, String url, String httpStatusCode, String errorReason) {
        if (TextUtils.isEmpty(state)) {
            return;
        }
        String event = "gameUpdateAssetBegin";
        switch (state) {
            case "begin":
                event = "gameUpdateAssetBegin";
                break;
            case "error":
                event = "gameUpdateAssetError";
                DfgaPlatform.getInstance().gameUpdateError(context,3, nullToEmpty(url), httpStatusCode, errorReason);
                break;
            case "success":
                event = "gameUpdateAssetSuccess";
                break;
            default:
                Logger.error("dfgaGameUpdateAssetEvent unknown state : " + state);
                break;
        }
        final Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        sendEvent(context,event, params);
    }


    private static void sendRoleUpdateEvent(Context context, String uid, String roleId, String serverId, String vip, String level) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("vip", vip);
        params.put("level", level);
        sendEvent(context,"roleUpdateSDK", params);
    }

    /**
     * Same flow as dispatchGameResReqState, using the gameGetServerList event names.
     */
    private static void dispatchGetServerListState(Context context, String state, String url, String httpStatusCode, String errorReason) {
        if (TextUtils.isEmpty(state)) {
            return;
        }

        String event = "gameGetServerListBegin";
        switch (state) {
            case "begin":
                event = "gameGetServerListBegin";
                break;
            case "error":
                 {
                event = "gameGetServerListError";
                DfgaPlatform.getInstance().gameUpdateError(context,3, nullToEmpty(url), httpStatusCode, errorReason);
                break;
            }
            case "success":
                event = "gameGetServerListSuccess";
                break;
            default:
                Logger.error("dfgaGameGetServerListEvent unknown state : " + state);
                break;
        }
        final Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        sendEvent(context,event, params);
    }

    private static void sendRoleLogoutEvent(Context context, String uid, String roleId, String serverId, String vip, String level) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("vip", vip);
        params.put("level", level);
        sendEvent(context,"roleLogoutSDK", params);
    }

    /**
     * Every Dfga upload in this class goes through here, and null params become an empty map, so
     * uploadEvent always receives a map. The full map is written to the debug log.
     */
    private static void sendEvent(Context context, String event, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        Logger.debug( "---GameRecord---" + "acme event name: " + event + ", params : " + params);
        DfgaPlatform.getInstance().uploadEvent(context,3,event, params);
    }

    //数据分析埋点：gm 角色登出上报
    private static void trackRoleLogout(String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga) {
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleIdDfga);
        params.put("serverid", serverIdDfga);
        params.put("vip", vip);
        params.put("level", levelDfga);
        AdSdkFacade.getInstance().trackEvent("RoleLogout", params);
    }

    //数据分析埋点：gm 角色登录失败上报
    private static void trackRoleLoginError(String uid, String roleIdDfga, String serverIdDfga, String vip, String levelDfga, String ip, String port) {
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleIdDfga);
        params.put("serverid", serverIdDfga);
        params.put("vip", vip);
        params.put("level", levelDfga);
        params.put("ip", ip);
        params.put("port", port);
        AdSdkFacade.getInstance().trackEvent("roleLoginErrorSDK", params);
    }
}
