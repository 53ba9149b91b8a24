/*
 * Holds a configuration payload as a plain data object. Gson maps its fields to JSON keys through
 * @SerializedName, so the Java field names can change without touching the wire format. The
 * @Expose marks matter only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation, and every field carries one, so either way all fields are
 * included. Callers read the values through the getters, while the setters and toString only
 * assign or print them.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetConfigBean {

    /**
     * Both ad ids are plain strings copied from the payload with no checks or trimming.
     */
    @Expose
    @SerializedName("adidFacebook")
    private String adidFacebook;

    @Expose
    @SerializedName("adidGoogleplay")
    private String adidGoogleplay;

    /**
     * Gson parses the nested objects into AIHelpConfigBean and AppsflyerConfigBean. A missing or
     * null key leaves the reference null, so callers must check it before reading from it.
     */
    @Expose
    @SerializedName("aiHelpConfig")
    private AIHelpConfigBean aiHelpConfig;

    @Expose
    @SerializedName("appsFlyerConfig")
    private AppsflyerConfigBean appsFlyerConfig;

    /**
     * domains, languages and loginTypes are null, not empty, when their key is absent, whereas an
     * empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("domains")
    private List<String> domains;

    @Expose
    @SerializedName("languageDefault")
    private String languageDefault;

    @Expose
    @SerializedName("languages")
    private List<String> languages;

    /**
     * Each element is read as an Integer, so a non-integer number such as 1.5 makes Gson fail the
     * whole parse.
     */
    @Expose
    @SerializedName("loginTypes")
    private List<Integer> loginTypes;

    /**
     * The switch values are kept as raw ints. An absent key reads as 0, which cannot be told apart
     * from an explicit 0 in the payload.
     */
    @Expose
    @SerializedName("switchAiHelp")
    private int switchAiHelp;

    @Expose
    @SerializedName("switchLog")
    private int switchLog;

    /**
     * The value must fit in a 32-bit int, and Gson fails the parse on a larger number rather than
     * truncating it.
     */
    @Expose
    @SerializedName("timestamp")
    private int timestamp;

    @Expose
    @SerializedName("urlProtocol")
    private String urlProtocol;

    @Expose
    @SerializedName("urlHelp")
    private String urlHelp;

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public String getAdidGoogleplay() {
        return adidGoogleplay;
    }

    public AppsflyerConfigBean getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }


    public List<String> getDomains() {
        return domains;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public int getSwitchAiHelp() {
        return switchAiHelp;
    }

    public int getSwitchLog() {
        return switchLog;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public void setAdidFacebook(String adidFacebook) {
        this.adidFacebook = adidFacebook;
    }

    public void setAdidGoogleplay(String adidGoogleplay) {
        this.adidGoogleplay = adidGoogleplay;
    }

    public void setAppsFlyerConfig(AppsflyerConfigBean appsFlyerConfig) {
        this.appsFlyerConfig = appsFlyerConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public void setLanguageDefault(String languageDefault) {
        this.languageDefault = languageDefault;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public void setSwitchAiHelp(int switchAiHelp) {
        this.switchAiHelp = switchAiHelp;
    }

    public void setSwitchLog(int switchLog) {
        this.switchLog = switchLog;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrlHelp(String urlHelp) {
        this.urlHelp = urlHelp;
    }

    public void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }

    /**
     * Prints every field, nesting the two config beans through their own toString. String fields
     * are wrapped in single quotes, so a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "GetConfigBean{" +
                "appsFlyerConfig=" + appsFlyerConfig +
                ", adidFacebook='" + adidFacebook + '\'' +
                ", adidGoogleplay='" + adidGoogleplay + '\'' +
                ", domains=" + domains +
                ", languageDefault='" + languageDefault + '\'' +
                ", languages=" + languages +
                ", loginTypes=" + loginTypes +
                ", switchAiHelp=" + switchAiHelp +
                ", aiHelpConfig=" + aiHelpConfig +
                ", switchLog=" + switchLog +
                ", timestamp=" + timestamp +
                ", urlProtocol='" + urlProtocol + '\'' +
                ", urlHelp='" + urlHelp + '\'' +
                '}';
    }
}
