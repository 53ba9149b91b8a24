package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * SDK语言：保存的语言优先，否则跟随系统；SDK语言格式为 "en"、"zh-TW"
 */
public class LanguageUtil {

    /**
     * The SDK language of a locale: the language, with the country for Chinese.
     */
    public static String toSdkLanguage(Locale locale) {
        // Only Chinese keeps its country, so "zh-TW" and "zh-CN" stay apart while en_US becomes
        // "en". Chinese without a country gives "zh".
        if ("zh".equals(locale.getLanguage()) && !TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
        return locale.getLanguage();
    }

    public static Locale toLocale(String sdkLanguage) {
        // Either "-" or "_" splits, e.g. "zh_TW" gives Locale("zh", "TW"). Any part after the
        // second is dropped.
        String[] parts = sdkLanguage.split("[-_]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The app's locale: the saved SDK language, else the device's.
     */
    public static Locale getLocale(Context context) {
        String saved = BindHintPrefs.getSavedLanguage(context);
        // A null or empty saved value means the device locale.
        return TextUtils.isEmpty(saved) ? Locale.getDefault() : toLocale(saved);
    }

    public static String getAppLanguage(Context context) {
        return toSdkLanguage(getLocale(context));
    }

    public static String getDeviceLanguage() {
        return toSdkLanguage(Locale.getDefault());
    }

    /**
     * The language as the server takes it, e.g. "zh_TW" becomes "zh-TW".
     */
    public static String formatLanguage(String language) {
        return language.replace('_', '-');
    }

    /**
     * A context whose resources use the locale.
     */
    public static Context applyLocale(Context context, Locale locale) {
        // The configuration is copied so the context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * True when a saved language differs from the language of the new configuration.
     */
    public static boolean isLanguageChanged(Configuration newConfig, String savedLanguage) {
        // With no saved language this never reports a change. The comparison is in SDK form, so a
        // saved "en" matches a new en_US.
        return !TextUtils.isEmpty(savedLanguage)
                && !savedLanguage.equals(toSdkLanguage(newConfig.getLocales().get(0)));
    }

    /**
     * AIHelp's language code, e.g. "zh-TW" becomes "zh_TW".
     */
    public static String toAIHelpLanguage(String sdkLanguage) {
        return sdkLanguage.replace('-', '_');
    }
}
