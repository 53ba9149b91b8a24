/*
 * Sends SDK analytics to two places: DfgaPlatform events and AdSdkFacade ad reports. Most public
 * log methods fix an event name and then do one of two things: pass it to logEvent, which supplies
 * an empty parameter map, or build a small string map themselves. Both paths end in uploadEvent,
 * which writes a debug line and uploads under the fixed id 4. Network errors go through
 * uploadNetError instead. The report methods skip DfgaPlatform and pass Object-valued maps to
 * AdSdkFacade. initDfga configures DfgaPlatform from a string resource, ids stored in
 * BindHintPrefs and the domain config held by SdkManager.
 */
package com.tortatix.pwrdsdk_lib.analytics;

import android.app.Activity;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.pwrdsdk_ad.AdSdkFacade;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields: every member is static, and each map built below is made fresh per call and not
 * kept.
 */
public class EventLogger {

    /**
     * Goes through logEvent, so the event carries only its name and an empty map.
     */
    public static void logClickNewGuestButton(Context context) {
        logEvent(context, "clickNewGuestButton");
    }

    public static void logClickDeviceButton(Context context) {
        logEvent(context, "clickDeviceButton");
    }

    public static void logClickTermsButton(Context context) {
        logEvent(context, "clickTermsButton");
    }

    public static void logClickHelpButton(Context context) {
        logEvent(context, "clickHelpButton");
    }

    public static void logShowBindView(Context context) {
        logEvent(context, "showBindView");
    }

    public static void logOpenDeviceView(Context context) {
        logEvent(context, "openDeviceView");
    }

    /**
     * The uploaded name is the API name with a call prefix; for example, logGetLocalLanguages
     * sends callgetLocalLanguages. The same pattern runs through the call events here, and
     * renaming a method leaves the reported name unchanged.
     */
    public static void logGetLocalLanguages(Context context) {
        logEvent(context, "callgetLocalLanguages");
    }

    public static void logSetLanguage(Context context) {
        logEvent(context, "callsetLanguage");
    }

    public static void logUserCenterByPwrdView(Context context) {
        logEvent(context, "calluserCenterByPwrdView");
    }

    public static void logLogout(Context context) {
        logEvent(context, "calllogout");
    }

    public static void logGetUserInfo(Context context) {
        logEvent(context, "callgetUserInfo");
    }

    public static void logGetDeviceTokens(Context context) {
        logEvent(context, "callgetDeviceTokens");
    }

    public static void logLoginByGame(Context context) {
        logEvent(context, "callloginByGame");
    }

    public static void logGuestLoginByGame(Context context) {
        logEvent(context, "callguestLoginByGame");
    }

    public static void logNewGuestLoginByGame(Context context) {
        logEvent(context, "callnewGuestLoginByGame");
    }

    public static void logThirdLoginByGame(Context context) {
        logEvent(context, "callthirdLoginByGame");
    }

    public static void logGuestBindThirdByGame(Context context) {
        logEvent(context, "callguestBindThirdByGame");
    }

    public static void logCheckThirdUserByGame(Context context) {
        logEvent(context, "callcheckThirdUserByGame");
    }

    public static void logOpenPPTipsByGame(Context context) {
        logEvent(context, "callopenPPTipsByGame");
    }

    public static void logOpenTermsByGame(Context context) {
        logEvent(context, "callopenTermsByGame");
    }

    public static void logOpenHelpView(Context context) {
        logEvent(context, "openHelpView");
    }

    public static void logShareFacebook(Context context) {
        logEvent(context, "callshareFacebook");
    }

    /**
     * Carries the share outcome under the key result. A null result is still stored, because
     * HashMap accepts null values.
     */
    public static void logGameShareFacebookResult(Context context, String result) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context, "gameShareFacebookResult", params);
    }

    public static void logOpenAIHelpFaqs(Context context) {
        logEvent(context, "callopenAIHelpFAQS");
    }

    public static void logOpenAIHelpElva(Context context) {
        logEvent(context, "callopenAIHelpElva");
    }

    /**
     * Reports to AdSdkFacade rather than DfgaPlatform. The event name is repeated as a key set to
     * 1, the same shape that reportLogin and reportNewLogin use.
     */
    public static void reportOpenAd() {
        HashMap<String, Object> adData = new HashMap<>(1);
        adData.put("open", 1);
        AdSdkFacade.getInstance().report("open", adData);
    }

    /**
     * Takes an Activity because the appId comes from a string resource. Integer.valueOf turns a
     * resource value of 1024 into 1024, but throws NumberFormatException for a non-numeric value
     * before any DfgaPlatform call. The task id 4 is also the second argument of every upload in
     * this class. The ad and af ids are read from BindHintPrefs once, when this method runs.
     */
    public static void initDfga(Activity activity) {
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(Integer.valueOf(ResourceHelper.getString(activity, "appId")))
                .setChannelId(0)
                .setTaskVersion("1.2.0")
                .setAccessType(AccessType.OVERSEA)
                .setAdId(BindHintPrefs.getAdId(activity))
                .setAfId(BindHintPrefs.getAfId(activity))
                .setDebugMode(Logger.isDebug());
        // Each override applies only when its value is non-null, and the two domains are set
        // independently. A null DfgaDomainConfig leaves both defaults in place.
        GameDomainConfig gameDomainConfig = SdkManager.getInstance().getGameDomainConfig();
        GameDomainConfig.DfgaDomainConfig dfgaDomainConfig = gameDomainConfig.getDfgaDomainConfig();
        // 有自定义域名配置时覆盖默认上报域名
        if (dfgaDomainConfig != null) {
            if (dfgaDomainConfig.getClientLogDomain() != null) {
                builder.setClientLogDomain(dfgaDomainConfig.getClientLogDomain());
            }
            if (dfgaDomainConfig.getLogxDomain() != null) {
                builder.setLogxDomain(dfgaDomainConfig.getLogxDomain());
            }
        }
        // initAppInfo runs last, so both optional domain overrides are already in the built
        // config.
        DfgaPlatform.getInstance().initAppInfo(activity, builder.builder());
    }

    /**
     * Parameterless marker; logStartGame sends the separate startGame event.
     */
    public static void logStartSdk(Context context) {
        logEvent(context, "startSDK");
    }
    
    /**
     * Sends only uid; logLoginSuccess reports the same user with type and loginway added.
     */
    public static void logLoginSdk(Context context, String uid) {
        Map<String, String> params = new HashMap<>(1);
        params.put("uid", uid);
        uploadEvent(context, "loginSDK", params);
    }
    /**
     * 进入临时用户界面
     * @param context
     * @param type
     * @param uid
     */
    public static void logShowNewGuestView(Context context, String type, String uid) {
        // A null type or uid still gives a two-entry map, with null as that value.
        Map<String, String> params = new HashMap<>(2);
        params.put("type", type);
        params.put("uid", uid);
        uploadEvent(context, "showNewGuestView", params);
    }

    /**
     * loginWay goes under the lowercase key loginway, the same key logLoginFail uses for its
     * platform argument, so both outcomes report the login way under one key.
     */
    public static void logLoginSuccess(Context context, String type, String uid, String loginWay) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("uid", uid);
        params.put("loginway", loginWay);
        uploadEvent(context, "loginSuccessSDK", params);
    }

    /**
     * 无参数的网络出错上报
     *
     * @param context
     * @param origin
     * @param target
     */
    public static void logNetErrorNoParams(Context context, String origin, String target) {
        // Passing null is allowed because uploadNetError swaps it for an empty map.
        logNetError(context, origin, target, null);
    }

    /**
     * 网络出错上报
     *
     * @param context
     * @param origin
     * @param target
     * @param params
     */
    public static void logNetError(Context context, String origin, String target, Map<String, String> params) {
        // origin is uploaded as the event key and target as the path. No error message text is
        // supplied; the message argument is left blank.
        uploadNetError(context, origin, target, "", params);
    }

    private static void uploadNetError(Context context, String eventKey, String path, String errorMsg, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        // The debug line prints the fixed label uploadNetError rather than eventKey, so the key
        // appears only in the upload.
        Logger.log("RecorderForBase--- eventKey : " + "uploadNetError" + ", params :" + params);
        // Passes task id 4, matching initDfga, plus two constant strings after errorMsg and before
        // the params map.
        DfgaPlatform.getInstance().uploadNetError(context, 4, eventKey, path, errorMsg, "retrofit", "2.4.0", params);
    }

    private static void uploadEvent(Context context, String eventName, Map<String, String> params) {
        // Single exit for all non-error DfgaPlatform events here: it logs the name and map through
        // Logger, then uploads under task id 4.
        Logger.log("tortatix event name: " + eventName + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventName, params);
    }

    //启动游戏
    public static void logStartGame(Context context) {
        logEvent(context, "startGame");
    }

    /**
     * 打开PP TIPS内的链接
     *
     * @param context 上下文
     * @param url     打开的链接
     */
    public static void logOpenPPTipsSubpageView(Context context, String url) {
        Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        uploadEvent(context, "openPPTipsSubpageView", params);
    }

    /**
     * 用户点击取消按钮
     *
     * @param context
     * @param type
     * @param uid
     */
    public static void logClickCancelButton(Context context, String type, String uid) {
        // Uses the same type and uid keys as logShowNewGuestView and logClickCreateButton.
        Map<String, String> params = new HashMap<>(2);
        params.put("type", type);
        params.put("uid", uid);
        uploadEvent(context, "clickCancelButton", params);
    }

    /**
     * PP/TC法务文件打开内置链接
     *
     * @param context
     * @param url     打开的链接
     * @param result  打开结果
     */
    public static void logOpenTermsSubpageView(Context context, String url, String result) {
        Map<String, String> params = new HashMap<>(2);
        params.put("url", url);
        params.put("result", result);
        uploadEvent(context, "openTermsSubpageView", params);
    }

    /**
     * 上报login事件
     *
     * @param adid
     */
    public static void reportLogin(String adid) {
        HashMap<String, Object> adData = new HashMap<>(2);
        adData.put("uid", adid);
        adData.put("Login", 1);
        AdSdkFacade.getInstance().report("Login", adData);
    }

    public static void reportNewLogin(String uid) {
        HashMap<String, Object> adData = new HashMap<>(2);
        adData.put("uid", uid);
        adData.put("New_Login", 1);
        AdSdkFacade.getInstance().report("New_Login", adData);
    }

    /**
     * First_pay carries no amount, only uid, roleid and serverid. trackPurchase is the call that
     * passes an amount as the event value.
     */
    public static void reportFirstPay(String uid, String role, String serv) {
        HashMap<String, Object> adData = new HashMap<>(3);
        adData.put("uid", uid);
        adData.put("roleid", role);
        adData.put("serverid", serv);
        AdSdkFacade.getInstance().report("First_pay", adData);
    }

    public static void reportEvent(String uid, String role, String serv, String event, String value) {
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", role);
        map.put("serverid", serv);
        // Uses the three-argument report, where value travels apart from the id map rather than as
        // a map entry.
        AdSdkFacade.getInstance().report(event, value, map);
    }

    /**
     * A confirmed purchase: the amount is the event value and the currency goes with the ids.
     */
    public static void trackPurchase(String uid, String role, String serv, String amount, String currency) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("uid", uid);
        map.put("roleid", role);
        map.put("serverid", serv);
        map.put("currency", currency);
        // Same keys as reportEvent plus currency, with the event fixed to Purchase. amount stays a
        // String, so its formatting is up to the caller.
        AdSdkFacade.getInstance().report("Purchase", amount, map);
    }

    //通用接口
    public static void reportAdEvent(String event, HashMap<String, Object> adData) {
        // Hands the caller's map to AdSdkFacade unchanged, so every key, including any uid, must
        // come from the caller.
        AdSdkFacade.getInstance().report(event, adData);
    }

    //开始登录
    public static void logLoginBegin(Context context) {
        logEvent(context, "loginBegin");
    }

    //登录失败
    public static void logLoginFail(Context context, String pwrdEnv, String platform, String jsonNode) {
        // pwrdEnv, platform and jsonNode are reported as type, loginway and error; the first two
        // keys match logLoginSuccess.
        Map<String, String> params = new HashMap<>(3);
        params.put("type", pwrdEnv);
        params.put("loginway", platform);
        params.put("error", jsonNode);
        uploadEvent(context, "loginFailSDK", params);
    }
    
    private static void logEvent(Context context, String eventName) {
        // A fresh empty map per call keeps uploadEvent and its Logger line from ever seeing null
        // for these events.
        Map<String, String> params = new HashMap<>();
        uploadEvent(context, eventName, params);
    }

    public static void logClickNewLoginButton(Context context) {
        logEvent(context, "clickNewLoginButton");
    }

    public static void logShowUserCenterView(Context context) {
        logEvent(context, "showUserCenterView");
    }

    public static void logClickChangeAccountButton(Context context) {
        logEvent(context, "clickChangeAccountButton");
    }

    public static void logClickBindAccountButton(Context context) {
        logEvent(context, "clickBindAccountButton");
    }

    public static void logClickDeleteDeviceButton(Context context, String name) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", name);
        uploadEvent(context, "clickDeleteDeviceButton", params);
    }

    public static void logClickPhoneLoginButton(Context context) {
        logEvent(context, "clickPhoneLoginButton");
    }

    public static void logClickLoginButtonOnPhoneLoginView(Context context) {
        logEvent(context, "clickLoginButtonOnPhoneLoginView");
    }

    public static void logClickSendButtonOnPhoneLoginView(Context context) {
        logEvent(context, "clickSendButtonOnPhoneLoginView");
    }

    public static void logClickAreaButtonOnPhoneLoginView(Context context) {
        logEvent(context, "clickAreaButtonOnPhoneLoginView");
    }

    public static void logOpenPhoneLoginView(Context context) {
        logEvent(context, "openPhoneLoginView");
    }

    public static void logShowFastLoginView(Context context) {
        logEvent(context, "showFastLoginView");
    }

    public static void logOpenFastLoginListView(Context context) {
        logEvent(context, "openFastLoginListView");
    }

    public static void logClickFastLoginButton(Context context) {
        logEvent(context, "clickFastLoginButton");
    }

    public static void logClickFastOtherLoginButton(Context context) {
        logEvent(context, "clickFastOtherLoginButton");
    }

    public static void logClickDeleteTokenButton(Context context) {
        logEvent(context, "clickDeleteTokenButton");
    }

    /**
     * Create clicks report their outcome in result, along with the same type and uid keys as the
     * guest and cancel events.
     */
    public static void logClickCreateButton(Context context, String type, String uid, String result) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("uid", uid);
        params.put("result", result);
        uploadEvent(context, "clickCreateButton", params);

    }

    public static void logClickPPTipsAgreeButton(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        // Agree and disagree share one shape: a single page entry filled from the argument named
        // result.
        params.put("page", result);
        uploadEvent(context, "clickPPTipsAgreeButton", params);
    }

    public static void logClickPPTipsDisagreeButton(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("page", result);
        uploadEvent(context, "clickPPTipsDisagreeButton", params);
    }

    public static void logClickPPTipsSubpageRetryButton(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        // Retry and subpage error events key their value as url, like logOpenPPTipsSubpageView,
        // while the PP view open events use result.
        params.put("url", result);
        uploadEvent(context, "clickPPTipsSubpageRetryButton", params);
    }

    public static void logClickGuestButton(Context context) {
        logEvent(context, "clickGuestButton");
    }

    public static void logClickFbLoginButton(Context context) {
        logEvent(context, "clickFbLoginButton");
    }

    public static void logClickFbBindButton(Context context, String result) {
        // The Facebook, Google Play, Google and phone bind clicks all report their outcome under
        // result, while their login-button counterparts send no parameters.
        Map<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context, "clickFbBindButton", params);
    }

    public static void logClickGpLoginButton(Context context) {
        logEvent(context, "clickGpLoginButton");
    }

    public static void logClickGooglePlayBindButton(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context, "clickGooglePlayBindButton", params);
    }

    public static void logClickGoogleLoginButton(Context context) {
        logEvent(context, "clickGoogleLoginButton");
    }

    public static void logClickGoogleBindButton(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context, "clickGoogleBindButton", params);
    }

    public static void logShowLoginView(Context context) {
        logEvent(context, "showLoginView");
    }

    /**
     * Sends New_Login to DfgaPlatform. reportNewLogin sends an event of the same name to
     * AdSdkFacade, and neither call triggers the other.
     */
    public static void logNewLogin(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("uid", result);
        uploadEvent(context, "New_Login", params);
    }

    public static void logClickPhoneBindButton(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context, "clickPhoneBindButton", params);
    }

    public static void logClickLoginButtonOnPhoneBingdingView(Context context) {
        logEvent(context, "clickLoginButtonOnPhoneBindingView");
    }

    public static void logClickSendButtonOnPhoneBingdingView(Context context) {
        logEvent(context, "clickSendButtonOnPhoneBindingView");
    }

    public static void logOpenPhoneBindingView(Context context) {
        logEvent(context, "openPhoneBindingView");
    }

    public static void logClickAreaButtonOnPhoneBingingView(Context context) {
        logEvent(context, "clickAreaButtonOnPhoneBingingView");
    }

    //PP事件
    public static void logOpenPPTipsView(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        // The first and second PP tips view events differ only in event name; each carries one
        // result entry.
        params.put("result", result);
        uploadEvent(context, "openPPTipsView", params);
    }


    public static void logOpenSecondPPTipsView(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context, "openSecondPPTipsView", params);
    }


    public static void logOpenPPTipsSubpageError(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("url", result);
        uploadEvent(context, "openPPTipsSubpageError", params);
    }


}
