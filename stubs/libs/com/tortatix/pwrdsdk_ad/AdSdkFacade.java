/*
 * Stand-in for the maker's ad-attribution module (an ad service, not rebuilt): it takes the
 * configuration it is given and writes each reported event to the log. Only the members that the
 * account SDK calls are here.
 */
package com.tortatix.pwrdsdk_ad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Map;

public class AdSdkFacade {

    private static final AdSdkFacade INSTANCE = new AdSdkFacade();

    private boolean logEnabled;
    private String logTag = "AdSdkFacade";

    public static AdSdkFacade getInstance() {
        return INSTANCE;
    }

    public static void init(Application application, String devKey) {
    }

    public ConfigBuilder configBuilder() {
        return new ConfigBuilder();
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public void report(String event, Map<String, Object> data) {
        report(event, null, data);
    }

    public void report(String event, String value, Map<String, Object> data) {
        log("report " + event + (value == null ? "" : " value=" + value) + " " + data);
    }

    public void trackEvent(String event, Map<String, Object> data) {
        log("track " + event + " " + data);
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(logTag, message);
        }
    }

    public class ConfigBuilder {
        public ConfigBuilder setActivity(Activity activity) {
            return this;
        }

        public ConfigBuilder setAfDevKey(String key) {
            return this;
        }

        public ConfigBuilder setFacebookAppId(String appId) {
            return this;
        }

        public ConfigBuilder build() {
            return this;
        }

        public void init() {
        }
    }
}
