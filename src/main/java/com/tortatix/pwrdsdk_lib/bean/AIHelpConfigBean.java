/*
 * Holds the language, app id, secret, domain and VIP display setting that Gson reads from a JSON
 * object, one string per key named in each SerializedName annotation, with a getter and setter for
 * each. The Expose markers matter only when the Gson instance is built to skip fields without
 * them. A key missing from the JSON leaves its field null. Every value, showVip included, is kept
 * as a string, so callers compare or parse it themselves.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 帮助游戏 初始化参数
 */


public class AIHelpConfigBean{
    /**
     * AIHelp语言
     */
    @Expose
    @SerializedName("language")
    private String language;
    /**
     * AIHelp的Key
     */
    @Expose
    @SerializedName("appSecret")
    private String appSecret;
    /**
     * AIHelp的AppId
     */
    @Expose
    @SerializedName("appId")
    private String appId;
    /**
     * AIHelp的Domain
     */
    @Expose
    @SerializedName("domain")
    private String domain;
    /**
     * VIP是否显示
     */
    @Expose
    @SerializedName("showVip")
    private String showVip;


    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getShowVip() {
        return showVip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setShowVip(String showVip) {
        this.showVip = showVip;
    }

    /**
     * toString prints all five fields, appSecret included, in declaration order.
     */
    @Override
    public String toString() {
        return "AIHelpConfigBean{" +
                "language='" + language + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", appId='" + appId + '\'' +
                ", domain='" + domain + '\'' +
                ", showVip='" + showVip + '\'' +
                '}';
    }
}
