/*
 * Holds the SDK's runtime state in one eagerly created singleton. It keeps the init flag, the
 * game's login, logout and pay callbacks, the phone and privacy listeners, the privacy state, and
 * the logged-in user with their login type and third-party info. It also keeps the server's login
 * types, URLs, languages and help settings, plus the game's region, role and server. Callers read
 * and write all of it through getters and setters. clearCache forgets only the current user, while
 * release also drops the callbacks, listeners and both init flags.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK运行时状态：配置、回调、当前用户
 */
public class SdkManager {
    /**
     * Built when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final SdkManager INSTANCE = new SdkManager();

    /**
     * volatile so that a value set on one thread is seen by others. The remaining fields are
     * plain.
     */
    private volatile boolean initialized;
    private IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;
    private FragmentPhone.PhoneResultListener phoneResultListener;
    private FragmentPrivacyPolicy.OnPrivacyStateListener privacyCallback;
    private PrivacyStateBean privacyStateBean;
    private UserInfo userInfo;
    private String loginType;
    private ThirdInfo thirdInfo;
    private List<Integer> loginTypes;
    /**
     * Created up front and never replaced in this class, so getGameDomainConfig does not return
     * null. Most other reference fields start as null.
     */
    private GameDomainConfig gameDomainConfig = new GameDomainConfig();
    private String helpUrl;
    private String lawUrl;
    private List<String> localLanguages;
    private String languageDefault;
    private AIHelpConfigBean aiHelpConfig;
    private boolean aiHelpInitialized;
    private String region;
    private String roleId;
    private String serverId;

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * True once the server config was accepted (ConfigObserver).
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public IPwrdSdkAPICallback.IPwrdLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IPwrdSdkAPICallback.IPwrdLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * The type a logout requested by the game reports.
     */
    public String getLogoutType() {
        // Always "game", whatever is stored in loginType.
        return "game";
    }

    public IPwrdSdkAPICallback.IPwrdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPwrdSdkAPICallback.IPwrdPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public FragmentPhone.PhoneResultListener getPhoneResultListener() {
        return phoneResultListener;
    }

    public void setPhoneResultListener(FragmentPhone.PhoneResultListener phoneResultListener) {
        this.phoneResultListener = phoneResultListener;
    }

    /**
     * Same effect as setPhoneResultListener(null).
     */
    public void clearPhoneResultListener() {
        phoneResultListener = null;
    }

    public FragmentPrivacyPolicy.OnPrivacyStateListener getPrivacyCallback() {
        return privacyCallback;
    }

    public void setPrivacyCallback(FragmentPrivacyPolicy.OnPrivacyStateListener privacyCallback) {
        this.privacyCallback = privacyCallback;
    }

    public PrivacyStateBean getPrivacyStateBean() {
        return privacyStateBean;
    }

    public void setPrivacyStateBean(PrivacyStateBean privacyStateBean) {
        this.privacyStateBean = privacyStateBean;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The logged-in user, from the server's login answer.
     */
    public void setLoginBean(LoginBean loginBean) {
        // loginBean must not be null. It builds a new UserInfo, turning the login type into text
        // with String.valueOf, so 2 becomes "2". The loginType field is left untouched and is set
        // separately.
        userInfo = new UserInfo(loginBean.getUid(), loginBean.getToken(), String.valueOf(loginBean.getLoginType()),
                loginBean.getUsername(), loginBean.getAvatar());
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    /**
     * How the current login was made ("guest", "token", "third", "phone").
     */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    /**
     * Login types the server offers (0 guest, 1 Facebook, 2 Google, 5 Google Play, 7 phone).
     */
    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    /**
     * The offered login types an account can be bound to: all but guest.
     */
    public List<Integer> getBoundAccounts() {
        // Returns a new list each call, and an empty one when loginTypes is null. For example, [0,
        // 2, 7] yields [2, 7], keeping the original order.
        List<Integer> types = new ArrayList<>();
        if (loginTypes != null) {
            for (Integer type : loginTypes) {
                if (type != LoginTypeHelper.GUEST) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public GameDomainConfig getGameDomainConfig() {
        return gameDomainConfig;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getLawUrl() {
        return lawUrl;
    }

    public void setLawUrl(String lawUrl) {
        this.lawUrl = lawUrl;
    }

    public List<String> getLocalLanguages() {
        return localLanguages;
    }

    public void setLocalLanguages(List<String> localLanguages) {
        this.localLanguages = localLanguages;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public void setLanguageDefault(String languageDefault) {
        this.languageDefault = languageDefault;
    }

    public AIHelpConfigBean getAIHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public boolean isAIHelpInitialized() {
        return aiHelpInitialized;
    }

    public void setAIHelpInitialized(boolean aiHelpInitialized) {
        this.aiHelpInitialized = aiHelpInitialized;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Forgets the logged-in user and the third-party login made for it.
     */
    public void clearCache() {
        // Server config, callbacks and the init flag are kept, so the SDK stays usable for a new
        // login.
        userInfo = null;
        thirdInfo = null;
        loginType = null;
    }

    /**
     * Forgets everything; the SDK is initialised again before it is used.
     */
    public void release() {
        // Calls clearCache first, then clears the callbacks, listeners and both init flags.
        // privacyStateBean, loginTypes, the URLs, languages, help config, region, roleId and
        // serverId keep their values.
        clearCache();
        initialized = false;
        loginCallback = null;
        logoutCallback = null;
        payCallback = null;
        phoneResultListener = null;
        privacyCallback = null;
        aiHelpInitialized = false;
    }
}
