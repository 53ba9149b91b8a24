/*
 * Stores the SDK's small local settings and ids in one private SharedPreferences file, each under
 * its own key with a get and set pair. The app id and game key are read from the SDK config
 * instead. Writes use apply, so they reach disk in the background, while a read right after in the
 * same process already sees the new value. The key strings are what is on disk, so renaming one
 * makes the saved value unreadable.
 */
package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

/**
 * SDK的本地设置（SharedPreferences "pwrdsdk_prefs"）
 */
public class BindHintPrefs {
    /**
     * Shared by every key below; changing it drops all saved settings.
     */
    private static final String PREFS = "pwrdsdk_prefs";
    /** the account chooser opens at the next login instead of the last account */
    private static final String KEY_SWITCH_ACCOUNT = "switch_account";
    /** guests are reminded to bind their account */
    private static final String KEY_BIND_HINT_ENABLED = "bind_hint_enabled";
    /** the bind hint's state for this login, apart from the "don't remind me again" choice */
    private static final String KEY_BIND_HINT_SHOWN = "bind_hint_shown";
    private static final String KEY_AD_ID = "ad_id";
    private static final String KEY_AF_ID = "af_id";
    private static final String KEY_TIME_OFFSET = "time_offset";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSwitchAccountFlag(Context context, boolean showChooser) {
        prefs(context).edit().putBoolean(KEY_SWITCH_ACCOUNT, showChooser).apply();
    }

    public static boolean isSwitchAccountFlag(Context context) {
        // Defaults to false, so without a saved flag the next login goes to the last account.
        return prefs(context).getBoolean(KEY_SWITCH_ACCOUNT, false);
    }

    public static void setBindHintEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BIND_HINT_ENABLED, enabled).apply();
    }

    public static void setBindHintShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_BIND_HINT_SHOWN, shown).apply();
    }

    public static boolean isBindHintEnabled(Context context) {
        // Defaults to true, so the reminder is on until it is turned off.
        return prefs(context).getBoolean(KEY_BIND_HINT_ENABLED, true);
    }

    public static void saveAdId(Context context, String adId) {
        prefs(context).edit().putString(KEY_AD_ID, adId).apply();
    }

    public static String getAdId(Context context) {
        // Returns an empty string, not null, when nothing has been saved; the other string getters
        // do the same, except getSavedLanguage.
        return prefs(context).getString(KEY_AD_ID, "");
    }

    public static void saveAppsFlyerId(Context context, String afId) {
        prefs(context).edit().putString(KEY_AF_ID, afId).apply();
    }

    public static String getAfId(Context context) {
        return prefs(context).getString(KEY_AF_ID, "");
    }

    /**
     * Server time minus device time, in seconds.
     */
    public static void saveTimeOffset(Context context, long offset) {
        // For example, a server time of 1000 and a device time of 990 give 10, which is added to
        // device time to get server time.
        prefs(context).edit().putLong(KEY_TIME_OFFSET, offset).apply();
    }

    public static long getServerTimeOffset(Context context) {
        // 0 when never saved, so device time is taken as server time.
        return prefs(context).getLong(KEY_TIME_OFFSET, 0);
    }

    public static void saveFcmToken(Context context, String token) {
        prefs(context).edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    public static void saveLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * The language the game chose, or null to follow the device.
     */
    public static String getSavedLanguage(Context context) {
        // Null here, unlike the other strings, so an unset language can be told apart from a saved
        // one.
        return prefs(context).getString(KEY_LANGUAGE, null);
    }

    /**
     * The SDK's app id of pwrdsdk_config.xml.
     */
    public static String getAppId(Context context) {
        // Read from the config resource, not from the preferences file.
        return ResourceHelper.getConfigValue(context, "appId");
    }

    /**
     * The SDK's game key of pwrdsdk_config.xml.
     */
    public static String getAppKey(Context context) {
        return ResourceHelper.getConfigValue(context, "game_key");
    }
}
