package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;

import java.util.Locale;

/**
 * 登录类型与名称的转换：0 游客，1 Facebook，2 Google，5 Google Play，7 手机
 */
public class LoginTypeHelper {
    /**
     * These numbers are the login type codes. Any other code, e.g. 3, has no name here and maps to
     * "".
     */
    public static final int GUEST = 0;
    public static final int FACEBOOK = 1;
    public static final int GOOGLE = 2;
    public static final int GOOGLE_PLAY = 5;
    public static final int PHONE = 7;

    /**
     * The name of a login type ("guest", "facebook", "google", "googleplay", "phone"), "" for an
     * unknown one.
     */
    public static String getTypeName(int loginType) {
        switch (loginType) {
            case GUEST:
                return "guest";
            case FACEBOOK:
                return "facebook";
            case GOOGLE:
                return "google";
            case GOOGLE_PLAY:
                return "googleplay";
            case PHONE:
                return "phone";
            default:
                return "";
        }
    }

    /**
     * A saved account as the login screens show it: a guest, who has no name, as the localised
     * guest label followed by the uid; any other account by its stored name.
     */
    public static String getAccountName(Context context, AccountInfo account) {
        // The guest label and uid are formatted with the device locale, not the SDK language.
        if (account.getType() == GUEST) {
            return String.format(Locale.getDefault(), "%s %s",
                    ResourceHelper.getString(context, "global_lib_guest"), account.getUid());
        }
        return account.getName();
    }

    /**
     * The drawable name of a login type's logo, as the login screens name them.
     */
    public static String getLogoName(int loginType) {
        // The phone logo alone has no "_logo" suffix.
        if (loginType == PHONE) {
            return "global_lib_login_phone";
        }
        // Google Play's type name is "googleplay" but its logo is
        // "global_lib_login_google_play_logo". An unknown type gives "global_lib_login__logo".
        return "global_lib_login_" + (loginType == GOOGLE_PLAY ? "google_play" : getTypeName(loginType)) + "_logo";
    }

    /**
     * The login type of a name, -1 for an unknown one.
     */
    public static int toLoginType(String name) {
        // Only the five known types are tried. A null, empty or unknown name never matches and
        // gives -1.
        for (int type : new int[]{GUEST, FACEBOOK, GOOGLE, GOOGLE_PLAY, PHONE}) {
            if (getTypeName(type).equals(name)) {
                return type;
            }
        }
        return -1;
    }
}
