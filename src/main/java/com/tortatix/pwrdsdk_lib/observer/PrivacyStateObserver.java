/*
 * Handles the reply to a privacy state request on top of GameObserver. When getAgree is not 1 and
 * the server sent both the agree text and the disagree text, it stores the bean on SdkManager and
 * opens the privacy policy screen. Otherwise, and also when the request fails, it reports
 * agreement through the privacy callback registered on SdkManager, if there is one.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;

/**
 * 获取隐私状态Callback
 */
public class PrivacyStateObserver extends GameObserver {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    /**
     * Expects a non-null bean, since it logs the bean before making any check. A bean with agree
     * equal to 1, or with either text empty, goes straight to onAgreed. The bean is stored on
     * SdkManager before the activity starts, so it is already in place when that screen opens.
     */
    protected void handlePrivacyState(PrivacyStateBean privacyStateBean) {
        Logger.debug("---PrivacyStateObserver---onSuccess : " + privacyStateBean.toString());
        if (privacyStateBean.getAgree() != 1
                && !TextUtils.isEmpty(privacyStateBean.getPrivacyContent())
                && !TextUtils.isEmpty(privacyStateBean.getPrivacyContentDisagree())){
            // 保存最新的文案
            SdkManager.getInstance().setPrivacyStateBean(privacyStateBean);
            // 跳转到内容展示页面页面
            Intent intent = ActivityPrivacyPolicy.getIntent(mContext, FragmentPrivacyPolicy.class);
            mContext.startActivity(intent);
        }else {
            if (SdkManager.getInstance().getPrivacyCallback() != null){
                SdkManager.getInstance().getPrivacyCallback().onAgreed();
            }
        }
    }

    /**
     * A failed request is treated like agreement: after it logs the failed event, it takes the
     * same onAgreed path as an agreed state.
     */
    @Override
    protected void onError(int code, String msg) {
        // dfga log
        EventLogger.logOpenPPTipsView(mContext, "failed");

        Logger.error("---PrivacyStateObserver---onError : " + code + msg);
        if (SdkManager.getInstance().getPrivacyCallback() != null){
            SdkManager.getInstance().getPrivacyCallback().onAgreed();
        }
    }

    @Override
    protected void onSuccess(Object data) {
        handlePrivacyState((PrivacyStateBean) data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
