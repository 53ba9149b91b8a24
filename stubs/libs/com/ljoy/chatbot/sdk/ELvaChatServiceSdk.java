/*
 * Stand-in for the AIHelp ELva help-desk SDK (a hosted customer-service service, not served by a
 * registry): init checks its three keys and reports through the registered callback; the help
 * screens are only logged. Only the members that the account SDK calls are here.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class ELvaChatServiceSdk {

    private static final String TAG = "ELvaChatServiceSdk";

    public interface OnInitializationCallback {
        void onInitialized();
    }

    private static OnInitializationCallback initializationCallback;
    private static String userId = "";
    private static String userName = "";
    private static String language;

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initializationCallback = callback;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void init(Activity activity, String appKey, String domain, String appId) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            Log.e(TAG, "init: appKey, domain and appId are required");
            return;
        }
        if (initializationCallback != null) {
            initializationCallback.onInitialized();
        }
    }

    public static void showElva(String name, String uid, String userData, String showConversationFlag) {
        Log.i(TAG, "showElva user=" + uid + " (" + name + ") language=" + language + " vip=" + showConversationFlag);
    }

    public static void showFAQs(HashMap<String, Object> config) {
        Log.i(TAG, "showFAQs user=" + userId + " (" + userName + ") language=" + language + " " + config);
    }
}
