/*
 * A static facade through which the game drives the SDK: init, the login and account-binding
 * flows, payments, user info, device ids, domain setup, analytics, sharing, the AIHelp help desk
 * and permission requests. Most entry points follow the same order: an ApiCallChecker interception
 * check that returns silently, an EventLogger event, then a check of SdkManager's init flag or
 * current user. After that they hand off to ApiServiceManager with a result observer, to
 * LoginHelper UI flows, or to an outside SDK. All session state lives in the SdkManager singleton:
 * the init flag, current UserInfo, cached ThirdInfo, login type, callbacks and AIHelp config.
 * initSdk must run first so login results have callbacks to reach.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.net.RetrofitClient;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.ApiCallChecker;
import com.tortatix.pwrdsdk_base.util.DebugUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.analytics.DfgaEventReporter;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.ConfigObserver;
import com.tortatix.pwrdsdk_lib.observer.GameGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.GameLogoutObserver;
import com.tortatix.pwrdsdk_lib.observer.GameNewGuestObserver;
import com.tortatix.pwrdsdk_lib.observer.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.observer.RegisterPushObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdUserCheckObserver;
import com.tortatix.pwrdsdk_lib.observer.TokenLoginObserver;
import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.permission.PermissionUtil;
import com.tortatix.pwrdsdk_lib.startup.PrivacyPolicyStarter;
import com.tortatix.pwrdsdk_lib.startup.SdkInitializer;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentTitleWebView;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.util.DomainUtil;
import com.tortatix.pwrdsdk_lib.util.LanguageUtil;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.share.facebook.FacebookShareManager;
import com.tortatix.share.ShareCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance state; INSTANCE only serves getInstance, for the few instance methods
 * (requestPermission and the tortatix* event methods). Everything else is static.
 */
public class PwrdSDKUIPlatform {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PwrdSDKUIPlatform INSTANCE = new PwrdSDKUIPlatform();

    public static PwrdSDKUIPlatform getInstance() {
        return INSTANCE;
    }

    /** Whether init got the server config and the SDK is ready for login. */
    public static boolean isInitialized() {
        return SdkManager.getInstance().isInitialized();
    }

    /**
     * Hands the system permission result to PermissionUtil, which owns the requests queued by
     * requestPermissions; the host Activity has to forward its own callback here for those
     * requests to report.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Instance-method alias that delegates unchanged to the static requestPermissions.
     */
    public void requestPermission(Activity activity, boolean showRationale, String[] permissions,
                                  LinkedHashMap<String, String> titlesOfPermissions,
                                  IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        requestPermissions(activity, showRationale, permissions, titlesOfPermissions, callback);
    }

    /**
     * The game's resource, update and server-list steps carry no HTTP status or reason here.
     */
    public void tortatixGameResReqEvent(Context context, String status, String url) {
        DfgaEventReporter.reportGameResReq(context, status, url, "", "");
    }

    public void tortatixGameUpdateAssetEvent(Context context, String status, String url) {
        DfgaEventReporter.reportGameUpdateAsset(context, status, url, "", "");
    }

    public void tortatixGameGetServerListEvent(Context context, String status, String url) {
        DfgaEventReporter.reportGameGetServerList(context, status, url, "", "");
    }

    /**
     * Unlike the three calls above, this game event carries only a status, with no url or blank
     * padding fields.
     */
    public void tortatixGameResDecEvent(Context context, String status) {
        DfgaEventReporter.reportGameResDec(context, status);
    }

    /**
     * Goes to the same DfgaEventReporter.uploadEvent sink as sendAnalyticsEventWithParams, and
     * needs no logged-in user.
     */
    public void tortatixTrackEvent(Context context, String eventKey, HashMap<String, String> params) {
        DfgaEventReporter.uploadEvent(context, eventKey, params);
    }

    /**
     * Returns SdkManager's current user as held, or null before login; getUserInfo clones it
     * before rewriting fields so the session copy stays unchanged.
     */
    static UserInfo getCurrentUser() {
        return SdkManager.getInstance().getUserInfo();
    }
    /**
     * Passes the region straight to SdkManager; nothing here validates it.
     */
    public static void setRegion(String region) {
        SdkManager.getInstance().setRegion(region);
    }

    public static void setDebugMode(boolean isDebug) {
        DebugUtil.setDebugMode(isDebug);
    }

    public static void enableDebugLog() {
        Logger.setEnabled(true);
    }

    /**
     * Converts the Locale to the SDK's own language code and persists it in BindHintPrefs; nothing
     * here refreshes UI already on screen.
     */
    public static void setLanguage(Context context, Locale targetLocale) {
        BindHintPrefs.saveLanguage(context, LanguageUtil.toSdkLanguage(targetLocale));
        EventLogger.logSetLanguage(context);
    }

    /**
     * Never returns null: before init has loaded the language list it logs an error and returns an
     * empty list. Otherwise each SDK language code becomes a Locale, in the server's order.
     */
    public static List<Locale> getLocalLanguages(Context context) {
        EventLogger.logGetLocalLanguages(context);
        List<Locale> rt = new ArrayList<>();
        if(SdkManager.getInstance().getLocalLanguages() != null){
            for (String targetLanguage : SdkManager.getInstance().getLocalLanguages()) {
                rt.add(LanguageUtil.toLocale(targetLanguage));
            }
        }else {
            Logger.error("---CorePlatform---getLocalLanguages must call after sdk init");
        }
        return rt;
    }

    /**
     * Gives the game a display-ready copy of the current user. It returns null when nobody is
     * logged in or when cloning fails. Guests get type "ge" and a name built from the localized
     * guest word plus uid; if that string resolves to "Guest" and uid is 1001, the name is "Guest
     * 1001". Everyone else gets type "third" and a provider name as thirdType. At the end, null
     * thirdType, avatar and name become "", so the game never sees null in those three fields.
     */
    public static UserInfo getUserInfo(Context context) {
        EventLogger.logGetUserInfo(context);
        UserInfo user = SdkManager.getInstance().getUserInfo();
        if (user == null) {
            return null;
        }
        UserInfo newUserInfo = null;
        try {
            newUserInfo = (UserInfo) user.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Logger.error("---CorePlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
        }
        if (newUserInfo == null) {
            return null;
        }
        //ge(游客)，third(第三方账号)
        if (String.valueOf(LoginTypeHelper.GUEST).equals(newUserInfo.getType())) {
            newUserInfo.setType("ge");
            String guest = ResourceHelper.getString(LanguageUtil.applyLocale(context, LanguageUtil.getLocale(context)), "global_lib_guest");
            newUserInfo.setName(String.format("%s %s", guest, newUserInfo.getUid()));
        } else {
            newUserInfo.setType("third");
            // Reads the type from the original user, because newUserInfo's type was just
            // overwritten with "third". A non-numeric stored type makes parseInt throw
            // NumberFormatException.
            newUserInfo.setThirdType(LoginTypeHelper.getTypeName(Integer.parseInt(user.getType())));
        }
        // Guests reach this line with whatever thirdType the clone carried, so normalising here
        // covers both branches.
        newUserInfo.setThirdType(newUserInfo.getThirdType() == null ? "" : newUserInfo.getThirdType());
        newUserInfo.setAvatar(newUserInfo.getAvatar() == null ? "" : newUserInfo.getAvatar());
        newUserInfo.setName(newUserInfo.getName() == null ? "" : newUserInfo.getName());
        return newUserInfo;
    }

    /**
     * Always returns exactly four keys (ndid, adid, af_id, udid). Each value is whatever the util
     * or prefs lookup yields.
     */
    public static Map<String, String> getDeviceIdentifiers(Context context) {
        Map<String, String> rt = new HashMap<>(4);
        rt.put("ndid", DeviceIdUtil.getNdid(context));
        rt.put("adid", BindHintPrefs.getAdId(context));
        rt.put("af_id", BindHintPrefs.getAfId(context));
        rt.put("udid", DeviceIdUtil.getUdid(context));
        return rt;
    }

    /**
     * 设置网关域名配置
     */
    public static void applyGatewayDomain(String envPrefix, List<String> regionId) {
        GameDomainConfig domainConfig = SdkManager.getInstance().getGameDomainConfig();
        String gateWayDomain = DomainUtil.getGateWayDomain(envPrefix);
        Logger.debug("---CorePlatform---GateWayDomain: " + gateWayDomain);
        domainConfig.setGateWayDomain(gateWayDomain);
    }

    /**
     * 设置dfga域名配置
     */
    public static void applyDfgaDomain(String logDomain, String[] logs) {
        GameDomainConfig domainConfig = SdkManager.getInstance().getGameDomainConfig();

        GameDomainConfig.DfgaDomainConfig dfgaInfo = new GameDomainConfig.DfgaDomainConfig(logDomain, logs);
        Logger.debug("---CorePlatform---clientLogDomain: " + dfgaInfo.getClientLogDomain());
        Logger.debug("---CorePlatform---logxDomains: " + Arrays.toString(dfgaInfo.getLogxDomain()));
        domainConfig.setDfgaDomainConfig(dfgaInfo);
    }

    /**
     * 设置游戏域名配置
     */
    public static void applyGameDomains(String gameId, List<String> regionId) {
        GameDomainConfig domainConfig = SdkManager.getInstance().getGameDomainConfig();

        String gameDomain = DomainUtil.getGameMainDomain(gameId);
        List<String> assistDomains = DomainUtil.getGameAssistDomains(regionId);

        Logger.debug("---CorePlatform---gameDomain: " + gameDomain);
        Logger.debug("---CorePlatform---gameAssistDomains: " + assistDomains);

        domainConfig.setGameMainDomain(gameDomain);
        domainConfig.setGameAssistDomains(assistDomains);
    }

    /**
     * Pass-through to EventLogger.reportAdEvent; the extra map is forwarded as given.
     */
    public static void sendAnalyticsData(String dfgaData , HashMap<String, Object> extra) {
        EventLogger.reportAdEvent(dfgaData , extra);
    }

    /**
     * UI login entry. If config has already loaded, it goes straight to the privacy gate.
     * Otherwise it fetches config first and re-checks. If the SDK is still uninitialized, it shows
     * a toast and reports onLoginFail(-1, "network_error", "") to the login callback registered in
     * initSdk. An intercepted call returns with no callback at all.
     */
    public static void loginByPwrdView(Context context) {
        if (ApiCallChecker.shouldIntercept("loginByPwrdView")) {
            return;
        }
        EventLogger.logLoginBegin(context);
        if (SdkManager.getInstance().isInitialized()) {
            showPrivacyForLogin(context);
        } else {
            // finish re-checks isInitialized instead of assuming success; the else branch is the
            // path where the fetch left the SDK uninitialized.
            ApiServiceManager.fetchConfig(context, new ConfigObserver(context, new IPwrdSdkAPICallback.IPwrdInitCallback() {
                @Override
                public void finish() {
                    if (SdkManager.getInstance().isInitialized()) {
                        showPrivacyForLogin(context);
                    } else {
                        ToastUtil.show(ResourceHelper.getString(context, "global_lib_warm_prompt_hint"));
                        if (SdkManager.getInstance().getLoginCallback() != null) {
                            SdkManager.getInstance().getLoginCallback().onLoginFail(-1, "network_error", "");
                        }
                    }
                }
            }));
        }
    }

    /**
     * Only agreement moves on, to LoginHelper.checkLocalAccounts. Disagreement is reported through
     * onDisagreePrivacy, and only if a login callback was registered.
     */
    private static void showPrivacyForLogin(final Context context) {
        PrivacyPolicyStarter.startPrivacyPolicy(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
            @Override
            public void onAgreed() {
                LoginHelper.checkLocalAccounts(context);
            }

            @Override
            public void onDisagreed() {
                if (SdkManager.getInstance().getLoginCallback() != null) {
                    SdkManager.getInstance().getLoginCallback().onDisagreePrivacy();
                }
            }
        });
    }

	/**
	 * Restores a session from a uid and token the game kept earlier. The thirdType string is
	 * mapped to the numeric login type that TokenLoginObserver uses for the result. Login type
	 * "token" is recorded before the request starts. Before init it only logs, and no callback
	 * fires.
	 */
	public static void loginByGame(Context context, String uid, String token, String thirdType) {
        EventLogger.logLoginByGame(context);
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.debug("---CorePlatform---loginByGame must call after sdk init");
            return;
        }
        int thirdLoginType = LoginTypeHelper.toLoginType(thirdType);
        SdkManager.getInstance().setLoginType("token");
        ApiServiceManager.loginWithToken(context, token, uid, new TokenLoginObserver(context, thirdLoginType));
    }
	/**
	 * Same init-then-privacy shape as loginByPwrdView, ending in LoginHelper.getDeviceTokens. A
	 * failed config fetch is reported to the login callback with "token" as the third argument,
	 * not to the callback passed here.
	 */
	public static void getDeviceToken(Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        EventLogger.logGetDeviceTokens(context);
        EventLogger.logLoginBegin(context);
        if (SdkManager.getInstance().isInitialized()) {
            showPrivacyForToken(context, callback);
        } else {
            ApiServiceManager.fetchConfig(context, new ConfigObserver(context, new IPwrdSdkAPICallback.IPwrdInitCallback() {
                @Override
                public void finish() {
                    if (SdkManager.getInstance().isInitialized()) {
                        showPrivacyForToken(context, callback);
                    } else {
                        ToastUtil.show(ResourceHelper.getString(context, "global_lib_warm_prompt_hint"));
                        if (SdkManager.getInstance().getLoginCallback() != null) {
                            SdkManager.getInstance().getLoginCallback().onLoginFail(-1, "network_error", "token");
                        }
                    }
                }
            }));
        }
    }

    /**
     * Disagreement calls the token callback directly with no null check, so callers must pass a
     * non-null callback.
     */
    private static void showPrivacyForToken(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        PrivacyPolicyStarter.startPrivacyPolicy(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
            @Override
            public void onAgreed() {
                LoginHelper.getDeviceTokens(context, callback);
            }

            @Override
            public void onDisagreed() {
                callback.onDisagreePrivacy();
            }
        });
    }

    /**
     * Like the other uid-scoped event methods below, it refuses to run before login and only logs
     * the error. getCurrentUser is read twice, so the uid used is the one current at send time.
     */
    public static void trackEventWithParams(Context context, String eventType, String eventName, String eventParams,
                                            String paramValueOne, String paramValueTwo, String paramValueThree) {
        if (getCurrentUser() == null) {
            Logger.error("---CorePlatform---must call after login");
            return;
        }
        DfgaEventReporter.trackEventWithParams(context, getCurrentUser().getUid(), eventType, eventName, eventParams,
                paramValueOne, paramValueTwo, paramValueThree);
    }

    /**
     * Single-parameter variant of trackEventWithParams, same login requirement.
     */
    public static void trackEvent(Context context , String eventType , String eventName , String eventParams , String paramValue) {
        if (getCurrentUser() == null) {
            Logger.error("---CorePlatform---must call after login");
            return;
        }
        DfgaEventReporter.trackEvent(context, getCurrentUser().getUid() , eventType , eventName , eventParams , paramValue);
    }

    /**
     * Payment needs no init or login check here; LoginHelper.payPurchase receives every argument,
     * and isGooglePay chooses the purchase path inside it.
     */
    public static void addCash(Context context, String productid,
                               String productname,
                               String currencyname,
                               String currencyamount,
                               String orderid,
                               String callbackinfo,
                               IPwrdSdkAPICallback.IPwrdPayCallback payCallback, boolean isGooglePay) {
        if (ApiCallChecker.shouldIntercept("gameAddCash")) {
            return;
        }
        Logger.debug("---CorePlatform---productId :" + productid);
        LoginHelper.payPurchase(context, productid, productname, currencyname, currencyamount, orderid, callbackinfo, payCallback, isGooglePay);
    }

    /**
     * Opens the privacy page on the game's request through LoginHelper.showPrivacyPolicy, not
     * through the login-time starter. The listener maps to onAgree or onDisagree, so callback must
     * be non-null.
     */
    public static void openPrivacyPolicy(Context context, final IPwrdSdkAPICallback.IPwrdPrivacyCallback callback) {
        if (ApiCallChecker.shouldIntercept("openPPTipsByGame")) {
            return;
        }
        EventLogger.logOpenPPTipsByGame(context);
        LoginHelper.showPrivacyPolicy(context, new FragmentPrivacyPolicy.OnPrivacyStateListener() {
            @Override
            public void onAgreed() {
                callback.onAgree();
            }

            @Override
            public void onDisagreed() {
                callback.onDisagree();
            }
        });
    }

    /**
     * Requires both a loaded config and a logged-in user. onOpenSuccess fires right after
     * startActivity is issued, not once the page is visible. The failure log prints only the init
     * flag, so a missing user still shows "true".
     */
    public static void openUserCenter(Context context, IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback callback) {
        if (ApiCallChecker.shouldIntercept("userCenterByPwrdView")) {
            return;
        }
        EventLogger.logUserCenterByPwrdView(context);
        if (SdkManager.getInstance().isInitialized() && getCurrentUser() != null) {
            context.startActivity(ActivityUserCenter.getIntent(context, FragmentUserCenter.class));
            callback.onOpenSuccess();
        } else {
            Logger.debug("---CorePlatform---is Init? " + SdkManager.getInstance().isInitialized());
            callback.onOpenFail();
        }
    }

    /**
     * Without a logged-in user this returns quietly with no callback. Otherwise the server logout
     * uses the session's token and uid, and GameLogoutObserver handles the reply.
     */
    public static void logout(Context context) {
        if (ApiCallChecker.shouldIntercept("logout")) {
            return;
        }
        EventLogger.logLogout(context);
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        ApiServiceManager.logoutToken(context, userInfo.getToken(), userInfo.getUid(), new GameLogoutObserver(context));
    }

    /**
     * The user is read before the interception check, but nothing uses it until after that check.
     * Registration needs both a logged-in user (a toast on failure) and a stored push token (a log
     * only). Then the token is bound to the user's uid, package and type.
     */
    public static void registerPush(Context context, String packageName, String type) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (ApiCallChecker.shouldIntercept("registerPwrdPush")) {
            return;
        }
        if (userInfo == null) {
            ToastUtil.show("user not logged in!");
            return;
        }
        if (TextUtils.isEmpty(BindHintPrefs.getPushToken(context))) {
            Logger.error("---CorePlatform---Firebase pushToken is empty!!!");
            return;
        }
        ApiServiceManager.updateDeviceRole(context, BindHintPrefs.getPushToken(context), userInfo.getUid(), packageName, type, 1, new RegisterPushObserver(context));
    }
    /**
     * Records login type "guest" before the request, so the observer and later code see the right
     * flow. Before init it only logs.
     */
    public static void guestLogin(Context context) {
        EventLogger.logGuestLoginByGame(context);
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.debug("---CorePlatform---guestLoginByGame must call after sdk init");
            return;
        }
        SdkManager.getInstance().setLoginType("guest");
        ApiServiceManager.guestLogin(context, new GameGuestLoginObserver(context));
    }

    /**
     * When isLoginVia is false and the cached ThirdInfo is for the same provider string, the
     * cached credentials go straight to the server without reopening the provider's auth UI. Any
     * other case, including isLoginVia true, runs the full LoginHelper.loginThird flow. The cached
     * thirdType must be non-null, because equals is called on it.
     */
    public static void thirdLoginByGame(Context context, final String thirdType, final boolean isLoginVia) {
        if (ApiCallChecker.shouldIntercept("thirdLoginByGame")) {
            return;
        }
        EventLogger.logThirdLoginByGame(context);
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.debug("---CorePlatform---thirdLoginByGame must call after sdk init");
            return;
        }
        final int loginType = LoginTypeHelper.toLoginType(thirdType);
        SdkManager.getInstance().setLoginType("third");
        if (!isLoginVia && SdkManager.getInstance().getThirdInfo() != null && SdkManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            ThirdInfo thirdInfo = SdkManager.getInstance().getThirdInfo();
            ApiServiceManager.loginThird(context, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar()
                    , LoginTypeHelper.toLoginType(thirdInfo.getThirdType()), thirdInfo.getGoogleId(), new ThirdLoginObserver(context, LoginTypeHelper.toLoginType(thirdType)));
        } else {
            LoginHelper.loginThird(context, loginType);
        }
    }

    /**
     * Binding is allowed only when no user is logged in or the current user is a guest. It uses
     * the guest uid and token passed by the caller, not the session's. Any other user gets
     * onBindFail(301, ...). isBindVia works like isLoginVia in thirdLoginByGame: false plus a
     * matching cached ThirdInfo reuses the cached credentials, and anything else runs
     * LoginHelper.bindThird.
     */
    public static void guestBindThirdByGame(Context context, String uidGuest, String tokenGuest, final String thirdType,
                                            final boolean isBindVia, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        if (ApiCallChecker.shouldIntercept("guestBindThirdByGame")) {
            return;
        }
        EventLogger.logGuestBindThirdByGame(context);
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.debug("---CorePlatform---guestBindThirdByGame must call after sdk init");
            return;
        }
        // A null current user passes this check, so binding then relies entirely on uidGuest and
        // tokenGuest.
        if (getCurrentUser() == null || getCurrentUser().getType().equals(String.valueOf(LoginTypeHelper.GUEST))) {
            final int loginType = LoginTypeHelper.toLoginType(thirdType);
            if (!isBindVia && SdkManager.getInstance().getThirdInfo() != null && SdkManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
                ThirdInfo thirdInfo = SdkManager.getInstance().getThirdInfo();
                ApiServiceManager.bindGuestThird(context, tokenGuest, uidGuest, thirdInfo.getThirdId(),
                        thirdInfo.getThirdAuthToken(), LoginTypeHelper.toLoginType(thirdInfo.getThirdType()),
                        thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(),
                        thirdInfo.getGoogleId(), new GameThirdBindObserver(context, callback));
            } else {
                LoginHelper.bindThird(context, loginType, tokenGuest, uidGuest, callback);
            }
        } else {
            callback.onBindFail(301, "guestBindThirdByGame only guest can call");
            Logger.debug("---CorePlatform---guestBindThirdByGame only guest can call " + getCurrentUser().getType());
        }
    }

    /**
     * Needs a logged-in user, since the cached-credentials path sends the session token. The same
     * isLoginVia and cached-ThirdInfo shortcut as thirdLoginByGame applies. With no user it only
     * logs, and the callback is never called.
     */
    public static void checkThirdUserByGame(Context context, final String thirdType,
                                            final boolean isLoginVia,
                                            final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        if (ApiCallChecker.shouldIntercept("checkThirdUserByGame")) {
            return;
        }
        EventLogger.logCheckThirdUserByGame(context);
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.debug("---CorePlatform---checkThirdUserByGame must call after sdk init");
            return;
        }
        if (SdkManager.getInstance().getUserInfo() != null) {
            int loginType = LoginTypeHelper.toLoginType(thirdType);
            if (!isLoginVia && SdkManager.getInstance().getThirdInfo() != null && SdkManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
                ThirdInfo thirdInfo = SdkManager.getInstance().getThirdInfo();
                ApiServiceManager.loadThirdUserInfo(context, LoginTypeHelper.toLoginType(thirdInfo.getThirdType()),
                        thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(),
                        thirdInfo.getThirdAvatar(), SdkManager.getInstance().getUserInfo().getToken(), thirdInfo.getGoogleId(),
                        new ThirdUserCheckObserver(context, callback));
            } else {
                LoginHelper.checkThirdUser(context, loginType, callback);
            }
        } else {
            Logger.debug("---CorePlatform---checkThirdUserByGame must call after login");
        }
    }

    /**
     * Product lookup goes to GWSdkPlatform's billing query with no init or login check; both
     * outcomes are forwarded as they are, with SkuDetails unchanged.
     */
    public static void getProductList(Context context, ArrayList<String> skuIds, final IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        if (ApiCallChecker.shouldIntercept("getProductList")) {
            return;
        }
        GWSdkPlatform.getInstance().getPurchaseProducts(context, skuIds, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure() {
                callback.onQueryFail();
            }

            @Override
            public void onQuerySuccess(List<SkuDetails> skuDetails) {
                callback.onQuerySuccess(skuDetails);
            }
        });
    }

    /**
     * On success the new LoginBean is stored in SdkManager and the local account store first. The
     * uid and token reported afterwards are read through getCurrentUser, so they are whatever
     * SdkManager holds once that bean is stored. Cancelling reports 101 "third_auth_cancel".
     */
    public static void guestBindMobilePhone(Context context, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        LoginHelper.bindPhone(context, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger.debug("---CorePlatform---guestBindMobilePhone onSuccess");
                SdkManager.getInstance().setLoginBean(loginBean);
                AccountManager.getInstance().updateAccount(loginBean);
                callback.onBindSuccess(getCurrentUser().getUid(), getCurrentUser().getToken());
            }

            @Override
            public void onCancel() {
                Logger.debug("---CorePlatform---guestBindMobilePhone onCancel");
                callback.onBindFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * Login type "phone" is set before the phone UI opens. Success is finished by
     * LoginHelper.handlePhoneLogin, and cancelling reaches the registered login callback's
     * onLoginCancel if there is one.
     */
    public static void loginByMobilePhone(final Context context) {
        SdkManager.getInstance().setLoginType("phone");
        LoginHelper.registerByPhone(context, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger.debug("---CorePlatform---loginByMobilePhone onSuccess");
                LoginHelper.handlePhoneLogin(context, loginBean);
            }

            @Override
            public void onCancel() {
                Logger.debug("---CorePlatform---loginByMobilePhone onCancel");
                if (SdkManager.getInstance().getLoginCallback() != null) {
                    SdkManager.getInstance().getLoginCallback().onLoginCancel();
                }
            }
        });
    }

    /**
     * Creates a new guest account from the given uid and token. Unlike guestLogin it sets no login
     * type; GameNewGuestObserver reports to the callback passed in.
     */
    public static void newGuestLogin(Context context, final String uid, String token, final IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
        EventLogger.logNewGuestLoginByGame(context);
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.debug("---CorePlatform---newGuestLoginByGame must call after sdk init");
            return;
        }
        ApiServiceManager.createGuestAccount(context, token, uid, new GameNewGuestObserver(context, callback));
    }

    /**
     * Each share outcome is logged first as "success", "cancel" or "failed", then sent to the
     * matching callback method; callback must be non-null.
     */
    public static void shareFacebook(final Context context, String message, final IPwrdSdkAPICallback.IShareCallback callback) {
        if (ApiCallChecker.shouldIntercept("shareFacebook")) {
            return;
        }
        EventLogger.logShareFacebook(context);
        FacebookShareManager.getInstance().share(context, message, new ShareCallback() {
            @Override
            public void onSuccess() {
                EventLogger.logGameShareFacebookResult(context, "success");
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {
                EventLogger.logGameShareFacebookResult(context, "cancel");
                callback.onShareCancel();
            }

            @Override
            public void onError() {
                EventLogger.logGameShareFacebookResult(context, "failed");
                callback.onShareFail();
            }
        });
    }
    /**
     * Fire-and-forget event with no parameters (null map) and no login requirement.
     */
    public static void sendAnalyticsEvent(Context context, String eventName) {
        DfgaEventReporter.uploadEvent(context, eventName, null);
    }

    public static void sendAnalyticsEventWithParams(Context context, String eventName, Map<String, String> params) {
        DfgaEventReporter.uploadEvent(context, eventName, params);
    }

    /**
     * Opens the terms page as FragmentTitleWebView inside ActivityLogin, with no extra arguments.
     */
    public static void openTerms(Context context) {
        if (ApiCallChecker.shouldIntercept("openTermsByGame")) {
            return;
        }
        EventLogger.logOpenTermsByGame(context);
        context.startActivity(ActivityLogin.getIntent(context, FragmentTitleWebView.class, null));
    }
    /**
     * initAIHelp checks the config and sets the language, then the chat opens. The shown name and
     * uid are read when the chat opens and are "" without a logged-in user; userData and the
     * config's showVip flag are passed through.
     */
    public static void openElva(Activity context, final String userData, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        if (ApiCallChecker.shouldIntercept("openAIHelpElva")) {
            return;
        }
        EventLogger.logOpenAIHelpElva(context);
        initAIHelp(context, callback, new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                // Posting to the UI thread puts the show call, the flag update and the callback on
                // the main thread, whichever thread onInitialized arrives on.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ELvaChatServiceSdk.showElva(getCurrentUser() == null ? "" : getCurrentUser().getName(),
                                getCurrentUser() == null ? "" : getCurrentUser().getUid(), userData,
                                SdkManager.getInstance().getAIHelpConfig().getShowVip());
                        // Setting this flag makes every later open take initAIHelp's fast path and
                        // skip ELvaChatServiceSdk.init.
                        SdkManager.getInstance().setAIHelpInitialized(true);
                        callback.onOpenSuccess();
                    }
                });
            }
        });
    }

    /**
     * FAQ variant of openElva: after init it opens the FAQ list, passing the showVip setting under
     * the showContactButtonFlag key.
     */
    public static void openAIHelpFaq(final Activity context, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        if (ApiCallChecker.shouldIntercept("openAIHelpFAQS")) {
            return;
        }
        EventLogger.logOpenAIHelpFaqs(context);
        initAIHelp(context, callback, new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().setAIHelpInitialized(true);
                        HashMap param = new HashMap(1);
                        param.put("showContactButtonFlag", SdkManager.getInstance().getAIHelpConfig().getShowVip());
                        ELvaChatServiceSdk.showFAQs(param);
                        callback.onOpenSuccess();
                    }
                });
            }
        });
    }

    /**
     * Shared setup for both AIHelp entry points. A missing config, app id, secret or domain gives
     * a localized toast and onOpenFail. The AIHelp language is set on every call from the current
     * locale, converted first to the SDK's code and then to AIHelp's. If AIHelp is already up,
     * onInitialized runs at once on the caller's thread. Otherwise the callback, user id and name
     * are registered first and init runs last, so the completion callback is in place before init
     * starts.
     */
    private static void initAIHelp(final Activity context, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback,
                           final ELvaChatServiceSdk.OnInitializationCallback onInitializationCallback) {
        final AIHelpConfigBean configBean = SdkManager.getInstance().getAIHelpConfig();
        if (configBean == null || TextUtils.isEmpty(configBean.getAppId()) || TextUtils.isEmpty(configBean.getAppSecret()) || TextUtils.isEmpty(configBean.getDomain())) {
            ToastUtil.show(ResourceHelper.getString(LanguageUtil.applyLocale(context, LanguageUtil.getLocale(context)), "global_lib_service_not_config"));
            callback.onOpenFail();
        } else {
            String userName = getCurrentUser() == null ? "" : getCurrentUser().getName();
            String userId = getCurrentUser() == null ? "" : getCurrentUser().getUid();

            String sdkAppLanguage = LanguageUtil.toSdkLanguage(LanguageUtil.getLocale(context));//获取SDK类型的Locale语言
            String aiHelpLanguage = LanguageUtil.toAIHelpLanguage(sdkAppLanguage);//SDK类型的语言转换对应AIHelp的语言
            Logger.debug("---CorePlatform---set AIHelp language (sdk type): " + sdkAppLanguage);
            Logger.debug("---CorePlatform---set AIHelp language (AIHelp type): " + aiHelpLanguage);
            ELvaChatServiceSdk.setSDKLanguage(aiHelpLanguage);//设置AIHelp的语言
            // The flag is set only in the onInitialized runnables of openElva and openAIHelpFaq,
            // so every call takes the init path until one has finished.
            if (SdkManager.getInstance().isAIHelpInitialized()) {
                onInitializationCallback.onInitialized();
            } else {
                ELvaChatServiceSdk.setOnInitializedCallback(onInitializationCallback);
                ELvaChatServiceSdk.setUserId(userId);
                ELvaChatServiceSdk.setUserName(userName);
                ELvaChatServiceSdk.init(context, configBean.getAppSecret(), configBean.getDomain(), configBean.getAppId());
            }
        }
    }
	
    /**
     * The host Activity should forward its results here. Every result goes to both the share
     * manager and the third-party auth manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //facebook分享
        FacebookShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdAuthManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the logger and SdkManager state, then cancels pending Retrofit requests tagged with
     * this context's toString(). Requests made under another context's tag are not touched. The
     * cast makes the string be passed as a plain Object tag.
     */
    public static void destroySdk(Context context) {
        Logger.release();
        SdkManager.getInstance().release();

        //取消网络请求
        RetrofitClient.getInstance().cancel((Object) context.toString());
    }

    /**
     * The login and logout callbacks are stored before any init work, so results from flows
     * started during init can reach them. The AppsFlyer UID is saved to BindHintPrefs, and the
     * account store is initialized before SdkInitializer runs with the init callback.
     */
    public static void initSdk(Activity activity, IPwrdSdkAPICallback.IPwrdInitCallback callback, IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback, IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        SdkManager.getInstance().setLoginCallback(loginCallback);
        SdkManager.getInstance().setLogoutCallback(logoutCallback);
        //记录appsFlyerId
        BindHintPrefs.saveAppsFlyerId(activity, AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        AccountManager.getInstance().init();
        SdkInitializer.initSdk(activity, callback);
    }

    /**
     * Report-family version of trackEventWithParams: same login requirement, different
     * DfgaEventReporter target.
     */
    public static void reportEventWithParams(Context context, String eventType, String eventName, String eventParams,
                                                String paramValueOne, String paramValueTwo, String paramValueThree) {
        if (getCurrentUser() == null) {
            Logger.error("---CorePlatform---must call after login");
            return;
        }
        DfgaEventReporter.reportEventWithParams(context, getCurrentUser().getUid(), eventType, eventName, eventParams,
                paramValueOne, paramValueTwo, paramValueThree);
    }

    /**
     * Single-value report event, also tagged with the current uid and refused before login.
     */
    public static void reportEvent(Context context, String eventType, String eventName, String eventParams, String eventValue) {
        if (getCurrentUser() == null) {
            Logger.error("---CorePlatform---must call after login");
            return;
        }
        DfgaEventReporter.reportEvent(context, getCurrentUser().getUid(), eventType, eventName, eventParams, eventValue);
    }

    /**
     * Queues the request with PermissionUtil and forwards its three result lists unchanged. The
     * final result arrives through onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, boolean showRationale,
                                   String[] permissions,
                                   LinkedHashMap<String, String> titlesOfPermissions,
                                   final IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        PermissionUtil.enqueueRequest(activity, showRationale, permissions, titlesOfPermissions, new PermissionUtil.PermissionCallback() {

            @Override
            public void onResult(List<String> permissionAllowed, List<String> permissionBanned, List<String> permissionNoAsk) {
                callback.onPermissionResult(permissionAllowed, permissionBanned, permissionNoAsk);
            }
        });
    }


    /**
     * Sends a user-less event through the log path, with its two extra fields blank.
     */
    public static void logEventPlain(Context context, String eventType, String eventName) {
        DfgaEventReporter.logEventWithoutUser(context, eventType, eventName, "", "");
    }
    /**
     * Log-path event tagged with the current uid; before login it only logs an error.
     */
    public static void logEventWithUid(Context context, String eventType, String eventName, String eventParams, String paramValue) {
        if (getCurrentUser() == null) {
            Logger.error("---CorePlatform---must call after login");
            return;
        }
        DfgaEventReporter.logEvent(context, getCurrentUser().getUid(), eventType, eventName, eventParams, paramValue);
    }
    /**
     * Only records the game-start event; it needs neither init nor login.
     */
    public static void onAppStart(Context context) {
        EventLogger.logStartGame(context);
    }

    /**
     * User-less report-path counterpart of logEventPlain, with blank extra fields.
     */
    public static void logEventSimple(Context context, String eventType, String eventName) {
        DfgaEventReporter.reportEventWithoutUser(context, eventType, eventName, "", "");
    }

    /**
     * User-less track-path event, passing gistCode as the event name with blank extra fields.
     */
    public static void logGameEvent(Context context, String type, String gistCode) {
        DfgaEventReporter.trackEventWithoutUser(context, type, gistCode, "", "");
    }

}
