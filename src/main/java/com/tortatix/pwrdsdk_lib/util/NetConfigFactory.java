package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.AppContext;

import java.util.List;

/**
 * 账号服务器地址：-Dpwrdsdk.api.url 设置优先，其次为服务器下发的域名，最后为默认域名
 */
public class NetConfigFactory {
    private static final String PREFS = "pwrdsdk_net";
    private static final String KEY_DOMAINS = "domains";
    private static final String[] DEFAULT_DOMAINS = {"https://account.pwrdsdk.example/", "https://account2.pwrdsdk.example/"};

    /**
     * The first address, or with primary false the one to fall back to after a network error.
     */
    public static String getBaseUrl(boolean primary) {
        // This property overrides both the primary and the fallback address, so while it is set
        // there is no separate fallback.
        String setting = System.getProperty("pwrdsdk.api.url");
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        // The saved list is read again on every call.
        String saved = prefs(AppContext.getContext()).getString(KEY_DOMAINS, null);
        // The saved value is the comma-joined list from saveDomains.
        String[] domains = TextUtils.isEmpty(saved) ? DEFAULT_DOMAINS : saved.split(",");
        // A single domain serves as both primary and fallback. For example, "a,b" gives "a" for
        // primary and "b" otherwise.
        return primary || domains.length < 2 ? domains[0] : domains[1];
    }

    /**
     * The domains of the server config, used from the next start.
     */
    public static void saveDomains(Context context, List<String> domains) {
        // A null or empty list is ignored and the earlier list stays. apply() writes in the
        // background.
        if (domains != null && !domains.isEmpty()) {
            prefs(context).edit().putString(KEY_DOMAINS, TextUtils.join(",", domains)).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
