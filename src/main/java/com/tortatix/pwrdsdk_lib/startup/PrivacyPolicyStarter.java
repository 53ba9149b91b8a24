/*
 * Stores the listener on SdkManager before requesting the privacy state, so it is in place before
 * the request starts. The request's result goes to a PrivacyStateObserver built on the same
 * context.
 */
package com.tortatix.pwrdsdk_lib.startup;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.PrivacyStateObserver;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;

/**
 * 隐私政策拉取入口。
 */
public class PrivacyPolicyStarter {

    /** 注册隐私状态回调并请求隐私状态。 */
    public static void startPrivacyPolicy(Context context, FragmentPrivacyPolicy.OnPrivacyStateListener listener) {
        SdkManager.getInstance().setPrivacyCallback(listener);
        ApiServiceManager.fetchPrivacyState(context, new PrivacyStateObserver(context));
    }
}
