/*
 * Single entry point for third-party sign-in. login creates a manager only for the requested type
 * and starts its sign-in. handleActivityResult then passes the activity result to that manager,
 * which reports to the listener.
 */
package com.tortatix.auth;

import android.content.Context;
import android.content.Intent;

import com.tortatix.facebook.FacebookLoginManager;
import com.tortatix.google.GoogleLoginManager;
import com.tortatix.google.GooglePlayLoginManager;
import com.tortatix.pwrdsdk_base.util.Logger;

/**
 * 第三方授权：按第三方类型交给 Facebook、Google、Google Play 登录
 */
public class ThirdAuthManager {
    private static final ThirdAuthManager INSTANCE = new ThirdAuthManager();

    private FacebookLoginManager facebook;
    private GoogleLoginManager google;
    private GooglePlayLoginManager googlePlay;

    private ThirdAuthManager() {
    }

    public static ThirdAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in with the third party ("facebook", "google", "googleplay"); the result reaches the
     * listener once the activity hands the sign-in result to handleActivityResult.
     */
    public void login(Context context, String thirdType, ThirdAuthListener listener) {
        // Clears earlier managers, so a later activity result reaches only the manager for the
        // current login.
        facebook = null;
        google = null;
        googlePlay = null;
        // Types are matched exactly and case-sensitively; for example, "Facebook" counts as
        // unknown.
        if ("facebook".equals(thirdType)) {
            facebook = new FacebookLoginManager(listener);
            facebook.startLogin(context);
        } else if ("google".equals(thirdType)) {
            google = new GoogleLoginManager(context, listener);
            google.startSignIn(context);
        } else if ("googleplay".equals(thirdType)) {
            googlePlay = new GooglePlayLoginManager(context, listener);
            googlePlay.startSignIn(context);
        } else {
            // An unknown type fails at once, with no sign-in screen shown.
            Logger.error("ThirdAuthManager---unknown third type: " + thirdType);
            listener.onLoginFail();
        }
    }

    /**
     * Since login leaves at most one manager set, at most one of these calls runs; before any
     * login, none do.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebook != null) {
            facebook.onActivityResult(requestCode, resultCode, data);
        }
        if (google != null) {
            google.onActivityResult(requestCode, resultCode, data);
        }
        if (googlePlay != null) {
            googlePlay.onActivityResult(requestCode, resultCode, data);
        }
    }
}
